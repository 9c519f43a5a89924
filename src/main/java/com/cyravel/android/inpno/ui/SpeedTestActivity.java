/*
 * Runs a download phase and then an upload phase. Each phase ends on its task's success or on
 * mTimeout after PHASE_MS, whichever comes first. Pressing start disables the button and calls
 * startPhase(false); finishPhase records the download figures and calls startPhase(true), and
 * after the upload it calls stop, which re-enables the button. Each task hands its byte count to
 * countBytes, and each progress result calls showCurrent, which samples a rate from the bytes
 * gained since the last sample. Every phase gets a new task and tag, and cancelTask clears mTask
 * so that callbacks of an ended task are ignored.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.task.DownloadRateTask;
import com.cyravel.android.inpno.task.UploadRateTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.NetSpeedUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * Speed test: a download, then an upload, each stopped after at most 5 s, against the server's
 * speed-test endpoints; the dial and the labels show current, peak and average rates of the bytes
 * the transfer reports, as in FtpActivity.
 */
public class SpeedTestActivity extends BaseActivity {
    /**
     * Size handed to both tasks; if a transfer of this size completes before PHASE_MS, the phase
     * ends early.
     */
    private static final int SIZE_MB = 10;
    private static final long PHASE_MS = 5000;
    /** The dial's zero lies this many degrees left of straight up. */
    private static final float DIAL_START = -120;

    private ImageView mBoardView;
    private View mPointerView;
    private TextView mCurrentSpeedView;
    private TextView mStatusView;
    private TextView mDownloadSpeedView;
    private TextView mDownloadPeakView;
    private TextView mUploadSpeedView;
    private TextView mUploadPeakView;
    private View mStartView;

    private final Handler mHandler = new Handler();
    /** The running transfer; results from any other task are ignored. */
    private CyravelNetTask mTask;
    /**
     * A fresh object for each phase; OkGo cancels that phase's requests by this tag.
     */
    private Object mTag;
    /**
     * Tells which phase is running, and so picks the dial rotation, the labels and the failure
     * text.
     */
    private boolean mUpload;
    /** Bytes moved so far by the running transfer. */
    private long mBytes;
    /**
     * Bytes and time at the last sample; the current rate is measured from here.
     */
    private long mLastBytes;
    /**
     * Start of the phase, used for the average rate.
     */
    private long mInitialTime;
    private long mLastTime;
    /**
     * Highest sampled rate in this phase, in bytes per second.
     */
    private long mPeak;

