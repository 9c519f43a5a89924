/*
 * Converts between radio frequencies and channel numbers on three sections of one screen. A
 * band-table section pairs downlink and uplink frequency fields with channel fields, using the
 * BandBean list from DataParser. A CDMA section shows fixed frequencies for a preset channel list.
 * A GSM section links uplink frequency, downlink frequency and channel, using the BandGsm list.
 * Spinner selections prefill the fields. Each EditText's MultiTextWatcher calls textInput, which
 * detaches all seven watchers, rewrites the linked fields for the band currently selected, and
 * then reattaches the watchers.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.MultiTextCallback;
import com.cyravel.android.inpno.callback.MultiTextWatcher;
import com.cyravel.android.inpno.model.BandBean;
import com.cyravel.android.inpno.model.BandGsm;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 频段计算器
 */
public class FreqScaleActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, MultiTextCallback {
    /**
     * Its selected index is the position in mBandsList, both in onItemSelected and when textInput
     * looks up the current band.
     */
    private NiceSpinner mSpinnerBand;
    private List<BandBean> mBandsList;
    private TextView mTvStandard;
    //Edit text addTextChangedListener
    private EditText mEtFreqDown;
    private EditText mEtPtDown;
    private EditText mEtFreqUp;
    private EditText mEtPtUp;
    /**
     * One watcher instance per EditText is kept in a field so that addTextWatcher and
     * removeTextWatcher detach and reattach exactly the same objects.
     */
    private MultiTextWatcher mFreqDownWatcher;
    private MultiTextWatcher mFreqUpWatcher;
    private MultiTextWatcher mPtDownWatcher;
    private MultiTextWatcher mPtUpWatcher;
    private TextView mTvFreqDown;
    private TextView mTvFreqUp;
    private TextView mTvPtDown;
    private TextView mTvPtUp;
    //GSM
    private EditText mEtFreqDownGsm;
    private EditText mEtFreqUpGsm;
    private EditText mEtPtGsm;
    private MultiTextWatcher mFreqDownGsmWatcher;
    private MultiTextWatcher mFreqUpGsmWatcher;
    private MultiTextWatcher mPtGsmWatcher;
    private NiceSpinner mSpinnerGsm;
    /**
     * Indexed by the GSM spinner's position, both in setBandGsm and in textInput.
     */
    private List<BandGsm> mBandsGsmList;
    private TextView mTvGsmRange;
    private TextView mTvGsmRange2;

