/*
 * Three linked spinners for province, city and operator, built from a flat AreaInfo list passed to
 * attachAreasData. Entries with parent id 0 become provinces. Every other entry is filed as a city
 * under each earlier-listed province whose key equals its parent id, and its operator string is
 * stored under its area id. Choosing a province refills the cities, and choosing a city refills
 * the operators. Defaults come from the stored "province" and "city" preferences and from the
 * operator name passed in. The getters rebuild the current city and its operators from the
 * selected indexes on every call, and return fallback values until data has been attached.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.AreaInfo;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.view.spinner.KeyValueBean;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;

import java.util.ArrayList;
import java.util.List;

public class AreaLinkView extends RelativeLayout {
    private static final String TAG = "AreaLinkView";

    private NiceSpinner mSpinnerProvince;
    private NiceSpinner mSpinnerCity;
    private NiceSpinner mSpinnerOperator;
    private List<AreaInfo> mAreaList;
    private List<KeyValueBean> mParentLists;
    /**
     * One city list per province, at the same index as that province in mParentLists; the
     * spinners' selected indexes are used across both lists.
     */
    private List<ArrayList<KeyValueBean>> mChildrenListLists;
    /**
     * Raw operator string for each city, keyed by area id.
     */
    private SparseArray<String> mOperatorArray;
    /**
     * Operator name that getOperatorDefaultIndex matches against operator values; that method may
     * rewrite it.
     */
    private String mDefaultOperator;

    public AreaLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mParentLists = new ArrayList<>();
        mChildrenListLists = new ArrayList<>();
        mOperatorArray = new SparseArray<>();
        // The layout is inflated with no parent, so its root layout params are applied by addView
        // below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_area_link, null);
        initViews(view);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }


    private void initViews(View view) {
        mSpinnerProvince = (NiceSpinner) view.findViewById(R.id.ns_area_province);
        mSpinnerCity = (NiceSpinner) view.findViewById(R.id.ns_area_city);
        mSpinnerOperator = (NiceSpinner) view.findViewById(R.id.ns_operator);
    }

    private void setCityValues(List<KeyValueBean> dataList) {
        if (mSpinnerCity != null) {
            mSpinnerCity.attachDataSource(dataList);
        }
        // With no stored match, index 0 is used. An empty list leaves the city unselected.
        if (dataList.isEmpty()) {
            return;
        }
        // Selecting the city and loading its operators happen here directly, not through the city
        // spinner's listener.
        int cityIndex = getCityDefaultIndex(dataList);
        mSpinnerCity.setSelectedIndex(cityIndex);
        setOperatorValues(dataList.get(cityIndex));
    }

    private void setOperatorValues(KeyValueBean currentCity) {
        List<KeyValueBean> operators = getOperators(currentCity);
        if (mSpinnerOperator != null && operators != null) {
            mSpinnerOperator.attachDataSource(operators);
            mSpinnerOperator.setSelectedIndex(getOperatorDefaultIndex(operators));
        }
    }

    private int getOperatorDefaultIndex(List<KeyValueBean> operators) {
        if (mDefaultOperator != null && operators != null) {
            // Two English spellings are replaced by a fixed Chinese name before matching, and the
            // replacement stays in mDefaultOperator for later calls.
            if (TextUtils.equals(mDefaultOperator.toLowerCase(), "china mobile") || TextUtils.equals(mDefaultOperator, "CMCC")) {
                mDefaultOperator = "中国移动";
            }
            for (int i = 0; i < operators.size(); i++) {
                KeyValueBean operator = operators.get(i);
                // Substring match: a default of "Telecom Ltd" selects an operator whose value is
                // "Telecom". The first match wins; with no match, index 0 is used.
                if (mDefaultOperator.contains(operator.getValue())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int getCityDefaultIndex(List<KeyValueBean> cities) {
        String defaultCity = SPUtil.getString(getContext(), "city", "");
        if (defaultCity != null && cities != null) {
            for (int i = 0; i < cities.size(); i++) {
                KeyValueBean city = cities.get(i);
                // Every space is removed from the candidate before the containment test, so a
                // stored "NewYork City" matches a candidate "New York". The first match wins, and
                // index 0 is used when nothing matches.
                String cityFormat = city.getValue().replaceAll("\\s*", "");
                if (defaultCity.contains(cityFormat)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int getProvinceDefaultIndex() {
        String defaultProvince = SPUtil.getString(getContext(), "province", "");
        if (defaultProvince != null && mParentLists != null) {
            for (int i = 0; i < mParentLists.size(); i++) {
                KeyValueBean province = mParentLists.get(i);
                // Same whitespace-stripped containment test as for cities. The result is always a
                // valid index into mParentLists, or 0.
                String provinceFormat = province.getValue().replaceAll("\\s*", "");
                if (defaultProvince.contains(provinceFormat)) {
                    return i;
                }
            }
        }
        return 0;
    }

    // Operator string: comma-separated "id|name" entries
    private List<KeyValueBean> getOperators(KeyValueBean currentCity) {
        List<KeyValueBean> operators = new ArrayList<>();
        // A non-numeric key throws NumberFormatException here; getOperatorId catches it.
        int areaId = Integer.parseInt(currentCity.getKey());
        String operatorStr = mOperatorArray.get(areaId);
        if (operatorStr != null) {
            // Example: "1|A,2|B" gives two beans, (1, A) and (2, B). A piece that does not split
            // into exactly two parts on the pipe character is skipped.
            String[] operatorsBean = operatorStr.split(",");
            for (String s : operatorsBean) {
                String[] pairs = s.split("\\u007C");
                if (pairs.length == 2) {
                    KeyValueBean kvOperator = new KeyValueBean();
                    kvOperator.setKey(pairs[0]);
                    kvOperator.setValue(pairs[1]);
                    operators.add(kvOperator);
                }
            }
        }
        return operators;
    }


    /**
     * Works in one pass with no reset, so calling attachAreasData again appends to the lists that
     * already exist. A city is filed only under provinces that come before it in the list.
     */
    private void initAreasData() {
        if (mAreaList != null && mAreaList.size() > 0) {
            for (AreaInfo areaInfo : mAreaList) {
                if (areaInfo.getParentId() == 0) {
                    KeyValueBean keyValueBean = new KeyValueBean();
                    keyValueBean.setKey(String.valueOf(areaInfo.getAreaId()));
                    keyValueBean.setValue(areaInfo.getAreaName());
                    mParentLists.add(keyValueBean);
                    ArrayList<KeyValueBean> childrenList = new ArrayList<>();
                    childrenList.clear();
                    mChildrenListLists.add(childrenList);
                } else {
                    if (mParentLists != null && mParentLists.size() > 0) {
                        // Every province is checked, so a city goes into each province that shares
                        // its parent key.
                        for (int i = 0; i < mParentLists.size(); i++) {
                            KeyValueBean parentBean = mParentLists.get(i);
                            int parentKey = Integer.parseInt(parentBean.getKey());
                            if (areaInfo.getParentId() == parentKey) {
                                ArrayList<KeyValueBean> childrenList = mChildrenListLists.get(i);
                                KeyValueBean childBean = new KeyValueBean();
                                childBean.setKey(String.valueOf(areaInfo.getAreaId()));
                                childBean.setValue(areaInfo.getAreaName());
                                childrenList.add(childBean);
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(areaInfo.getMultiOperatorId())) {
                        // Stored only for non-province entries. If an area id repeats, the later
                        // string replaces the earlier one.
                        mOperatorArray.append(areaInfo.getAreaId(), areaInfo.getMultiOperatorId());
                    }
                }
            }
        }
    }

    private KeyValueBean getCurrentCity() {
        KeyValueBean bean;
        // Falls back to a fixed city when no city exists for the selected province.
        if (mChildrenListLists != null && mChildrenListLists.size() > mSpinnerProvince.getSelectedIndex()
                && mChildrenListLists.get(mSpinnerProvince.getSelectedIndex()).size() > mSpinnerCity.getSelectedIndex()) {
            // Both selected indexes are bounds-checked above before this lookup.
            List<KeyValueBean> cityList = mChildrenListLists.get(mSpinnerProvince.getSelectedIndex());
            bean = cityList.get(mSpinnerCity.getSelectedIndex());
        } else {
            bean = new KeyValueBean("110100", "北京市");
        }
        return bean;
    }

    public int getCityId() {
        int parseInt;
        try {
            parseInt = Integer.parseInt(getCurrentCity().getKey());
        } catch (NumberFormatException | NullPointerException e) {
            // Any failure to read the city id gives 0.
            parseInt = 0;
        }
        return parseInt;
    }

    public int getOperatorId() {
        List<KeyValueBean> operators = getOperators(getCurrentCity());
        int i = 0;
        try {
            // Returns 0 when the selected index is outside the operator list or the key is not
            // numeric.
            i = Integer.parseInt(operators.get(mSpinnerOperator.getSelectedIndex()).getKey());
        } catch (NumberFormatException | IndexOutOfBoundsException ignored) {

        }
        return i;
    }

    public String getCityName() {
        return getCurrentCity().getValue();
    }

    public String getOperatorName() {
        List<KeyValueBean> operators = getOperators(getCurrentCity());
        // If the selected index is past the end of the operator list, a fixed default name is
        // returned instead.
        return operators.size() > mSpinnerOperator.getSelectedIndex() ? operators.get(mSpinnerOperator.getSelectedIndex()).getValue() : "电信";
    }

    public void attachAreasData(List<AreaInfo> areaList, String defaultOperator) {
        mAreaList = areaList;
        mDefaultOperator = defaultOperator;
        initAreasData();

        // The province spinner gets its data only when at least one province exists.
        if (mParentLists != null && mParentLists.size() > 0) {
            mSpinnerProvince.attachDataSource(mParentLists);
        }

        mSpinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no matching city list are ignored.
                if (mSpinnerCity != null && mChildrenListLists.size() > position) {
                    setCityValues(mChildrenListLists.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        int provinceIndex = getProvinceDefaultIndex();
        mSpinnerProvince.setSelectedIndex(provinceIndex);
        // provinceIndex is always within mParentLists, and mChildrenListLists has the same length,
        // so this get stays in range.
        if (mChildrenListLists != null && mChildrenListLists.size() > 0) {
            setCityValues(mChildrenListLists.get(provinceIndex));
        }
        mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the city through the currently selected province, so both spinners must
                // refer to the same data.
                setOperatorValues(mChildrenListLists.get(mSpinnerProvince.getSelectedIndex()).get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
