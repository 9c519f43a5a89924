/*
 * Lets the user pick a city and an operator through an AreaLinkView and reports the choice as a
 * CityOperatorBean. After construction, setData builds the area tree from DataParser's provinces
 * and hands it to the view together with a default operator. setListener supplies the callbacks.
 * Confirm reads the city and operator back from the view, calls onConfirm and dismisses. The
 * Cancel button and the back key both call onCancel.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.AreaInfo;
import com.cyravel.android.inpno.model.CityOperatorBean;
import com.cyravel.android.inpno.model.OperatorInfo;
import com.cyravel.android.inpno.obj.CityObject;
import com.cyravel.android.inpno.obj.ProvinceObject;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.view.AreaLinkView;

import java.util.ArrayList;
import java.util.List;

public class CityOperatorSelectDialog extends Dialog {
    /**
     * 上下文
     */
    private Context mContext = null;

    /**
     * 根布局
     */
    private View mRootView = null;

    /**
     * 区域选择控件
     */
    private AreaLinkView mViewAreaLink = null;

    /**
     * 确定按钮
     */
    private TextView mConfirmView = null;

    /**
     * 取消按钮
     */
    private TextView mCancelView = null;

    private CityOperatorSelectListener mListener = null;

    private List<OperatorInfo> mOperatorList;
    private String mDefaultOperator;

    public interface CityOperatorSelectListener {
        void onConfirm(CityOperatorBean bean);
        void onCancel();
    }

    public CityOperatorSelectDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_city_operator_select, null);
        this.setContentView(mRootView);

        initView();
        setClickListener();
    }

    /**
     * The list must be non-null, since it is iterated. Every city is given the same operator
     * string.
     */
    public void setData(List<OperatorInfo> list, String defaultOper) {
        mOperatorList = list;
        mDefaultOperator = defaultOper;
        // The cities of cities.json, each offering the given operators as "id|name,id|name".
        StringBuilder operators = new StringBuilder();
        // Joins the operators as id|type pairs. For example, ids 1 and 2 with types A and B give
        // "1|A,2|B", because the comma is added only after the first pair.
        for (OperatorInfo o : list) {
            operators.append(operators.length() > 0 ? "," : "").append(o.getId()).append("|").append(o.getType());
        }
        List<AreaInfo> areas = new ArrayList<>();
        List<ProvinceObject> provinces = DataParser.getProvinceList(mContext);
        // Each province gets its 1-based position as its id, parent 0 and no operators. Each of
        // its cities takes that position as its parent, so the first province's cities get parent
        // 1.
        for (int i = 0; i < provinces.size(); i++) {
            areas.add(new AreaInfo(i + 1, 0, provinces.get(i).getName(), null));
            for (CityObject city : provinces.get(i).getCitys()) {
                areas.add(new AreaInfo(city.getId(), i + 1, city.getName(), operators.toString()));
            }
        }
        // The default operator is passed to the view along with the flat list of provinces and
        // cities.
        mViewAreaLink.attachAreasData(areas, mDefaultOperator);
    }

    public void setListener(CityOperatorSelectListener listener) {
        mListener = listener;
    }

    private void initView() {
        mViewAreaLink = (AreaLinkView) mRootView.findViewById(R.id.view_area_link);

        mConfirmView = (TextView) mRootView.findViewById(R.id.tv_confirm);
        mCancelView = (TextView) mRootView.findViewById(R.id.tv_cancel);
    }

    private void setClickListener() {
        mConfirmView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                CityOperatorBean bean = new CityOperatorBean();
                // The view's numeric ids are turned into strings for the bean.
                bean.setCityId(String.valueOf(mViewAreaLink.getCityId()));
                bean.setCityName(mViewAreaLink.getCityName());
                bean.setOperatorId(String.valueOf(mViewAreaLink.getOperatorId()));
                bean.setOperatorName(mViewAreaLink.getOperatorName());

                if (mListener != null) {
                    mListener.onConfirm(bean);
                }

                // Dismissing after the callback does not fire the cancel listener, so onCancel is
                // not also called.
                dismiss();
            }
        });

        mCancelView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }

                // The Cancel button calls onCancel itself, because dismiss does not trigger the
                // cancel listener.
                dismiss();
            }
        });

        // Covers the back key, which closes the dialog without going through either button.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        // Touching outside the dialog does not close it, but the back key still does.
        this.setCanceledOnTouchOutside(false);
    }
}