    /**
     * Preset CDMA channel numbers shown in the CDMA spinner, each 41 below the previous one; at
     * 0.03 per channel in setBandCdma that is 1.23 apart in frequency.
     */
    private static final int[] mCdmaBandArray = new int[]{283, 242, 201, 160, 119, 78, 37};
    private TextView mTvFreqUpCdma;
    private TextView mTvFreqDownCdma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freq);
        initViews();
    }

    /**
     * Watchers are built here but attached only at the end, so the prefill done by setBand,
     * initCDMA and initGsm writes the fields without triggering textInput. Each text view is
     * looked up before the init call that writes to it.
     */
    private void initViews() {
        mSpinnerBand = (NiceSpinner) findViewById(R.id.ns_band);
        mBandsList = initBandList();
        mSpinnerBand.attachDataSource(mBandsList);
        mSpinnerBand.setOnItemSelectedListener(this);
        mEtFreqDown = (EditText) findViewById(R.id.et_freq_down);
        mFreqDownWatcher = new MultiTextWatcher(mEtFreqDown, this);
        mEtPtDown = (EditText) findViewById(R.id.et_pt_down);
        mPtDownWatcher = new MultiTextWatcher(mEtPtDown, this);
        mEtFreqUp = (EditText) findViewById(R.id.et_freq_up);
        mFreqUpWatcher = new MultiTextWatcher(mEtFreqUp, this);
        mEtPtUp = (EditText) findViewById(R.id.et_pt_up);
        mPtUpWatcher = new MultiTextWatcher(mEtPtUp, this);
        mEtFreqDownGsm = (EditText) findViewById(R.id.et_gsm_down);
        mFreqDownGsmWatcher = new MultiTextWatcher(mEtFreqDownGsm, this);
        mEtFreqUpGsm = (EditText) findViewById(R.id.et_gsm_up);
        mFreqUpGsmWatcher = new MultiTextWatcher(mEtFreqUpGsm, this);
        mEtPtGsm = (EditText) findViewById(R.id.et_gsm_pt);
        mPtGsmWatcher = new MultiTextWatcher(mEtPtGsm, this);

        mTvStandard = (TextView) findViewById(R.id.standard);
        mTvFreqDown = (TextView) findViewById(R.id.freq_range_down);
        mTvFreqUp = (TextView) findViewById(R.id.freq_range_up);
        mTvPtDown = (TextView) findViewById(R.id.freq_pt_down);
        mTvPtUp = (TextView) findViewById(R.id.freq_pt_up);

        if (mBandsList != null) {
            // Prefills the band section from the first band, matching the spinner's initial
            // position.
            setBand(mBandsList.get(0));
        }
        mTvFreqDownCdma = (TextView) findViewById(R.id.tv_cdma_down);
        mTvFreqUpCdma = (TextView) findViewById(R.id.tv_cdma_up);
        initCDMA();
        mBandsGsmList = initBandsGsmList();
        mTvGsmRange = (TextView) findViewById(R.id.tv_gsm_range);
        mTvGsmRange2 = (TextView) findViewById(R.id.tv_gsm_range2);
        initGsm();

        addTextWatcher();
    }

    private void initGsm() {
        mSpinnerGsm = (NiceSpinner) findViewById(R.id.ns_band_gsm);
        mSpinnerGsm.attachDataSource(mBandsGsmList);
        mSpinnerGsm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setBandGsm(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setBandGsm(0);
    }

    /**
     * Fills the GSM range labels and prefills the three GSM fields with the low uplink frequency,
     * low downlink frequency and low channel of the chosen band.
     */
    private void setBandGsm(int position) {
        BandGsm bandGsm = mBandsGsmList.get(position);
        // "#0.#" keeps at most one decimal and drops a trailing ".0", so 1805.0 shows as "1805".
        // Locale.US forces a dot separator, so Float.parseFloat in textInput can read the text
        // back.
        DecimalFormat df = new DecimalFormat("#0.#", DecimalFormatSymbols.getInstance(Locale.US));
        String range;
        String range2;
        // DCS rows carry a second frequency and channel range, so they use the longer format
        // strings with the low2/high2 values.
        if (!TextUtils.equals(bandGsm.getBand(), "DCS")) {
            range = getString(R.string.gsm_range,
                    df.format(bandGsm.getFreq_up_low()),
                    df.format(bandGsm.getFreq_up_high()),
                    df.format(bandGsm.getFreq_down_low()),
                    df.format(bandGsm.getFreq_down_high()));
            range2 = getString(R.string.gsm_range2,
                    df.format(bandGsm.getPt_low()),
                    df.format(bandGsm.getPt_high()));
        } else {
            range = getString(R.string.dcs_range,
                    df.format(bandGsm.getFreq_up_low()),
                    df.format(bandGsm.getFreq_up_high()),
                    df.format(bandGsm.getFreq_up_low2()),
                    df.format(bandGsm.getFreq_up_high2()),
                    df.format(bandGsm.getFreq_down_low()),
                    df.format(bandGsm.getFreq_down_high()),
                    df.format(bandGsm.getFreq_down_low2()),
                    df.format(bandGsm.getFreq_down_high2()));
            range2 = getString(R.string.dcs_range2,
                    df.format(bandGsm.getPt_low()),
                    df.format(bandGsm.getPt_high()),
                    df.format(bandGsm.getPt_low2()),
                    df.format(bandGsm.getPt_high2()));
        }
        mTvGsmRange.setText(range);
        mTvGsmRange2.setText(range2);
        // Each setSelection puts the cursor after the prefilled text.
        mEtFreqUpGsm.setText(df.format(bandGsm.getFreq_up_low()));
        mEtFreqUpGsm.setSelection(mEtFreqUpGsm.getText().length());
        mEtFreqDownGsm.setText(df.format(bandGsm.getFreq_down_low()));
        mEtFreqDownGsm.setSelection(mEtFreqDownGsm.getText().length());
        mEtPtGsm.setText(df.format(bandGsm.getPt_low()));
        mEtPtGsm.setSelection(mEtPtGsm.getText().length());
    }

    /**
     * Builds the spinner labels from mCdmaBandArray, so a spinner position is also an index into
     * that array. It then shows position 0.
     */
    private void initCDMA() {
        List<String> cdmaList = new ArrayList<>();
        for (int b : mCdmaBandArray) {
            cdmaList.add(String.valueOf(b));
        }
        NiceSpinner mSpinnerCdma = (NiceSpinner) findViewById(R.id.ns_band_cdma);
        mSpinnerCdma.attachDataSource(cdmaList);
        mSpinnerCdma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setBandCdma(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setBandCdma(0);
    }

    private void setBandCdma(int position) {
        int band = mCdmaBandArray[position];
        // The uplink starts at 825 and the downlink at 870, which is 45 higher. Channel 283 gives
        // about 833.49 up and 878.49 down; String.valueOf may show float rounding digits.
        float freq_up = 825 + band * 0.03f;
        float freq_down = 870 + band * 0.03f;
        mTvFreqDownCdma.setText(String.valueOf(freq_down));
        mTvFreqUpCdma.setText(String.valueOf(freq_up));
    }

    /**
     * Prefills the low frequency and the channel offset of each direction, so both fields start at
     * the band's low end. It also writes the low–high ranges into the labels. A null band leaves
     * every view unchanged.
     */
    private void setBand(BandBean bandBean) {
        if (bandBean != null) {
            DecimalFormat df = new DecimalFormat("#0.#", DecimalFormatSymbols.getInstance(Locale.US));
            mEtFreqDown.setText(df.format(bandBean.getF_dl_low()));
            mEtPtDown.setText(String.valueOf(bandBean.getN_offs_dl()));
            mEtFreqDown.setSelection(mEtFreqDown.getText().length());
            mEtPtDown.setSelection(mEtPtDown.getText().length());
            mEtFreqUp.setText(df.format(bandBean.getF_ul_low()));
            mEtPtUp.setText(String.valueOf(bandBean.getN_offs_ul()));
            mEtFreqUp.setSelection(mEtFreqUp.getText().length());
            mEtPtUp.setSelection(mEtPtUp.getText().length());

            // Both range labels use the same format, first with the downlink bounds and then with
            // the uplink bounds.
            String freq_range = getString(R.string.frequency_range, df.format(bandBean.getF_dl_low()), df.format(bandBean.getF_dl_high()));
            mTvFreqDown.setText(freq_range);
            freq_range = getString(R.string.frequency_range, df.format(bandBean.getF_ul_low()), df.format(bandBean.getF_ul_high()));
            mTvFreqUp.setText(freq_range);
            String pt_range = getString(R.string.freq_point_range, bandBean.getN_offs_dl(), bandBean.getN_offs_dl_max());
            mTvPtDown.setText(pt_range);
            pt_range = getString(R.string.freq_point_range, bandBean.getN_offs_ul(), bandBean.getN_offs_ul_max());
            mTvPtUp.setText(pt_range);

            String duplexMode = bandBean.getDuplex_mode();
            // An empty duplex mode leaves the label showing the previous band's value.
            if (!TextUtils.isEmpty(duplexMode)) {
                mTvStandard.setText(duplexMode);
            }
        }
    }

    private List<BandGsm> initBandsGsmList() {
        return DataParser.getBandsGsm(this);
    }

    private List<BandBean> initBandList() {
        return DataParser.getBands(this);
    }

    /**
     * The watchers are attached by now, so the setText calls inside setBand also reach them.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Band 选择
        BandBean bandBean = mBandsList.get(position);
        setBand(bandBean);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Must run after every removeTextWatcher; otherwise edits stop updating the linked fields.
     */
    private void addTextWatcher() {
        mEtFreqDown.addTextChangedListener(mFreqDownWatcher);
        mEtFreqUp.addTextChangedListener(mFreqUpWatcher);
        mEtPtDown.addTextChangedListener(mPtDownWatcher);
        mEtPtUp.addTextChangedListener(mPtUpWatcher);
        mEtFreqDownGsm.addTextChangedListener(mFreqDownGsmWatcher);
        mEtFreqUpGsm.addTextChangedListener(mFreqUpGsmWatcher);
        mEtPtGsm.addTextChangedListener(mPtGsmWatcher);
    }

    private void removeTextWatcher() {
        mEtFreqDown.removeTextChangedListener(mFreqDownWatcher);
        mEtFreqUp.removeTextChangedListener(mFreqUpWatcher);
        mEtPtDown.removeTextChangedListener(mPtDownWatcher);
        mEtPtUp.removeTextChangedListener(mPtUpWatcher);
        mEtFreqDownGsm.removeTextChangedListener(mFreqDownGsmWatcher);
        mEtFreqUpGsm.removeTextChangedListener(mFreqUpGsmWatcher);
        mEtPtGsm.removeTextChangedListener(mPtGsmWatcher);
    }

    /**
     * Called for each edit in any watched field. It parses the text as a float and checks it
     * against the selected band. In range, it writes the computed linked values. Out of range, it
     * clears the linked fields. Empty input clears them too.
     */
    @Override
    public void textInput(EditText editText, Editable s) {
        // Detaching first keeps the setText calls on the linked fields from calling back into this
        // method.
        removeTextWatcher();
        if (!TextUtils.isEmpty(s)) {
            String text = s.toString();
            float v;
            try {
                v = Float.parseFloat(text);//输入值
            } catch (NumberFormatException e) {
                // Text such as "-" or "." fails to parse, so the linked fields keep their values.
                // The watchers must still be restored before returning.
                addTextWatcher();
                return;
            }
            DecimalFormat df = new DecimalFormat("#0.#", DecimalFormatSymbols.getInstance(Locale.US));
            if (editText == mEtFreqDown) {
                BandBean bandBean = mBandsList.get(mSpinnerBand.getSelectedIndex());
                // A value outside the downlink range clears the channel field instead of showing a
                // channel outside the band.
                if (!(v >= bandBean.getF_dl_low() && v <= bandBean.getF_dl_high())) {
                    mEtPtDown.setText("");
                } else {
                    // Channel = offset + (f - low) * 10, so each step of 0.1 is one channel. It is
                    // rounded, as in float 1805.1 - 1805 is just below 0.1. With low 2110 and
                    // offset 0, f 2112.5 gives 25.
                    String earfcn = String.valueOf(Math.round(bandBean.getN_offs_dl() + (v - bandBean.getF_dl_low()) * 10));
                    // Text that already matches is not replaced.
                    if (!TextUtils.equals(mEtPtDown.getText().toString(), earfcn)) {
                        mEtPtDown.setText(earfcn);
                    }
                }


            } else if (editText == mEtPtDown) {
                BandBean bandBean = mBandsList.get(mSpinnerBand.getSelectedIndex());
                if (!(v >= bandBean.getN_offs_dl() && v <= bandBean.getN_offs_dl_max())) {
                    mEtFreqDown.setText("");
                } else {
                    // Inverse of the channel formula: frequency = low + (channel − offset) × 0.1.
                    // With low 1805 and offset 1200, channel 1250 gives "1810".
                    String freq = df.format(bandBean.getF_dl_low() + (v - bandBean.getN_offs_dl()) * 0.1f);
                    if (!TextUtils.equals(mEtFreqDown.getText().toString(), freq)) {
                        mEtFreqDown.setText(freq);
                    }
                }
            } else if (editText == mEtFreqUp) {
                BandBean bandBean = mBandsList.get(mSpinnerBand.getSelectedIndex());
                if (!(v >= bandBean.getF_ul_low() && v <= bandBean.getF_ul_high())) {
                    mEtPtUp.setText("");
                } else {
                    // Same formula as the downlink case, using the uplink low frequency and uplink
                    // offset.
                    String earfcn = String.valueOf(Math.round(bandBean.getN_offs_ul() + (v - bandBean.getF_ul_low()) * 10));
                    if (!TextUtils.equals(mEtPtUp.getText().toString(), earfcn)) {
                        mEtPtUp.setText(earfcn);
                    }
                }
            } else if (editText == mEtPtUp) {
                BandBean bandBean = mBandsList.get(mSpinnerBand.getSelectedIndex());
                if (!(v >= bandBean.getN_offs_ul() && v <= bandBean.getN_offs_ul_max())) {
                    mEtFreqUp.setText("");
                } else {
                    // Uplink inverse, for example low 1710 with offset 19200 and channel 19250
                    // gives "1760".
                    String freq = df.format(bandBean.getF_ul_low() + (v - bandBean.getN_offs_ul()) * 0.1f);
                    if (!TextUtils.equals(mEtFreqUp.getText().toString(), freq)) {
                        mEtFreqUp.setText(freq);
                    }
                }

            } else if (editText == mEtFreqDownGsm) {
                BandGsm bandGsm = mBandsGsmList.get(mSpinnerGsm.getSelectedIndex());
                // A value in either of the band's two downlink ranges counts as valid.
                if ((v >= bandGsm.getFreq_down_low() && v <= bandGsm.getFreq_down_high())
                        || (v >= bandGsm.getFreq_down_low2() && v <= bandGsm.getFreq_down_high2())) {
                    float freq;
                    int pt;

                    if (TextUtils.equals(bandGsm.getBand(), "DCS")) {
                        // DCS uplink is 95 below the downlink, and each channel spans two tenths.
                        // Downlink 1806.0 gives uplink 1711.0, then 17110 − 17102 = 8, 8 / 2 = 4,
                        // and the channel is 516.
                        freq = v - 95;
                        pt = 512 + ((int) (freq * 10) - 17102) / 2;
                    } else {
                        freq = v - 45;
                        if (TextUtils.equals(bandGsm.getBand(), "GSM")) {
                            // The GSM uplink is 45 below the downlink, and its channels start at
                            // 1. Downlink 936.0 gives uplink 891.0, then 8910 − 8902 = 8, 8 / 2 =
                            // 4, and the channel is 5.
                            pt = 1 + ((int) (freq * 10) - 8902) / 2;
                        } else {
                            // Any band name other than DCS or GSM uses base 685.2 with channels
                            // starting at 0. For example, uplink 690.0 gives (6900 − 6852) / 2 =
                            // 24.
                            pt = ((int) (freq * 10) - 6852) / 2;
                        }
                    }
                    mEtFreqUpGsm.setText(df.format(freq));
                    mEtPtGsm.setText(String.valueOf(pt));
                } else {
                    mEtFreqUpGsm.setText("");
                    mEtPtGsm.setText("");

                }
            } else if (editText == mEtFreqUpGsm) {
                BandGsm bandGsm = mBandsGsmList.get(mSpinnerGsm.getSelectedIndex());
                if ((v >= bandGsm.getFreq_up_low() && v <= bandGsm.getFreq_up_high())
                        || (v >= bandGsm.getFreq_up_low2() && v <= bandGsm.getFreq_up_high2())) {
                    float freq;
                    int pt;

                    if (TextUtils.equals(bandGsm.getBand(), "DCS")) {
                        freq = v + 95;
                        // The typed value is already the uplink, so the channel comes from v
                        // itself while freq holds the derived downlink.
                        pt = 512 + ((int) (v * 10) - 17102) / 2;
                    } else {
                        freq = v + 45;
                        if (TextUtils.equals(bandGsm.getBand(), "GSM")) {
                            pt = 1 + ((int) (v * 10) - 8902) / 2;
                        } else {
                            pt = ((int) (v * 10) - 6852) / 2;
                        }
                    }
                    mEtFreqDownGsm.setText(df.format(freq));
                    mEtPtGsm.setText(String.valueOf(pt));
                } else {
                    mEtFreqDownGsm.setText("");
                    mEtPtGsm.setText("");
                }
            } else if (editText == mEtPtGsm) {
                BandGsm bandGsm = mBandsGsmList.get(mSpinnerGsm.getSelectedIndex());
                // The channel is accepted within either of the band's two channel ranges.
                if ((v >= bandGsm.getPt_low() && v <= bandGsm.getPt_high())
                        || (v >= bandGsm.getPt_low2() && v <= bandGsm.getPt_high2())) {
                    float freq1, freq2;
                    if (TextUtils.equals(bandGsm.getBand(), "DCS")) {
                        // Reverses the uplink-to-channel formula. DCS channel 516 gives uplink
                        // 1711.0 and downlink 1806.0.
                        freq1 = 1710.2f + (v - 512) * 0.2f;
                        freq2 = freq1 + 95;
                    } else if (TextUtils.equals(bandGsm.getBand(), "GSM")) {
                        freq1 = 890.2f + (v - 1) * 0.2f;
                        freq2 = freq1 + 45;
                    } else {
                        // Non-DCS, non-GSM bands count channels from 0, so the uplink is 685.2
                        // plus 0.2 per channel.
                        freq1 = 685.2f + (v) * 0.2f;
                        freq2 = freq1 + 45;
                    }
                    mEtFreqDownGsm.setText(df.format(freq2));
                    mEtFreqUpGsm.setText(df.format(freq1));
                } else {
                    mEtFreqDownGsm.setText("");
                    mEtFreqUpGsm.setText("");
                }
            }
        } else {
            // Clearing a field clears its partner fields. A GSM field has two partners, and both
            // are cleared.
            if (editText == mEtFreqDown) {
                mEtPtDown.setText("");

            } else if (editText == mEtPtDown) {
                mEtFreqDown.setText("");

            } else if (editText == mEtFreqUp) {
                mEtPtUp.setText("");

            } else if (editText == mEtPtUp) {
                mEtFreqUp.setText("");

            } else if (editText == mEtFreqUpGsm) {
                mEtFreqDownGsm.setText("");
                mEtPtGsm.setText("");
            } else if (editText == mEtFreqDownGsm) {
                mEtFreqUpGsm.setText("");
                mEtPtGsm.setText("");
            } else if (editText == mEtPtGsm) {
                mEtFreqUpGsm.setText("");
                mEtFreqDownGsm.setText("");
            }
        }
        // Reattaches the watchers after either branch, so the next user edit is handled again.
        addTextWatcher();
    }
}
