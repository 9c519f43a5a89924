/*
 * Shows GSM cell fields (Ci, Lac, Bsic, Arfcn, Rx) as labelled text. initView picks the root and
 * resolves the five TextViews. setData hides the root for a null cell or fills each field, so it
 * depends on initView having run.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellGsm;

public class IndoorGsmDetailsWidget extends BaseSimpleWidget {
	private TextView mGsmCiView = null;
	private TextView mGsmLacView = null;
	private TextView mGsmBsicView = null;
	private TextView mGsmArfcnView = null;
	private TextView mGsmrxView = null;

	public IndoorGsmDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// mView is still null on the first call, so the given view is used. Later calls replace it
		// with a freshly inflated, parentless layout.
		if (mView == null)
			mView = view;
		else
			mView = mInflater.inflate(R.layout.layout_indoor_gsm_details, null);
		mGsmCiView = (TextView) mView.findViewById(R.id.tv_indoor_gsm_ci);
		mGsmLacView = (TextView) mView.findViewById(R.id.tv_indoor_gsm_lac);
		mGsmBsicView = (TextView) mView.findViewById(R.id.tv_indoor_gsm_bsic);
		mGsmArfcnView = (TextView) mView.findViewById(R.id.tv_indoor_gsm_arfcn);
		mGsmrxView = (TextView) mView.findViewById(R.id.tv_indoor_gsm_rx);
	}
	
	public void setData(CellGsm gsm) {
		if (gsm == null) {
			// GONE removes the block from the layout rather than leaving blank space.
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			mGsmCiView.setText(String.format("Ci：%s", gsm.getCellId()));
			mGsmLacView.setText(String.format("Lac：%s", gsm.getLac()));
			mGsmrxView.setText(String.format("Rx：%s", gsm.getRx()));
			mGsmBsicView.setText(String.format("Bsic：%s", gsm.getBsic()));
			mGsmArfcnView.setText(String.format("Arfcn：%s", gsm.getArfcn()));
		}
	}
	
	@Override
	public void setOnClickListener() {
		
	}

}
