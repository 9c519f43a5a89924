/*
 * Runs a timed network speed test on one screen: a size dialog leads to onGetParams, which starts
 * either a download task or an upload of a locally generated file. Progress callbacks sample the
 * device-wide TrafficStats byte counters to compute the current rate, turn the gauge pointer and
 * track the peak. Download and upload share the timestamp and pointer fields, which works because
 * both buttons are disabled while a test runs. A test ends on success, on failure, or after a
 * five-second Handler timeout that cancels the request and reports what was measured so far. The
 * cancel flags make later callbacks from a cancelled task return early.
 */
package com.cyravel.android.inpno.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.task.DownloadRateTask;
import com.cyravel.android.inpno.task.UploadRateTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.NetSpeedUtil;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * FTP测试界面
 */
public class FtpActivity extends BaseActivity implements IDialogCallback {

    /**
     * Each constant serves as the task id, as the tag cancelled on timeout, and as the id read
     * back in onGetParams, where any id other than TASK_ID_TEST_DOWNLOAD starts an upload.
     */
    private static final int TASK_ID_TEST_DOWNLOAD = 0;
    private static final int TASK_ID_TEST_UPLOAD = 1;

    private TextView mDownloadSpeedView = null;//下载平均速度
    private TextView mUploadSpeedView = null;//上传平均速度
    private TextView mCurrentSpeedView = null;//当前速度

    private ImageView mBoardView = null;//指针背景
    private ImageView mPointerView = null;//指针

    private TextView mCurrentStatusView = null;//当前状态
    private TextView mDownloadPeakView = null;//下载峰值
    private TextView mUploadPeakView = null;//上传峰值

    private TextView mDownloadView = null;//点击下载按钮
    private TextView mUploadView = null;//点击上传按钮

    private RotateAnimation rotateAnimation;
    /**
     * Angle the pointer was last animated to; startRotation begins each new animation here so the
     * needle moves on from where it stopped.
     */
    private float lastRotation;//角度

    /**
     * Peaks are kept in bytes per second and multiplied by 8 only when shown or turned into an
     * angle.
     */
    private long txPeak = 0;//上传峰值
    private long rxPeak = 0;//下载峰值

    /**
     * The initial counters and initialTime feed the average shown when a test ends.
     */
    private long initialTxBytes = 0;//初始上传流量
    private long initialRxBytes = 0;//初始下载流量
    /**
     * Counters from the previous sample, so each callback measures only the traffic since the last
     * one.
     */
    private long txBytes = 0;//实时上传流量
    private long rxBytes = 0;//实时下载流量

    /**
     * Shared by download and upload; each init method sets both to the start time.
     */
    private long time = 0;//实时时间戳
    private long initialTime = 0;//初始时间戳

    /**
     * Set by the timeout or onDestroy so results still arriving from a cancelled task cannot
     * overwrite the final figures.
     */
    private boolean isCancelDownload;//是否取消下载
    private boolean isCancelUpload;//是否取消上传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ftp_test_layout);

