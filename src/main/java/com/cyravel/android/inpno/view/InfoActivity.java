/*
 * Shows live radio diagnostics: the network type, a dump of the platform's signal-strength values,
 * the list of visible cells, and the message of any exception raised while reading them. onCreate
 * looks up the four text views, creates the handler and queues a first message. Each handled
 * message calls initData and then queues the next message one second later, so the screen
 * refreshes until onDestroy clears the queue. The signal getters are called by name through
 * reflection. Any getter the device lacks throws, and that message lands in the crash view instead
 * of ending the activity.
 */
package com.cyravel.android.inpno.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellInfo;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellCdma;
import com.cyravel.android.inpno.ui.BaseActivity;

import java.util.List;

public class InfoActivity extends BaseActivity {
    private TextView strengthView = null;
    /**
     * Handler bound to the main looper; every refresh and every reschedule goes through it, and
     * onDestroy empties it.
     */
    public Handler mMainHandler;
    private TextView allCellView = null;
    private TextView crashLogView = null;
    private TextView netView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_info);
        // Net type, strength dump, cell list and error text each get their own view, and initData
        // writes only to these four.
        netView = (TextView) findViewById(R.id.tv_info_net);
        strengthView = (TextView) findViewById(R.id.tv_info_strength);
        allCellView = (TextView) findViewById(R.id.tv_info_all_cell);
        crashLogView = (TextView) findViewById(R.id.tv_info_crash);
        // The handler must exist before sendMessageDelay runs, because that method dereferences
        // mMainHandler.
        initHandler();
        // A zero delay still goes through the queue, so the first refresh runs after onCreate
        // returns, not inside it.
        sendMessageDelay(0);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message, which breaks the self-rescheduling chain;
        // without it initData would keep firing after the activity is gone.
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void initData() {
        // netType, mSignalStrength and mPhoneManager are not declared here, so they come from
        // BaseActivity, which fills them.
        netView.setText(netType);
        // With no strength object yet, only the net type is updated; the handler still
        // reschedules, so this is retried every second.
        if (mSignalStrength != null) {
            try {
                // Each getter is looked up by name on the object's runtime class. A missing one
                // throws NoSuchMethodException to the outer catch, which skips every later step,
                // including the strength text and the cell list. The (int) cast unboxes the
                // Integer that invoke returns.
                int snr = (int) mSignalStrength.getClass().getMethod("getEvdoSnr").invoke(mSignalStrength);
                int rx2g = (int) mSignalStrength.getClass().getMethod("getCdmaDbm").invoke(mSignalStrength);
                int ecio2g = (int) mSignalStrength.getClass().getMethod("getCdmaEcio").invoke(mSignalStrength);
                int rx3g = (int) mSignalStrength.getClass().getMethod("getEvdoDbm").invoke(mSignalStrength);
                int ecio3g = (int) mSignalStrength.getClass().getMethod("getEvdoEcio").invoke(mSignalStrength);

                // Integer.MAX_VALUE marks an unavailable value
                CellCdma cellCdma = new CellCdma();
                // Unavailable readings become an empty string instead of the sentinel number.
                cellCdma.setSnr(snr == Integer.MAX_VALUE ? "" : String.valueOf(snr));
                cellCdma.setRx2g(rx2g == Integer.MAX_VALUE ? "" : String.valueOf(rx2g));
                // The platform reports Ec/Io in tenths of a dB, so a raw -85 becomes "-8.5".
                cellCdma.setEcio2g(ecio2g == Integer.MAX_VALUE ? "" : String.valueOf(ecio2g / 10.0f));
                cellCdma.setRx3g(rx3g == Integer.MAX_VALUE ? "" : String.valueOf(rx3g));
                cellCdma.setEcio3g(ecio3g == Integer.MAX_VALUE ? "" : String.valueOf(ecio3g / 10.0f));

                // These values feed the on-screen dump unconverted, so an unavailable reading
                // prints as 2147483647.
                int gsmSignalStrength = (int) mSignalStrength.getClass().getMethod("getGsmSignalStrength").invoke(mSignalStrength);
                int getGsmBitErrorRate = (int) mSignalStrength.getClass().getMethod("getGsmBitErrorRate").invoke(mSignalStrength);
                int getCdmaDbm = (int) mSignalStrength.getClass().getMethod("getCdmaDbm").invoke(mSignalStrength);
                int getCdmaEcio = (int) mSignalStrength.getClass().getMethod("getCdmaEcio").invoke(mSignalStrength);
                int getEvdoDbm = (int) mSignalStrength.getClass().getMethod("getEvdoDbm").invoke(mSignalStrength);
                int getEvdoEcio = (int) mSignalStrength.getClass().getMethod("getEvdoEcio").invoke(mSignalStrength);
                int getEvdoSnr = (int) mSignalStrength.getClass().getMethod("getEvdoSnr").invoke(mSignalStrength);
                int getLteSignalStrength = (int) mSignalStrength.getClass().getMethod("getLteSignalStrength").invoke(mSignalStrength);
                int getLteRsrp = (int) mSignalStrength.getClass().getMethod("getLteRsrp").invoke(mSignalStrength);
                int getLteRsrq = (int) mSignalStrength.getClass().getMethod("getLteRsrq").invoke(mSignalStrength);
                int getLteRssnr = (int) mSignalStrength.getClass().getMethod("getLteRssnr").invoke(mSignalStrength);
                int getLteCqi = (int) mSignalStrength.getClass().getMethod("getLteCqi").invoke(mSignalStrength);
                // getLteRsrpBoost is gone from newer platforms (Android 11 on): there it shows as
                // unavailable, 2147483647, and the rest of the refresh goes on.
                int getLteRsrpBoost = Integer.MAX_VALUE;
                try {
                    // Only NoSuchMethodException is swallowed here; a failure inside the call
                    // itself still goes to the outer catch.
                    getLteRsrpBoost = (int) mSignalStrength.getClass().getMethod("getLteRsrpBoost").invoke(mSignalStrength);
                } catch (NoSuchMethodException ignored) {
                }
                int getLevel = (int) mSignalStrength.getClass().getMethod("getLevel").invoke(mSignalStrength);
                int getAsuLevel = (int) mSignalStrength.getClass().getMethod("getAsuLevel").invoke(mSignalStrength);
                int getDbm = (int) mSignalStrength.getClass().getMethod("getDbm").invoke(mSignalStrength);
                int getGsmDbm = (int) mSignalStrength.getClass().getMethod("getGsmDbm").invoke(mSignalStrength);
                int getGsmLevel = (int) mSignalStrength.getClass().getMethod("getGsmLevel").invoke(mSignalStrength);
                int getGsmAsuLevel = (int) mSignalStrength.getClass().getMethod("getGsmAsuLevel").invoke(mSignalStrength);
                int getCdmaLevel = (int) mSignalStrength.getClass().getMethod("getCdmaLevel").invoke(mSignalStrength);
                int getCdmaAsuLevel = (int) mSignalStrength.getClass().getMethod("getCdmaAsuLevel").invoke(mSignalStrength);
                int getEvdoLevel = (int) mSignalStrength.getClass().getMethod("getEvdoLevel").invoke(mSignalStrength);
                int getEvdoAsuLevel = (int) mSignalStrength.getClass().getMethod("getEvdoAsuLevel").invoke(mSignalStrength);
                int getLteDbm = (int) mSignalStrength.getClass().getMethod("getLteDbm").invoke(mSignalStrength);
                int getLteLevel = (int) mSignalStrength.getClass().getMethod("getLteLevel").invoke(mSignalStrength);
                int getLteAsuLevel = (int) mSignalStrength.getClass().getMethod("getLteAsuLevel").invoke(mSignalStrength);
                // isGsm returns a boolean, so this cast unboxes a Boolean, not an Integer.
                boolean isGsm = (boolean) mSignalStrength.getClass().getMethod("isGsm").invoke(mSignalStrength);
                int getTdScdmaDbm = (int) mSignalStrength.getClass().getMethod("getTdScdmaDbm").invoke(mSignalStrength);
                int getTdScdmaLevel = (int) mSignalStrength.getClass().getMethod("getTdScdmaLevel").invoke(mSignalStrength);
                int getTdScdmaAsuLevel = (int) mSignalStrength.getClass().getMethod("getTdScdmaAsuLevel").invoke(mSignalStrength);
                // One "name === value" line per getter, in a fixed order, with isGsm last.
                strengthView.setText(
                        "getGsmSignalStrength === " + gsmSignalStrength + "\n" +
                                "getGsmBitErrorRate === " + getGsmBitErrorRate + "\n" +
                                "getCdmaDbm === " + getCdmaDbm + "\n" +
                                "getCdmaEcio === " + getCdmaEcio + "\n" +
                                "getEvdoDbm === " + getEvdoDbm + "\n" +
                                "getEvdoEcio === " + getEvdoEcio + "\n" +
                                "getEvdoSnr === " + getEvdoSnr + "\n" +
                                "getLteSignalStrength === " + getLteSignalStrength + "\n" +
                                "getLteRsrp === " + getLteRsrp + "\n" +
                                "getLteRsrq === " + getLteRsrq + "\n" +
                                "getLteRssnr === " + getLteRssnr + "\n" +
                                "getLteCqi === " + getLteCqi + "\n" +
                                "getLteRsrpBoost === " + getLteRsrpBoost + "\n" +
                                "getLevel === " + getLevel + "\n" +
                                "getAsuLevel === " + getAsuLevel + "\n" +
                                "getDbm === " + getDbm + "\n" +
                                "getGsmDbm === " + getGsmDbm + "\n" +
                                "getGsmLevel === " + getGsmLevel + "\n" +
                                "getGsmAsuLevel === " + getGsmAsuLevel + "\n" +
                                "getCdmaLevel === " + getCdmaLevel + "\n" +
                                "getCdmaAsuLevel === " + getCdmaAsuLevel + "\n" +
                                "getEvdoLevel === " + getEvdoLevel + "\n" +
                                "getEvdoAsuLevel === " + getEvdoAsuLevel + "\n" +
                                "getLteDbm === " + getLteDbm + "\n" +
                                "getLteLevel === " + getLteLevel + "\n" +
                                "getLteAsuLevel === " + getLteAsuLevel + "\n" +
                                "getTdScdmaDbm === " + getTdScdmaDbm + "\n" +
                                "getTdScdmaLevel === " + getTdScdmaLevel + "\n" +
                                "getTdScdmaAsuLevel === " + getTdScdmaAsuLevel + "\n" +
                                "isGsm === " + (isGsm? "true" : "false") + "\n");
                // The list's toString prints every CellInfo in brackets, separated by commas. An
                // exception here, such as a permission denial, goes to the crash view after the
                // strength text is already set.
                List<CellInfo> cellInfoList = mPhoneManager.getAllCellInfo();
                allCellView.setText(cellInfoList.toString());
            } catch (Exception e) {
                // The crash view shows the latest failure's message, while the other views keep
                // whatever the last successful step wrote.
                crashLogView.setText(e.getMessage());
            }
        }
    }

    private void initHandler() {
        // A Handler built without a looper attaches to the creating thread's looper, here the main
        // thread, so initData may touch views directly.
        mMainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // refresh the info and schedule the next update
                initData();
                // The next refresh is queued only after this one finishes, so the period is one
                // second plus the refresh time.
                sendMessageDelay(1000);
            }
        };
    }

    /**
     * Both the what value and the bundle are ignored by the handler shown, so any message triggers
     * a refresh. Every handled message queues one more, so each extra call starts another
     * repeating chain.
     */
    public void sendMessageDelay(long sleepTime) {
        Message msg = new Message();
        msg.what = 100;
        Bundle bundle = new Bundle();
        bundle.putString("UPDATE", "UPDATE_TIME");
        msg.setData(bundle);
        mMainHandler.sendMessageDelayed(msg, sleepTime);
    }
}
