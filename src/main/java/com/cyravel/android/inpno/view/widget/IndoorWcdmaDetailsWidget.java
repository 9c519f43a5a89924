/*
 * Shows WCDMA cell values (Ci, Lac, Psc, Uarfcn, Rx) as labelled text. initView fixes the root and
 * looks up five TextViews. setData then hides the root for a null cell, or shows it and formats
 * each value, so initView has to come first.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellWcdma;

public class IndoorWcdmaDetailsWidget extends BaseSimpleWidget {
	
	private TextView mWcdmaCiView = null;
	private TextView mWcdmaLacView = null;
	private TextView mWcdmaPscView = null;
	private TextView mWcdmaUarfcnView = null;
	private TextView mWcdmaRxView = null;
	
	public IndoorWcdmaDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// On the first call mView is null, so the given view becomes the root. Any later call
		// inflates a fresh layout with no parent and rebinds the fields to it, so text set earlier
		// stays on the old views.
		if (mView == null)
			mView = view;
		else
			mView = mInflater.inflate(R.layout.layout_indoor_wcdma_details, null);

		mWcdmaCiView = (TextView) mView.findViewById(R.id.tv_indoor_wcdma_ci);
		mWcdmaLacView = (TextView) mView.findViewById(R.id.tv_indoor_wcdma_lac);
		mWcdmaPscView = (TextView) mView.findViewById(R.id.tv_indoor_wcdma_psc);
		mWcdmaUarfcnView = (TextView) mView
				.findViewById(R.id.tv_indoor_wcdma_uarfcn);
		mWcdmaRxView = (TextView) mView.findViewById(R.id.tv_indoor_wcdma_rx);
	}
	
	public void setData(CellWcdma wcdma) {
		if (wcdma == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			mWcdmaCiView.setText(String.format("Ci：%s", wcdma.getCi()));
			mWcdmaLacView.setText(String.format("Lac：%s", wcdma.getLac()));
			mWcdmaPscView.setText(String.format("Psc：%s", wcdma.getPsc()));
			mWcdmaUarfcnView
					.setText(String.format("Uarfcn：%s", wcdma.getUarfcn()));
			mWcdmaRxView.setText(String.format("Rx：%s", wcdma.getRx()));
		}
	}

	@Override
	public void setOnClickListener() {
		
	}

}
