/*
 * Shows a vertical stack of colour-range rows for one signal metric and writes them back as JSON.
 * setData(type) rebuilds the rows, reads the stored "color_range" JSON through SPUtil, parses it
 * with Gson into the shared Variable.COLOR_INFO and fills the rows from the list chosen by type.
 * save() depends on that shared object: it sorts the rows, turns the checked ones into chained
 * ranges, replaces only the current type's list and stores the whole object again.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ColorShowView extends LinearLayout {
    private Context mContext;
    private List<ColorShowItem> mCSVList;
    /**
     * Number of rows setView creates; it also caps how many stored ranges setData accepts, so it
     * must be set before setView runs, as setData(type, itemCount) does.
     */
    private int itemCount = 9;
    public static final int TYPE_RSRP = 0;
    public static final int TYPE_SINR = 1;
    public static final int TYPE_RX2G = 2;
    public static final int TYPE_RX3G = 3;
    /**
     * One of the TYPE_ constants; set by setData only after the JSON parsed, and read by save and
     * getColorList to pick the list and the bean's type string.
     */
    private int mType;

    public ColorShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    private int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < mCSVList.size(); i++) {
            ColorShowItem view = mCSVList.get(i);
            if (view.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Drops any previous rows and creates itemCount fresh ones, each with a listener that can veto
     * unchecking.
     */
    public void setView() {
        mCSVList = new ArrayList<ColorShowItem>();
        this.removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            ColorShowItem view = new ColorShowItem(mContext, new ColorShowItem.ICheckedListener() {
                @Override
                 public boolean onDisable(CompoundButton buttonView){
                    boolean effective = true;
                    // at least 3 color ranges must stay checked
                    if(getCheckedCount()<3){
                        ToastUtil.showToast(getContext(), R.string.color_range_min);
                        // Re-checking the box undoes the uncheck, and returning false reports that
                        // the change did not take effect.
                        buttonView.setChecked(true);
                        effective = false;
                    }
                    return effective;
                }
            });
            this.addView(view);
            mCSVList.add(view);
        }
    }

    private void setData(ArrayList<SysColorRangeInfo.ColorRangeBean> colorsList, int defValues) {
        // A list that is null, empty or longer than the row count is ignored, leaving every row as
        // setView created it.
        if (colorsList == null || colorsList.size() <= 0 || colorsList.size() > itemCount) {
            return;
        }
        for (int i = 0; i < colorsList.size(); i++) {
            ColorShowItem mItemDb = mCSVList.get(i);
            SysColorRangeInfo.ColorRangeBean daoItem = colorsList.get(i);
            mItemDb.setData(daoItem);
        }
        // Rows beyond the stored list get the metric's default; with 9 rows and 6 RSRP ranges,
        // rows 6 to 8 get -60.
        for (int i = colorsList.size(); i < itemCount; i++) {
            ColorShowItem mItemDb = mCSVList.get(i);
            mItemDb.setDefValue(defValues);
        }
    }


    public void setData(int type) {

        setView();

        // An empty stored value returns before mType is set, so mType keeps whatever an earlier
        // call gave it.
        String color_range = SPUtil.getString(getContext(), "color_range");
        if (TextUtils.isEmpty(color_range)) {
            return;
        }
        SysColorRangeInfo color_info = new Gson().fromJson(color_range, SysColorRangeInfo.class);
        // Stored even when the parse yields null, so a later save() sees that null and reports
        // failure.
        Variable.COLOR_INFO = color_info;
        if (color_info == null) {
            return;
        }

        mType = type;

        // Any type other than 0 to 3 leaves the new rows unfilled.
        if (type == 0) {
            setData(color_info.getRsrp(), -60);
        } else if (type == 1) {
            setData(color_info.getSinr(), 30);
        } else if (type == 2) {
            setData(color_info.getRx2g(), -65);
        } else if (type == 3) {
            setData(color_info.getRx3g(), 20);
        }
    }

    public void setData(int type,int itemCount) {
        setItemCount(itemCount);
        setData(type);
    }

    public void save() {
        SysColorRangeInfo info = Variable.COLOR_INFO;
        if (info != null) {
            // A range field left empty or holding only "-" cannot be read, so nothing is saved.
            try {
                if (mType == TYPE_RSRP) {
                    info.setRsrp(getColorList());
                } else if (mType == TYPE_SINR) {
                    info.setSinr(getColorList());
                } else if (mType == TYPE_RX2G) {
                    info.setRx2g(getColorList());
                } else if (mType == TYPE_RX3G) {
                    info.setRx3g(getColorList());
                }
            } catch (NumberFormatException e) {
                ToastUtil.showToast(getContext(), R.string.save_fail);
                return;
            }

            // Serialises the whole shared object, so the other types' ranges loaded by setData are
            // written back unchanged.
            String json = new Gson().toJson(info, SysColorRangeInfo.class);
            SPUtil.putString(getContext(), "color_range", json);
        } else {
            ToastUtil.showToast(getContext(), R.string.save_fail);
        }
    }


    private ArrayList<SysColorRangeInfo.ColorRangeBean> getColorList() {
        // Checked rows come before unchecked ones, finite checked values before infinite ones, and
        // otherwise rows go in ascending value, which also orders two unchecked or two infinite
        // rows.
        Collections.sort(mCSVList, new Comparator<ColorShowItem>() {
            @Override
            public int compare(ColorShowItem o1, ColorShowItem o2) {
                //未选中的放在最后
                if (o1.isChecked() && !o2.isChecked()) {
                    return -1;
                } else if (!o1.isChecked() && o2.isChecked()) {
                    return 1;
                } else {
                    //选中状态相同
                    if (o1.isChecked() && o2.isChecked()) {
                        //无限大放在最后
                        if (o1.isInfinite() && !o2.isInfinite()) {
                            return 1;
                        }

                        if (!o1.isInfinite() && o2.isInfinite()) {
                            return -1;
                        }
                    }

                    return Integer.compare(o1.getValue(), o2.getValue());
                }
            }
        });

        // Re-adds the rows so the screen shows them in the order used for the saved ranges.
        this.removeAllViews();
        for (ColorShowItem item : mCSVList) {
            this.addView(item);
        }

        ArrayList<SysColorRangeInfo.ColorRangeBean> colorsList = new ArrayList<>();

        SysColorRangeInfo sysInfo = new SysColorRangeInfo();
        // Last checked row seen; its value becomes the lower bound of the next checked row's
        // range.
        ColorShowItem LastItemChk = null;
        for (int i = 0; i < mCSVList.size(); i++) {
            ColorShowItem item = mCSVList.get(i);

            if (item.isChecked()) {
                SysColorRangeInfo.ColorRangeBean colorRangeBean = sysInfo.new ColorRangeBean();

                if (mType == TYPE_RSRP) {
                    colorRangeBean.setType("rsrp");
                } else if (mType == TYPE_SINR) {
                    colorRangeBean.setType("sinr");
                } else if (mType == TYPE_RX2G) {
                    colorRangeBean.setType("rx2g");
                } else if (mType == TYPE_RX3G) {
                    colorRangeBean.setType("rx3g");
                }
                colorRangeBean.setIsDel("0");

                // Ranges chain: checked values -110, -90 and an infinite row give (none, -110),
                // (-110, -90) and (-90, open).
                if (LastItemChk != null) {
                    colorRangeBean.setRangeMin(String.valueOf(LastItemChk.getValue()));
                } else {
                    colorRangeBean.setRangeMin(null);
                }

                if (!item.isInfinite()) {
                    colorRangeBean.setRangeMax(String.valueOf(item.getValue()));
                }

                // Takes the RGB bytes of the ARGB int and drops alpha; 0xFF3366CC gives red 51,
                // green 102, blue 204 for the color_format string.
                int color = item.getColor();
                int red = (color & 0x00FF0000) >> 16;
                int green = (color & 0x0000FF00) >> 8;
                int blue = color & 0x000000FF;
                colorRangeBean.setColorValue(getContext().getString(R.string.color_format, red, green, blue));

                colorsList.add(colorRangeBean);

                LastItemChk = item;
            }
        }

        return colorsList;
    }
}
