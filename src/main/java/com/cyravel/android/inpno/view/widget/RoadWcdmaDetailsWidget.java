/*
 * Shows the CI, LAC, PSC, UARFCN and Rx of one CellWcdma. initView binds five text views, and
 * setData, which needs those bindings, either hides the widget for null or copies each getter's
 * result into its view.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellWcdma;

public class RoadWcdmaDetailsWidget extends BaseSimpleWidget {


	
	private TextView mWcdmaCiView = null;
	private TextView mWcdmaLacView = null;	
	private TextView mWcdmaPscView = null;
	private TextView mWcdmaUarfcnView = null;
	private TextView mWcdmaRxView = null;	
	

	public RoadWcdmaDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// While no view is held, the argument is adopted; otherwise the WCDMA layout is inflated
		// again and all five views are looked up in it.
		if (mView == null) {
			mView = view;
		}else{
			mView = mInflater.inflate(R.layout.layout_road_wcdma_details, null);
		}

		// 添加相应的部件
		mWcdmaCiView = (TextView) mView.findViewById(R.id.pop_wcdma_ci);
		mWcdmaLacView = (TextView) mView.findViewById(R.id.pop_wcdma_lac);
		mWcdmaPscView = (TextView) mView.findViewById(R.id.pop_wcdma_psc);
		mWcdmaUarfcnView = (TextView) mView.findViewById(R.id.pop_wcdma_uarfcn); 
		mWcdmaRxView = (TextView) mView.findViewById(R.id.pop_wcdma_rx); 
		
	}

	@Override
	public void setOnClickListener() {

	}


	public void setData(CellWcdma wcdma){
		// A null cell hides the widget and keeps the texts already shown.
		if( wcdma == null){
			setVisibility(View.GONE);
			return;
		}else{
			setVisibility(View.VISIBLE);
		}
		mWcdmaCiView.setText(wcdma.getCi());
		mWcdmaLacView.setText(wcdma.getLac());
		mWcdmaPscView.setText(wcdma.getPsc());
		mWcdmaUarfcnView.setText(wcdma.getUarfcn());
		mWcdmaRxView.setText(wcdma.getRx());
	}
	
}
