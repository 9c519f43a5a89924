/*
 * Fills an LTE detail block from cell and phone info. initView resolves eight TextViews under the
 * root. setData hides the root when the cell info is null, and otherwise writes each value through
 * Util.fillText with its string resource.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.PhoneGeneralInfo;
import com.cyravel.android.inpno.util.Util;

public class IndoorLteDetailsWidget extends BaseSimpleWidget {

	private TextView mTvEdId = null;
	private TextView mTvEdTac = null;
	private TextView mTvEdPci = null;
	private TextView mTvEdCi = null;
	private TextView mTvEdEci = null;
	private TextView mTvEdRsrp = null;
	private TextView mTvEdRsrq = null;
	private TextView mTvEdSinr = null;

	public IndoorLteDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// Only the first call adopts the passed view. Once mView is set, a new layout is inflated
		// without a parent.
		if (mView == null) 
			mView = view;
		else
			mView = mInflater.inflate(R.layout.layout_indoor_lte_details, null);
		
		mTvEdId = (TextView) mView.findViewById(R.id.ed_id);
		mTvEdCi = (TextView) mView.findViewById(R.id.ed_ci);
		mTvEdEci = (TextView) mView.findViewById(R.id.ed_eci);
		mTvEdPci = (TextView) mView.findViewById(R.id.ed_pci);
		mTvEdRsrp = (TextView) mView.findViewById(R.id.ed_rsrp);
		mTvEdRsrq = (TextView) mView.findViewById(R.id.ed_rsrq);
		mTvEdTac = (TextView) mView.findViewById(R.id.ed_tac);
		mTvEdSinr = (TextView) mView.findViewById(R.id.ed_sinr);
	}
	
	public void setData(CellGeneralInfo info, PhoneGeneralInfo phoneInfo) {
		if (info == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			Util.fillText(mContext, mTvEdCi, R.string.ci_ex, info.getCid());
			Util.fillText(mContext, mTvEdPci, R.string.pci_ex, info.getPci());
			Util.fillText(mContext, mTvEdRsrp, R.string.rsrp_ex, info.getRsrp());
			Util.fillText(mContext, mTvEdRsrq, R.string.rsrq_ex, info.getRsrq());
			Util.fillText(mContext, mTvEdSinr, R.string.sinr_ex, info.getSinr());
			Util.fillText(mContext, mTvEdTac, R.string.tac_ex, info.getTac());
			Util.fillText(mContext, mTvEdEci, R.string.cqi_ex, info.getCqi());
			// The id row is the only field that depends on phoneInfo. When phoneInfo is null, that
			// view keeps whatever text it last held, which may come from an earlier cell, while
			// every other field is refreshed.
			if (phoneInfo != null) {
				Util.fillText(mContext, mTvEdId, R.string.id_ex,
						phoneInfo.getMcc(), phoneInfo.getMnc());
			}
		}
	}

	@Override
	public void setOnClickListener() {
		
	}

}
