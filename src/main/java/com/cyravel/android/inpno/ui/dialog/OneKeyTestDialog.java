/*
 * Runs a timed test from a dialog. The user picks a preset or custom number of minutes, and a
 * start click converts it to seconds, swaps the controls for a countdown label and posts the first
 * tick. Each tick through the handler shows the remaining time and reposts itself a second later,
 * until the count drops below zero and the test stops. The listener hears "oneKey_test" with 0 on
 * start and 1 on stop. A wake lock is acquired for the test and released by the stop,
 * cancel-button and cancel paths.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.WakeLockManager;
import com.cyravel.android.inpno.view.RegionNumberEditText;
import com.cyravel.android.inpno.view.spinner.KeyValueBean;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OneKeyTestDialog extends Dialog {

    private TextView mTvCancel;
    private TextView mTvController;
    private TextView mTvCountDown;
    private NiceSpinner mNsDuration;
    private ViewGroup mGroupDef;
    private RegionNumberEditText mEtDef;

    private IDialogCallback mListener;
    private MyHandler mHandler;
    private WakeLockManager mWakeLockManager;

    /**
     * True while a test runs. It is flipped by the start/finish button before startTest or
     * stopTest is chosen.
     */
    private boolean mTesting;

    private List<KeyValueBean> mDurationList;

    private static final int MSG_COUNT_DOWN = 1;

    /**
     * Seconds left in the current test. startTest sets it, and each countdown tick lowers it by
     * one.
     */
    private int countDownSec;

    public OneKeyTestDialog(Context context, IDialogCallback listener) {
        super(context);

        mListener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_key, null);

        setContentView(view);
        mHandler = new MyHandler(this);
        mWakeLockManager = new WakeLockManager(context);

        initViews(view);
    }

    private void initViews(View view) {
        mGroupDef = findViewById(R.id.ll_def);
        mEtDef = findViewById(R.id.et_def);
        mEtDef.setRegion(60, 1);
        // The custom field starts at 5, the same value startTest falls back to when the field is
        // empty.
        mEtDef.setText("5");

        mNsDuration = findViewById(R.id.ns_duration);
        mDurationList = new ArrayList<>();

        mDurationList.add(new KeyValueBean("5", "5分钟"));
        mDurationList.add(new KeyValueBean("10", "10分钟"));
        mDurationList.add(new KeyValueBean("20", "20分钟"));
        mDurationList.add(new KeyValueBean("30", "30分钟"));
        // The key "def" is not a number, so startTest's parse fails for it and the custom field is
        // used instead.
        mDurationList.add(new KeyValueBean("def", "自定义"));
        mNsDuration.attachDataSource(mDurationList);
        mNsDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the custom entry shows its input group, puts the cursor after the
                // existing text and focuses the group. Any other entry hides the group.
                if (TextUtils.equals(mDurationList.get(mNsDuration.getSelectedIndex()).getKey(), "def")) {
                    mGroupDef.setVisibility(View.VISIBLE);
                    mEtDef.setSelection(mEtDef.getText().length());
                    mGroupDef.requestFocus();
                } else {
                    mGroupDef.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTvCountDown = findViewById(R.id.count_down);

        setClickEvent(view);
    }

    private void setClickEvent(View view) {
        mTvController = view.findViewById(R.id.tv_start);
        mTvController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the branch, so the first click starts a test and the
                // next click finishes it.
                mTesting = !mTesting;
                if (mTesting) {
                    startTest();
                } else {
                    stopTest();
                }
            }
        });

        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNegativeClick(OneKeyTestDialog.this);
                }
                // The wake lock is released here even when no test was started.
                mWakeLockManager.releaseWakeLock();
                dismiss();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Pending ticks are removed first, so no countdown message runs after the dialog
                // is cancelled.
                mHandler.removeMessages(MSG_COUNT_DOWN);
                // A running test ends here, as the finish button ends it.
                if (mTesting) {
                    mTesting = false;
                    stopTest();
                }
                if (mListener != null) {
                    mListener.onNegativeClick(OneKeyTestDialog.this);
                }
                mWakeLockManager.releaseWakeLock();
            }
        });

        // Touches outside the dialog do not cancel it. The back key still does, which runs the
        // listener above.
        setCanceledOnTouchOutside(false);
    }

    private void startTest() {
        String itemKey = mDurationList.get(mNsDuration.getSelectedIndex()).getKey();
        try {
            // Preset keys count minutes, so "10" gives 600 seconds. For "def", parseInt throws and
            // the custom text is read instead, or "5" if that text is empty.
            countDownSec = 60 * Integer.parseInt(itemKey);
        } catch (NumberFormatException e) {
            String defCnt = mEtDef.getText().toString();
            if (TextUtils.isEmpty(defCnt)) {
                defCnt = "5";
            }
            countDownSec = 60 * Integer.parseInt(defCnt);
        }

        // While a test runs, the start button becomes the finish button, and cancel and the
        // duration inputs are hidden.
        mTvController.setText(R.string.finish_test);
        mTvCancel.setVisibility(View.GONE);
        mNsDuration.setVisibility(View.GONE);
        mGroupDef.setVisibility(View.GONE);
        mTvCountDown.setVisibility(View.VISIBLE);
        // The first tick is sent at once, so the full duration appears immediately.
        mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
        if (mListener != null) {
            mListener.onGetParams("oneKey_test", 0);
        }
        mWakeLockManager.acquireWakeLock();
    }

    private void stopTest() {
        // Removing queued ticks stops the countdown before the dialog closes and the listener is
        // told the test ended.
        mHandler.removeMessages(MSG_COUNT_DOWN);
        dismiss();
        if (mListener != null) {
            mListener.onGetParams("oneKey_test", 1);
        }
        mWakeLockManager.releaseWakeLock();
    }

    /**
     * Posts countdown ticks to the dialog and changes its countdown field and label directly.
     */
    private static class MyHandler extends Handler {
        private WeakReference<OneKeyTestDialog> mReference;
        private OneKeyTestDialog mDialog;

        MyHandler(OneKeyTestDialog dialog) {
            mReference = new WeakReference<>(dialog);
            mDialog = mReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mDialog.mHandler != null) {
                switch (msg.what) {
                    case MSG_COUNT_DOWN:
                        // Shows the remaining time as minutes and seconds. For example, 125
                        // seconds gives 2 and 5.
                        String time = mDialog.getContext().getString(R.string.count_down_format, mDialog.countDownSec / 60, mDialog.countDownSec % 60);
                        mDialog.mTvCountDown.setText(time);
                        mDialog.countDownSec--;
                        // With 300 seconds, the label shows 5 minutes 0 seconds first. After 0 is
                        // shown, the count becomes -1 and stopTest runs, about 300 seconds after
                        // the first tick.
                        if (mDialog.countDownSec < 0) {
                            mDialog.stopTest();
                        } else {
                            sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
