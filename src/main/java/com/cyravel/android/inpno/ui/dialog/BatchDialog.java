/*
 * Collects the settings for a new batch and hands them to an IDialogCallback as a BatchBean. The
 * settings are a description, a scene, a sampling interval from a seek bar, the network operator
 * code and, for indoor and Wi-Fi batches, a sampling mode. The batch type given to the constructor
 * decides which scene and mode lists are built and whether the mode row is shown. For outdoor
 * batches, picking the railway scene caps the seek bar. Start only reports the parameters and
 * leaves the dialog open, while both Stop and cancelling report onNegativeClick.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.BatchBean;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.OperatorUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.view.seekbar.BubbleSeekBar;
import com.cyravel.android.inpno.view.spinner.KeyValueBean;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;

import java.util.ArrayList;
import java.util.List;

public class BatchDialog extends Dialog implements BubbleSeekBar.OnProgressChangedListener {
    /**
     * Starting seek bar position in seconds, and also the seek bar maximum in the outdoor railway
     * scene; addBatch turns it into 1000 ms.
     */
    private static final float DEFAULT_SAMPLING_FREQUENCY = 1.0f;

    private IDialogCallback mListener;
    private ViewGroup mGroupMode, mGroupFreq;
    private EditText mEtDesc;
    private NiceSpinner mNsMode, mNsScene, mNsOperator;
    private List<KeyValueBean> mModeList, mSceneList;
    private BubbleSeekBar mSeekBar;
    private TextView mTvFreq;
    /**
     * Compared with the Variable.BATCH_TYPE_* constants; fixed at construction, it picks the scene
     * and mode lists and decides whether the railway cap applies.
     */
    private int mBatchType;
    private LinearLayout mOperatorLayout;

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param listener  回调
     * @param batchType 事件类型
     */
    public BatchDialog(Context context, IDialogCallback listener, int batchType) {
        super(context);
        this.mListener = listener;
        this.mBatchType = batchType;

        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_batch, null);
        setContentView(view);
        initViews(view);
    }

    private void initViews(View view) {
        // Both groups are looked up before initScenes runs below, because initScenes sets
        // mGroupMode's visibility.
        mGroupMode = (ViewGroup) view.findViewById(R.id.ll_mode);
        mGroupFreq = (ViewGroup) view.findViewById(R.id.ll_freq);
        mNsMode = (NiceSpinner) view.findViewById(R.id.ns_sampling_mode);
        mNsMode.attachDataSource(initModes());
        mNsMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "auto" entry from initModes; only that mode shows the
                // frequency row, while "manual" and "walk" hide it.
                if (position == 0) {
                    mGroupFreq.setVisibility(View.VISIBLE);
                } else {
                    mGroupFreq.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mEtDesc = (EditText) view.findViewById(R.id.et_desc);

        mNsScene = (NiceSpinner) view.findViewById(R.id.ns_scene);
        mNsScene.attachDataSource(initScenes());
        // Defaults to the first scene: road for outdoor batches, key "0" for the others.
        mNsScene.setSelectedIndex(0);

        mTvFreq = (TextView) view.findViewById(R.id.tv_freq);
        mSeekBar = (BubbleSeekBar) view.findViewById(R.id.seek_bar);
        mSeekBar.setOnProgressChangedListener(this);
        mSeekBar.setProgress(DEFAULT_SAMPLING_FREQUENCY);

        // The railway cap only applies to outdoor batches, the only type whose scene list has the
        // railway entry at position 1.
        if (mBatchType == Variable.BATCH_TYPE_OUTDOOR) {
            mNsScene.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 1 is the railway entry in initScenes; after capping the maximum at
                    // 1.0 s, the label is rewritten from the progress read back from the seek bar.
                    if (position == 1) {
                        //高铁场景
                        mSeekBar.setMax(DEFAULT_SAMPLING_FREQUENCY);
                        setFrequency(mSeekBar.getProgressFloat());
                    } else {
                        // Every other outdoor scene allows up to 2.0 s.
                        mSeekBar.setMax(2.0f);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        setClickEvent(view);
    }

    /**
     * Only indoor and Wi-Fi batches get modes. For any other type the list stays empty, which
     * addBatch checks before reading a mode.
     */
    private List<KeyValueBean> initModes() {
        mModeList = new ArrayList<>();
        if (mBatchType == Variable.BATCH_TYPE_INDOOR || mBatchType == Variable.BATCH_TYPE_WIFI) {
            mModeList.add(new KeyValueBean("auto", "自动打点"));
            mModeList.add(new KeyValueBean("manual", "手动打点"));
            mModeList.add(new KeyValueBean("walk", "边走边打"));
        }

        return mModeList;
    }

    /**
     * Keys must parse as int because addBatch passes them to Integer.parseInt. Outdoor scenes use
     * the Variable scene constants, and other types use "0" to "2".
     */
    private List<KeyValueBean> initScenes() {
        mSceneList = new ArrayList<>();
        if (mBatchType == Variable.BATCH_TYPE_OUTDOOR) {
            mSceneList.add(new KeyValueBean(String.valueOf(Variable.SCENE_TYPE_ROAD), "道路"));
            mSceneList.add(new KeyValueBean(String.valueOf(Variable.SCENE_TYPE_RAILWAY), "高铁"));
            mSceneList.add(new KeyValueBean(String.valueOf(Variable.SCENE_TYPE_FREEWAY), "高速"));
            mSceneList.add(new KeyValueBean(String.valueOf(Variable.SCENE_TYPE_OTHERS), "其他"));

            mGroupMode.setVisibility(View.GONE);
        } else {
            mSceneList.add(new KeyValueBean("0", "小区"));
            mSceneList.add(new KeyValueBean("1", "楼宇"));
            mSceneList.add(new KeyValueBean("2", "其他"));

            mGroupMode.setVisibility(View.VISIBLE);
        }

        return mSceneList;
    }

    private void setClickEvent(View view) {
        view.findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBatch();
            }
        });

        // Stop reports onNegativeClick and then dismisses; dismiss does not fire the cancel
        // listener, so the callback runs once.
        view.findViewById(R.id.tv_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNegativeClick(BatchDialog.this);
                }
                BatchDialog.this.dismiss();
            }
        });

        // Covers the back key, which cancels the dialog without passing through Stop.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onNegativeClick(BatchDialog.this);
                }
            }
        });

        // Touching outside the dialog does nothing, but the back key still cancels it.
        this.setCanceledOnTouchOutside(false);
    }

    private void addBatch() {
        String desc = mEtDesc.getText().toString();
        // An empty description shows a toast and sends nothing, so the user can correct it in
        // place.
        if (TextUtils.isEmpty(desc)) {
            ToastUtil.showToast(getContext(), R.string.desc_null);
            return;
        }

        BatchBean bean = new BatchBean();
        bean.setDescription(desc);
        // Seconds become whole milliseconds, truncated: 1.5 gives 1500, and 0.3337 gives 333.
        bean.setFreqMs((int) (mSeekBar.getProgressFloat() * 1000));

        int selectedIndex = mNsScene.getSelectedIndex();
        // The spinner index is used directly on mSceneList, so the list must stay in the order it
        // was attached.
        KeyValueBean item = mSceneList.get(selectedIndex);
        if (item != null) {
            bean.setSceneId(Integer.parseInt(item.getKey()));
            bean.setSceneName(item.getValue());
        }
        // The operator of the serving network, as the outdoor and Wi-Fi tests take it.
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator returns the MCC+MNC string. Null is passed when the telephony service
        // is unavailable.
        bean.setOperatorId(OperatorUtil.getOperatorId(tm == null ? null : tm.getNetworkOperator()));

        // Only indoor and Wi-Fi batches have modes, so outdoor beans leave the sampling mode
        // unset.
        if (mModeList != null && mModeList.size() > 0) {
            KeyValueBean modeItem = mModeList.get(mNsMode.getSelectedIndex());
            if (modeItem != null) {
                bean.setSamplingMode(modeItem.getKey());
            }
        }

        // The dialog is not dismissed here; closing it after Start is left to the callback.
        if (mListener != null) {
            mListener.onGetParams(bean);
        }
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Keeps the label in step with the thumb while it moves.
        setFrequency(progressFloat);
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Rewrites the label with the final value once the seek bar settles.
        setFrequency(progressFloat);
    }

    private void setFrequency(float progressFloat) {
        // Formats the seconds through the freq_sec_ex resource, with the float as its argument.
        mTvFreq.setText(getContext().getString(R.string.freq_sec_ex, progressFloat));
    }
}
