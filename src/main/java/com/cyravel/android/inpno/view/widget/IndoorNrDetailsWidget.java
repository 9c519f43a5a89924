/*
 * Displays NR cell values (Pci, Rsrp, Rsrq, Sinr, Arfcn) as prefixed text. setData hides the root
 * for a null cell, and otherwise fills the five fields resolved by initView, which must run first.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellNr;

public class IndoorNrDetailsWidget extends BaseSimpleWidget {
	private TextView mNrPciView = null;
	private TextView mNrRsrpView = null;
	private TextView mNrRsrqView = null;
	private TextView mNrSinrView = null;
	private TextView mNrArfcnView = null;

	public IndoorNrDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// This checks the argument rather than mView. A null argument inflates the NR layout, and
		// any other view is used as the root on every call.
		if (view == null)
			mView = mInflater.inflate(R.layout.layout_indoor_nr_details, null);
		else
			mView = view;

		mNrPciView = (TextView) mView.findViewById(R.id.tv_indoor_nr_pci);
		mNrRsrpView = (TextView) mView.findViewById(R.id.tv_indoor_nr_rsrp);
		mNrRsrqView = (TextView) mView.findViewById(R.id.tv_indoor_nr_rsrq);
		mNrSinrView = (TextView) mView.findViewById(R.id.tv_indoor_nr_sinr);
		mNrArfcnView = (TextView) mView.findViewById(R.id.tv_indoor_nr_arfcn);
	}
	
	public void setData(CellNr cellnr) {
		if (cellnr == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			// String concatenation turns a null getter result into the text null.
			mNrPciView.setText("NRPci："+cellnr.getmPci());
			mNrRsrpView.setText("NRRsrp："+cellnr.getmSsRsrp());
			mNrRsrqView.setText("NRRsrq："+cellnr.getmSsRsrq());
			mNrSinrView.setText("NRSinr："+cellnr.getmSsSinr());
			mNrArfcnView.setText("NRArfcn："+cellnr.getmNrArfcn());
		}
	}

	@Override
	public void setOnClickListener() {
		
	}

}
