/*
 * Presents a full NR cell summary of nine fields, including band, frequency and duplex mode.
 * initView resolves the TextViews under the root. setData either hides the root for a null cell or
 * writes each value after a fixed prefix. initView must run before setData, since both
 * setVisibility and the fields need the root.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellNr;

public class NrInfoWidget extends BaseSimpleWidget {

	private TextView mNrPciView;
	private TextView mNrTacView;
	private TextView mNrArfcnView;
	private TextView mNrRsrpView;
	private TextView mNrRsrqView;
	private TextView mNrSinrView;

	private TextView mNrBandView;
	private TextView mNrFreqView;
	private TextView mNrDuplexModeView;

	public NrInfoWidget(Context context) {
		super(context);
	}

	@Override
	public void initView(View view) {
		// mView starts null, so the first call takes the given view. Later calls inflate a new
		// detached layout and repoint every field at it.
		if (mView == null)
			mView = view;
		else
			mView = mInflater.inflate(R.layout.layout_nr_info, null);
		
		mNrPciView = (TextView) mView.findViewById(R.id.tv_nr_pci);
		mNrTacView = (TextView) mView.findViewById(R.id.tv_nr_tac);
		mNrArfcnView = (TextView) mView.findViewById(R.id.tv_nr_arfcn);
		mNrRsrpView = (TextView) mView.findViewById(R.id.tv_nr_rsrp);
		mNrRsrqView = (TextView) mView.findViewById(R.id.tv_nr_rsrq);
		mNrSinrView = (TextView) mView.findViewById(R.id.tv_nr_sinr);
		mNrBandView = (TextView) mView.findViewById(R.id.tv_nr_band);
		mNrFreqView = (TextView) mView.findViewById(R.id.tv_nr_freq);
		mNrDuplexModeView = (TextView) mView.findViewById(R.id.tv_nr_duplex_mode);
	}
	
	public void setData(CellNr cellNr) {
		if (cellNr == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			mNrPciView.setText("PCI：" + cellNr.getmPci());
			mNrTacView.setText("TAC：" + cellNr.getmTac());
			mNrArfcnView.setText("ARFCN：" + cellNr.getmNrArfcn());
			mNrRsrpView.setText("SSRSRP：" + cellNr.getmSsRsrp());
			mNrRsrqView.setText("SSRSRQ：" + cellNr.getmSsRsrq());
			mNrSinrView.setText("SSSINR：" + cellNr.getmSsSinr());
			mNrBandView.setText("BAND：" + cellNr.getBand());
			// The frequency gets a MHz suffix, and the duplex row's prefix is Chinese for duplex
			// mode.
			mNrFreqView.setText("FREQ：" + cellNr.getFreq() + "MHz");
			mNrDuplexModeView.setText("双工模式：" + cellNr.getDuplex_mode());
		}
	}

	@Override
	public void setOnClickListener() {

	}

}
