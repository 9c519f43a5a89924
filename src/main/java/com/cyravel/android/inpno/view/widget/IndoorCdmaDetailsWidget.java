/*
 * Binds CDMA cell values into six labelled TextViews. initView chooses the root view and looks up
 * the text fields. setData then hides the root for a null cell, or shows it and writes each value
 * as a prefixed string, so initView must be called before setData.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellCdma;

public class IndoorCdmaDetailsWidget extends BaseSimpleWidget {
	private TextView mCdmaCiView = null;
	private TextView mCdmaSnrView = null;
	private TextView mCdma2GRxView = null;
	private TextView mCdma2GEcioView = null;
	private TextView mCdma3GRxView = null;
	private TextView mCdma3GEcioView = null;
	
	public IndoorCdmaDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// The first call adopts the passed view, since mView starts null. Any later call inflates
		// a new detached layout and rebinds the fields to it.
		if (mView == null)
			mView = view;
		else
			mView = mInflater.inflate(R.layout.layout_indoor_cdma_details, null);
		
		mCdmaCiView = (TextView) mView.findViewById(R.id.tv_indoor_cdma_cid);
		mCdmaSnrView = (TextView) mView.findViewById(R.id.tv_indoor_cdma_snr);
		mCdma2GRxView = (TextView) mView.findViewById(R.id.tv_indoor_cdma_2grx);
		mCdma2GEcioView = (TextView) mView
				.findViewById(R.id.tv_indoor_cdma_2gecio);
		mCdma3GRxView = (TextView) mView.findViewById(R.id.tv_indoor_cdma_3grx);
		mCdma3GEcioView = (TextView) mView
				.findViewById(R.id.tv_indoor_cdma_3gecio);
	}
	
	public void setData(CellCdma cdma) {
		if (cdma == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			// %s prints the getter's value as text, so a null value shows as the word null.
			mCdmaCiView.setText(String.format("Ci：%s", cdma.getCid()));
			mCdmaSnrView.setText(String.format("Snr：%s", cdma.getSnr()));
			mCdma2GRxView.setText(String.format("2GRx：%s", cdma.getRx2g()));
			mCdma2GEcioView
					.setText(String.format("2GEcio：%s", cdma.getEcio2g()));
			mCdma3GRxView.setText(String.format("3GRx：%s", cdma.getRx3g()));
			mCdma3GEcioView
					.setText(String.format("3GEcio：%s", cdma.getEcio3g()));
		}
	}

	@Override
	public void setOnClickListener() {
		
	}

}