        initView();
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mDownloadSpeedView = (TextView) findViewById(R.id.tv_download_average_speed);
        mUploadSpeedView = (TextView) findViewById(R.id.tv_upload_average_speed);
        mCurrentSpeedView = (TextView) findViewById(R.id.tv_current_speed);
        mDownloadPeakView = (TextView) findViewById(R.id.tv_download_peak);
        mUploadPeakView = (TextView) findViewById(R.id.tv_upload_peak);
        mBoardView = (ImageView) findViewById(R.id.iv_board);
        mBoardView.setBackgroundResource(R.drawable.btn_speeddownload);
        mPointerView = (ImageView) findViewById(R.id.iv_pointer);
        mCurrentStatusView = (TextView) findViewById(R.id.tv_current_status);
        // Hidden until the first test starts.
        mCurrentStatusView.setVisibility(View.INVISIBLE);
        mDownloadView = (TextView) findViewById(R.id.tv_download);
        mUploadView = (TextView) findViewById(R.id.tv_upload);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The buttons only open the size dialog with their test id; the test itself starts in
        // onGetParams.
        mDownloadView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                DialogUtil.getInstance().showSpeedSizeDialog(FtpActivity.this, FtpActivity.this, TASK_ID_TEST_DOWNLOAD);
            }
        });
        mUploadView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                DialogUtil.getInstance().showSpeedSizeDialog(FtpActivity.this, FtpActivity.this, TASK_ID_TEST_UPLOAD);
            }
        });
    }

    /**
     * 测试FTP下载速度
     *
     * @param size 文件大小
     */
    private void download(int size) {
        // State is reset before the task starts so the first progress sample measures from this
        // moment.
        initDownloadState();
        mCurrentStatusView.setVisibility(View.VISIBLE);
        mCurrentStatusView.setText("当前状态：" + "准备下载");
        DownloadRateTask task = new DownloadRateTask(this, Variable.FILE_DIRECTOR_TEST_DOWNLOAD, "testSpeed.dat", size);
        task.setId(TASK_ID_TEST_DOWNLOAD);
        task.setTag(TASK_ID_TEST_DOWNLOAD);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        // Null results and results after cancellation are dropped. Progress and success share one
        // path, told apart by isProgress, and any other result is a failure that removes the
        // pending timeout so it cannot later overwrite the failure text.
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult result) {
                if (cyravelNetTask.getId() == TASK_ID_TEST_DOWNLOAD) {
                    if (result == null) {
                        return;
                    }
                    if (isCancelDownload) {
                        return;
                    }
                    if (result.isProgress() || result.isSuccess()) {
                        downloadStatus(result.isProgress());
                    } else {
                        mCurrentStatusView.setText("当前状态：下载失败");
                        mDownloadSpeedView.setText("下载平均速率：--");
                        mDownloadPeakView.setText("下载峰值速率：--");
                        mHandler.removeMessages(100);
                        setClickable(true);
                        stopRotation();
                    }
                }
            }
        });
        task.execute();
        // The timeout is armed after execute; if message 100 fires first, the handler cancels the
        // download and reports what was measured.
        sendDelay(100);
    }

    /**
     * 设置按钮是否可点击
     *
     * @param clickable boolean
     */
    private void setClickable(boolean clickable) {
        mDownloadView.setClickable(clickable);
        mUploadView.setClickable(clickable);
    }

    /**
     * Unlike download, the counters and pointer are reset only after the upload file exists, so
     * the time spent writing it is not part of the measured rate.
     */
    private void upload(int size) {
        mCurrentStatusView.setVisibility(View.VISIBLE);
        mCurrentStatusView.setText("当前状态：" + "创建文件中");
        boolean result = prepareFile();

        // No task or timeout has been started on this path, so the buttons must be re-enabled
        // here.
        if (!result) {
            mCurrentStatusView.setText("当前状态：" + "创建文件失败");
            setClickable(true);
            stopRotation();
            return;
        }

        mCurrentStatusView.setText("当前状态：" + "文件创建成功");
        initUploadState();
        UploadRateTask task = new UploadRateTask(this,
                new File(Variable.FILE_DIRECTOR_TEST_UPLOAD, "testUpload.txt"), size);
        task.setId(TASK_ID_TEST_UPLOAD);
        task.setTag(TASK_ID_TEST_UPLOAD);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        // Same filtering as the download listener, using the upload flag and timeout message 101.
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult result) {

                if (cyravelNetTask.getId() == TASK_ID_TEST_UPLOAD) {
                    if (result == null) {
                        return;
                    }
                    if (isCancelUpload) {
                        return;
                    }
                    if (result.isProgress() || result.isSuccess()) {
                        uploadStatus(result.isProgress());
                    } else {
                        mCurrentStatusView.setText("当前状态：上传失败");
                        mUploadSpeedView.setText("上传平均速率：--");
                        mUploadPeakView.setText("上传峰值速率：--");
                        mHandler.removeMessages(101);
                        setClickable(true);
                        stopRotation();
                    }
                }
            }
        });
        task.execute();

        sendDelay(101);
    }

    /**
     * 准备上传文件
     */
    private boolean prepareFile() {
        File csvDir = new File(Variable.FILE_DIRECTOR_TEST_UPLOAD);
        boolean success = true;
        if (!csvDir.exists()) {
            csvDir.mkdirs();
        }
        File file = new File(csvDir.getPath(), "testUpload.txt");
        // 创建文件
        if (!file.exists()) {
            try {
                boolean newFile = file.createNewFile();
                // If createNewFile returns false the file already appeared in between; it is left
                // unwritten and success stays true.
                if (newFile) {
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        for (int i = 0; i < 1000; i++) {
                            String content = "HTTP 协议可能是现在 Internet 上使用得最多、最重要的协议了，越来越多的 Java 应用程序需要直接通过 HTTP 协议来访问网络资源。\n" +
                                    "\n" +
                                    "    虽然在 JDK 的 java.net 包中已经提供了访问 HTTP 协议的基本功能，但是对于大部分应用程序来说，JDK 库本身提供的功能还不够丰富和灵活。HttpClient 用来提供高效的、最新的、功能丰富的支持 HTTP 协议的客户端编程工具包，并且它支持 HTTP 协议最新的版本和建议。\n" +
                                    "\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "HTTP 协议可能是现在 Internet 上使用得最多、最重要的协议了，越来越多的 Java 应用程序需要直接通过 HTTP 协议来访问网络资源。\n" +
                                    "\n" +
                                    "    虽然在 JDK 的 java.net 包中已经提供了访问 HTTP 协议的基本功能，但是对于大部分应用程序来说，JDK 库本身提供的功能还不够丰富和灵活。HttpClient 用来提供高效的、最新的、功能丰富的支持 HTTP 协议的客户端编程工具包，并且它支持 HTTP 协议最新的版本和建议。\n" +
                                    "\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "HTTP 协议可能是现在 Internet 上使用得最多、最重要的协议了，越来越多的 Java 应用程序需要直接通过 HTTP 协议来访问网络资源。\n" +
                                    "\n" +
                                    "    虽然在 JDK 的 java.net 包中已经提供了访问 HTTP 协议的基本功能，但是对于大部分应用程序来说，JDK 库本身提供的功能还不够丰富和灵活。HttpClient 用来提供高效的、最新的、功能丰富的支持 HTTP 协议的客户端编程工具包，并且它支持 HTTP 协议最新的版本和建议。\n" +
                                    "\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "    一般的情况下我们都是使用Chrome或者其他浏览器来访问一个WEB服务器，用来浏览页面查看信息或者提交一些数据、文件上传下载等等。所访问的这些页面有的仅仅是一些普通的页面，有的需要用户登录后方可使用，或者需要认证以及是一些通过加密方式传输，例如HTTPS。目前我们使用的浏览器处理这些情况都不会构成问题。但是一旦我们有需求不通过浏览器来访问服务器的资源呢？那该怎么办呢\n" +
                                    "";
                            fout.write(content.getBytes());
                        }
                    } finally {
                        // Closing in finally releases the stream even when a write throws; that
                        // exception then reaches the outer catch.
                        fout.close();
                    }
                }
            } catch (Exception e) {
                file.delete();
                success = false;
            }
        }
        return success;
    }

    /**
     * 初始化下载状态
     */
    private void initDownloadState() {
        mBoardView.setBackgroundResource(R.drawable.btn_speeddownload);
        isCancelDownload = false;
        rxPeak = 0;
        // lastRotation is zeroed first, so startRotation animates from 0 to 0 and the pointer
        // jumps to zero.
        lastRotation = 0;
        startRotation(lastRotation);
        initialRxBytes = TrafficStats.getTotalRxBytes();
        rxBytes = initialRxBytes;
        time = System.currentTimeMillis();
        initialTime = time;
    }

    /**
     * 初始化上传状态
     */
    private void initUploadState() {
        mBoardView.setBackgroundResource(R.drawable.btn_speedupload);
        isCancelUpload = false;
        txPeak = 0;
        // lastRotation is not reset here, so the pointer animates from its last angle back to 0.
        startRotation(0);
        initialTxBytes = TrafficStats.getTotalTxBytes();
        txBytes = initialTxBytes;
        time = System.currentTimeMillis();
        initialTime = time;
    }

    /**
     * 转动指针
     *
     * @param toDegrees 目标角度
     */
    private void startRotation(float toDegrees) {
        // Rotates about the view centre from the previous angle to toDegrees over 200 ms;
        // setFillAfter keeps the pointer at the end angle, and lastRotation is updated so the next
        // call starts there.
        rotateAnimation = new RotateAnimation(lastRotation,
                toDegrees,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);

        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        lastRotation = toDegrees;
        mPointerView.startAnimation(rotateAnimation);
    }

    /**
     * 停止指针偏转
     */
    private void stopRotation() {
        // Clearing the animation drops the kept end transform, so the pointer is drawn unrotated
        // again.
        mPointerView.clearAnimation();
        rotateAnimation = null;
    }

    /**
     * 下载回调
     *
     * @param isProgress boolean
     */
    private void downloadStatus(boolean isProgress) {
        long nowRxBytes = TrafficStats.getTotalRxBytes();
        long nowTime = System.currentTimeMillis();

        // TrafficStats counts all traffic on the device, so other apps' transfers during the test
        // are included in every figure.
        long elapsed = nowTime - time;
        // Bytes per second over the interval since the previous sample; the division by
        // milliseconds truncates before scaling. For example 250000 bytes in 200 ms gives 1250 *
        // 1000 = 1250000 B/s, passed on as 10000000 after * 8. A zero interval gives 0 instead of
        // dividing by zero.
        long speed = elapsed > 0 ? (nowRxBytes - rxBytes) / elapsed * 1000 : 0;
        float toRotation = NetSpeedUtil.getInstance().getDownloadRotation(speed * 8);
        // The sample advances even for a zero interval, so those bytes still count toward the
        // average but not the current rate.
        rxBytes = nowRxBytes;
        time = nowTime;
        startRotation(toRotation);

        if (speed > rxPeak) {
            rxPeak = speed;
        }
        // false is passed both on success and from the timeout, and ends the test with the average
        // and peak.
        if (isProgress) {
            mCurrentStatusView.setText("当前状态：下载中...");
            mCurrentSpeedView.setText("当前速率：" + FileUtil.formatSpeed(speed * 8));
        } else {
            // A timeout that is still pending is removed here so it does not finish the test a
            // second time.
            mHandler.removeMessages(100);
            mDownloadPeakView.setText("下载峰值速率：" + FileUtil.formatSpeed(rxPeak * 8));
            mCurrentStatusView.setText("当前状态：下载结束");
            mCurrentSpeedView.setText("");
            // The average uses total bytes and total milliseconds since initDownloadState, not the
            // per-sample rates.
            mDownloadSpeedView.setText("下载平均速率：" + FileUtil.formatSpeed((nowRxBytes - initialRxBytes), (nowTime - initialTime)));
            mDownloadView.setClickable(true);
            mUploadView.setClickable(true);
            stopRotation();
        }
    }

    /**
     * 上传回调
     *
     * @param isProgress boolean
     */
    private void uploadStatus(boolean isProgress) {
        long nowTxBytes = TrafficStats.getTotalTxBytes();
        long nowTime = System.currentTimeMillis();

        long elapsed = nowTime - time;
        // Same per-interval calculation as downloadStatus, using transmitted bytes.
        long speed = elapsed > 0 ? (nowTxBytes - txBytes) / elapsed * 1000 : 0;

        float toRotation = NetSpeedUtil.getInstance().getUploadRotation(speed * 8);

        txBytes = nowTxBytes;
        time = nowTime;
        startRotation(toRotation);

        if (speed > txPeak) {
            txPeak = speed;
        }
        if (isProgress) {
            mCurrentStatusView.setText("当前状态：上传中...");
            mCurrentSpeedView.setText("当前速率：" + FileUtil.formatSpeed(speed * 8));
        } else {
            // A timeout that is still pending is removed here so it does not finish the test a
            // second time.
            mHandler.removeMessages(101);
            mUploadPeakView.setText("上传峰值速率：" + FileUtil.formatSpeed(txPeak * 8));
            mCurrentStatusView.setText("当前状态：上传结束");
            mCurrentSpeedView.setText("");
            // As with download, the average covers everything since initUploadState, including
            // traffic from the partial interval cut off by a timeout.
            mUploadSpeedView.setText("上传平均速率：" + FileUtil.formatSpeed((nowTxBytes - initialTxBytes), (nowTime - initialTime)));
            mDownloadView.setClickable(true);
            mUploadView.setClickable(true);
            stopRotation();
        }
    }

    /**
     * 发送延时
     *
     * @param what int
     */
    private void sendDelay(int what) {
        Message msg = new Message();
        msg.what = what;
        // Delivered after 5000 ms unless the completion path, the failure path or onDestroy
        // removes it first.
        mHandler.sendMessageDelayed(msg, 5000);//触发超时
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity and may
     * update views. what 100 ends the download and 101 the upload: the matching tag is cancelled,
     * the cancel flag makes later callbacks return early, and the status method is called with
     * false to show the final figures.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    OkGo.getInstance().cancelTag(TASK_ID_TEST_DOWNLOAD);
                    isCancelDownload = true;
                    downloadStatus(false);
                    break;

                case 101:
                    OkGo.getInstance().cancelTag(TASK_ID_TEST_UPLOAD);
                    isCancelUpload = true;
                    uploadStatus(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Flags are set before cancelling so callbacks arriving during teardown are ignored, and
        // removing all messages keeps a pending timeout from touching the views.
        isCancelDownload = true;
        isCancelUpload = true;
        mHandler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(TASK_ID_TEST_DOWNLOAD);
        OkGo.getInstance().cancelTag(TASK_ID_TEST_UPLOAD);
        super.onDestroy();
    }

    /**
     * These dialog buttons take no action in this activity.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog) {

    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {

    }

    /**
     * Expects params[0] to be the test id and params[1] the size, both boxed ints; any other type
     * makes the cast throw. Both buttons are disabled so a second test cannot start and share the
     * timing fields; they are re-enabled only by the end, failure or file-creation-failure paths.
     */
    @Override
    public void onGetParams(Object... params) {
        int id = (int) params[0];
        int size = (int) params[1];

        setClickable(false);
        if (id == TASK_ID_TEST_DOWNLOAD) {
            download(size);
        } else {
            upload(size);
        }
    }
}
