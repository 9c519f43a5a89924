/*
 * Shows five GSM cell values for the road view as bare text. initView picks the root and resolves
 * the fields. setData hides the root for a null cell, or shows it and writes each value, which
 * requires initView to run first.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellGsm;

public class RoadGsmDetailsWidget extends BaseSimpleWidget {
	private TextView mGsmCiView = null;
	private TextView mGsmLacView = null;
	private TextView mGsmBsicView = null;
	private TextView mGsmArfcnView = null;
	private TextView mGsmrxView = null;
	
	public RoadGsmDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// Only the first call, with mView null, uses the given view. Later calls replace it with a
		// newly inflated, parentless layout.
		if (mView == null) 
			mView = view;
		else 
			mView = mInflater.inflate(R.layout.layout_road_gsm_details,
					null);
		mGsmCiView = (TextView) mView.findViewById(R.id.pop_gsm_ci);
		mGsmLacView = (TextView) mView.findViewById(R.id.pop_gsm_lac);
		mGsmBsicView = (TextView) mView.findViewById(R.id.pop_gsm_bsic);
		mGsmArfcnView = (TextView) mView.findViewById(R.id.pop_gsm_arfcn);
		mGsmrxView = (TextView) mView.findViewById(R.id.pop_gsm_rx);
	}
	
	public void setData(CellGsm gsm) {
		if (gsm == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			mGsmCiView.setText(gsm.getCellId());
			mGsmLacView.setText(gsm.getLac());
			mGsmrxView.setText(gsm.getRx());
			mGsmBsicView.setText(gsm.getBsic());
			mGsmArfcnView.setText(gsm.getArfcn());
		}
	}

	@Override
	public void setOnClickListener() {

	}

}
