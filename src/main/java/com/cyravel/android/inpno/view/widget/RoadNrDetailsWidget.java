/*
 * Shows the PCI, SS-RSRP, SS-RSRQ, SS-SINR and NR-ARFCN of one CellNr. initView binds the text
 * views, and setData then copies each getter's value into its view, or hides the widget when given
 * null.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellNr;

public class RoadNrDetailsWidget extends BaseSimpleWidget {

	
	private TextView mNrPciView = null;
	private TextView mNrRsrpView = null;	
	private TextView mNrRsrqView = null;
	private TextView mNrSinrView = null;
	private TextView mNrArfcnView = null;	
	
	public RoadNrDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// While no view is held, the passed view is adopted; once one exists, the NR layout is
		// inflated again and the views are rebound.
		if (mView == null) {
			mView = view;
		}else{
			mView = mInflater
					.inflate(R.layout.layout_road_nr_details, null);
		}
		
		// 添加相应的部件
		mNrPciView = (TextView) mView.findViewById(R.id.pop_nr_pci);
		mNrRsrpView = (TextView) mView.findViewById(R.id.pop_nr_rsrp);
		mNrRsrqView = (TextView) mView.findViewById(R.id.pop_nr_rsrq);
		mNrSinrView = (TextView) mView.findViewById(R.id.pop_nr_sinr); 
		mNrArfcnView = (TextView) mView.findViewById(R.id.pop_nr_arfcn); 
		
	}

	@Override
	public void setOnClickListener() {

	}

	public void setData(CellNr cellnr) {
		// Null hides the widget without clearing the earlier values.
		if( cellnr == null){
			setVisibility(View.GONE);
			return;
		}else{
			setVisibility(View.VISIBLE);
		}
		
		mNrPciView.setText(cellnr.getmPci());
		mNrRsrpView.setText(cellnr.getmSsRsrp());
		mNrRsrqView.setText(cellnr.getmSsRsrq());
		mNrSinrView.setText(cellnr.getmSsSinr());
		mNrArfcnView.setText(cellnr.getmNrArfcn());
	}
	
}