    /**
     * Ends a phase after PHASE_MS even if the transfer hasn't finished. cancelTask removes it, so
     * it can't end the next phase.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finishPhase();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.screen_speed_test_title);
        }
        mBoardView = (ImageView) findViewById(R.id.iv_board);
        mBoardView.setBackgroundResource(R.drawable.btn_speeddownload);
        mPointerView = findViewById(R.id.ll_pointer);
        mPointerView.setRotation(DIAL_START);
        mCurrentSpeedView = (TextView) findViewById(R.id.tv_current_speed);
        mStatusView = (TextView) findViewById(R.id.tv_current_status);
        mDownloadSpeedView = (TextView) findViewById(R.id.tv_download_average_speed);
        mDownloadPeakView = (TextView) findViewById(R.id.tv_download_peak);
        mUploadSpeedView = (TextView) findViewById(R.id.tv_upload_average_speed);
        mUploadPeakView = (TextView) findViewById(R.id.tv_upload_peak);
        mStartView = findViewById(R.id.btn_start);
        mStartView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The button stays disabled until stop, so a second test can't start while one is
                // running.
                mStartView.setEnabled(false);
                mDownloadSpeedView.setText("下载平均速率：--");
                mDownloadPeakView.setText("下载峰值速率：--");
                mUploadSpeedView.setText("上传平均速率：--");
                mUploadPeakView.setText("上传峰值速率：--");
                startPhase(false);
            }
        });
    }

    private void startPhase(boolean upload) {
        mUpload = upload;
        mBoardView.setBackgroundResource(upload ? R.drawable.btn_speedupload : R.drawable.btn_speeddownload);
        mStatusView.setText(upload ? "当前状态：上传中..." : "当前状态：下载中...");
        mCurrentSpeedView.setText("");
        rotate(0);
        mPeak = 0;
        mBytes = mLastBytes = 0;
        mInitialTime = mLastTime = System.currentTimeMillis();
        // Both subclasses record currentSize from each Progress through countBytes, then leave the
        // rest to the base class.
        final CyravelNetTask task = upload
                ? new UploadRateTask(this, new File(Variable.FILE_DIRECTOR_TEST_UPLOAD, "testUpload.txt"), SIZE_MB) {
                    @Override
                    public CyravelNetResult onNetProgress(Progress progress) {
                        countBytes(this, progress);
                        return super.onNetProgress(progress);
                    }
                }
                : new DownloadRateTask(this, Variable.FILE_DIRECTOR_TEST_DOWNLOAD, "testSpeed.dat", SIZE_MB) {
                    @Override
                    public CyravelNetResult onNetProgress(Progress progress) {
                        countBytes(this, progress);
                        return super.onNetProgress(progress);
                    }
                };
        mTag = new Object();
        task.setTag(mTag);
        // No loading dialog is shown; the dial and the labels show the progress instead.
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult result) {
                // Drops null results and results from a cancelled or replaced task.
                if (cyravelNetTask != mTask || result == null) {
                    return;
                }
                if (result.isProgress()) {
                    showCurrent();
                } else if (result.isSuccess()) {
                    finishPhase();
                } else {
                    stop(mUpload ? "当前状态：上传失败" : "当前状态：下载失败");
                }
            }
        });
        // Set before execute so that even the first callback passes the mTask check.
        mTask = task;
        task.execute();
        mHandler.postDelayed(mTimeout, PHASE_MS);
    }

    private void countBytes(CyravelNetTask task, Progress progress) {
        if (task == mTask && progress != null) {
            mBytes = progress.currentSize;
        }
    }

    private void showCurrent() {
        long now = System.currentTimeMillis();
        long nowBytes = mBytes;
        long elapsed = now - mLastTime;
        // Rates over shorter spans than this swing too far to be read.
        if (elapsed < 200) {
            return;
        }
        // Rate in bytes per second since the last sample. For example, 1,250,000 bytes in 500 ms
        // gives 2,500,000 B/s, which becomes 20,000,000 after the ×8 below. Samples under 200 ms
        // are skipped above, so elapsed is never zero here.
        long speed = (nowBytes - mLastBytes) * 1000 / elapsed;
        mLastBytes = nowBytes;
        mLastTime = now;
        mPeak = Math.max(mPeak, speed);
        NetSpeedUtil util = NetSpeedUtil.getInstance();
        rotate(mUpload ? util.getUploadRotation(speed * 8) : util.getDownloadRotation(speed * 8));
        mCurrentSpeedView.setText(FileUtil.formatSpeed(speed * 8));
    }

    /**
     * Ends the running transfer (finished or timed out), shows its figures, then goes on to the
     * upload or ends the test.
     */
    private void finishPhase() {
        // Takes a last sample first; the sample is skipped if less than 200 ms have passed since
        // the previous one.
        showCurrent();
        long elapsed = System.currentTimeMillis() - mInitialTime;
        // Average over the whole phase from mInitialTime; a phase that ends within the same
        // millisecond shows "--".
        String average = elapsed > 0 ? FileUtil.formatSpeed(mBytes, elapsed) : "--";
        // For example, 3,000,000 bytes in 1500 ms averages 2,000,000 B/s, which becomes the peak
        // if no sample was higher.
        if (elapsed > 0) {
            // A transfer shorter than one reading still has its average as the peak.
            mPeak = Math.max(mPeak, mBytes * 1000 / elapsed);
        }
        String peak = FileUtil.formatSpeed(mPeak * 8);
        if (mUpload) {
            mUploadSpeedView.setText("上传平均速率：" + average);
            mUploadPeakView.setText("上传峰值速率：" + peak);
            stop("当前状态：测速完成");
        } else {
            mDownloadSpeedView.setText("下载平均速率：" + average);
            mDownloadPeakView.setText("下载峰值速率：" + peak);
            // The download's task, tag and timeout must be cleared before startPhase posts a new
            // timeout and sets a new task.
            cancelTask();
            startPhase(true);
        }
    }

    /**
     * Ends the test after completion or failure: cancels the transfer, shows the status, returns
     * the pointer to zero and re-enables start.
     */
    private void stop(String status) {
        cancelTask();
        mStatusView.setText(status);
        mCurrentSpeedView.setText("");
        rotate(0);
        mStartView.setEnabled(true);
    }

    /**
     * Removing the timeout, clearing mTask and cancelling the tag turn any late callback or timer
     * of the ended phase into a no-op. A second call does nothing more, because mTag is then null.
     */
    private void cancelTask() {
        mHandler.removeCallbacks(mTimeout);
        mTask = null;
        if (mTag != null) {
            OkGo.getInstance().cancelTag(mTag);
            mTag = null;
        }
    }

    /**
     * Angles are relative to the dial's zero; each move is animated over 200 ms.
     */
    private void rotate(float rotation) {
        mPointerView.animate().rotation(DIAL_START + rotation).setDuration(200);
    }

    @Override
    protected void onDestroy() {
        // Stops the transfer and the timer before the views go away.
        cancelTask();
        super.onDestroy();
    }
}
