/*
 * Fills six CDMA TextViews for the road view with raw cell values. initView sets the root and
 * resolves the fields. setData hides the root for a null cell, or shows it and writes each value,
 * so it needs initView to have run.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellCdma;

public class RoadCdmaDetailsWidget extends BaseSimpleWidget {

	private TextView mCdmaCiView = null;
	private TextView mCdmaSnrView = null;
	private TextView mCdma2GRxView = null;
	private TextView mCdma2GEcioView = null;
	private TextView mCdma3GRxView = null;
	private TextView mCdma3GEcioView = null;

	public RoadCdmaDetailsWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// The passed view is adopted only while mView is still null. Any later call inflates a
		// fresh layout without a parent.
		if (mView == null)
			mView = view;
		else
			mView = mInflater.inflate(R.layout.layout_road_cdma_details, null);

		mCdmaCiView = (TextView) mView.findViewById(R.id.pop_cdma_cid);
		mCdmaSnrView = (TextView) mView.findViewById(R.id.pop_cdma_snr);
		mCdma2GRxView = (TextView) mView.findViewById(R.id.pop_cdma_2grx);
		mCdma2GEcioView = (TextView) mView.findViewById(R.id.pop_cdma_2gecio);
		mCdma3GRxView = (TextView) mView.findViewById(R.id.pop_cdma_3grx);
		mCdma3GEcioView = (TextView) mView.findViewById(R.id.pop_cdma_3gecio);
	}
	
	public void setData(CellCdma cdma) {
		if (cdma == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			// Values go to setText with no prefix, unlike the indoor variant, so any label must
			// come from the layout.
			mCdmaCiView.setText(cdma.getCid());
			mCdmaSnrView.setText(cdma.getSnr());
			mCdma2GRxView.setText(cdma.getRx2g());
			mCdma2GEcioView.setText(cdma.getEcio2g());
			mCdma3GRxView.setText(cdma.getRx3g());
			mCdma3GEcioView.setText(cdma.getEcio3g());
		}
	}

	@Override
	public void setOnClickListener() {

	}

}
