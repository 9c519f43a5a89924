/*
 * Runs repeated download and upload speed-test transfers through OkGo and measures device-wide
 * traffic from TrafficStats counters for clients that bind to it. Binding creates the binder and
 * calls init, which records the current receive and transmit totals and a timestamp as baselines.
 * getRxBytes, getTxBytes and the per-second getters then report the difference since the previous
 * reading and move those baselines forward. enableDownload and enableUpload set the close flags
 * and start or cancel a self-repeating loop, in which each finished task starts the next one until
 * its flag is set again.
 */
package com.cyravel.android.inpno.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.task.DownloadRateTask;
import com.cyravel.android.inpno.task.UploadRateTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.lzy.okgo.OkGo;

public class NetRateService extends Service {
    public static final String EXTRA_TEST_TYPE = "extraTestType";

    //下载任务Id
    private static final int TASK_ID_TEST_DOWNLOAD_SERVICE = 0;
    //上传任务Id
    private static final int TASK_ID_TEST_UPLOAD_SERVICE = 1;
    /**
     * 是否关闭下载测试
     */
    private boolean isCloseDownload = true;
    /**
     * 是否关闭上传测试
     */
    private boolean isCloseUpload = true;

    /**
     * 以下变量为获取速度所需变量
     */
    private long lastTotalRxBytes = 0;
    private long lastRxTime = 0;
    private long initialRxBytes = 0;
    private long lastTxTime = 0;
    /**
     * Shared by showUploadSpeed, getTxBytes and getTxBytesPerSec, so a call to any of them moves
     * the baseline the others measure from.
     */
    private long lasTotalTxBytes = 0;
    private long initialTxBytes = 0;
    private long totalTime = 0;
    private NetRateBinder mBinder = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The flags are set before cancelling so that a result arriving afterwards fails the flag
        // check in the listener and starts no new round.
        isCloseDownload = true;
        isCloseUpload = true;
        cancelTask();
        super.onDestroy();
    }

    /**
     * 是否启用下载测试
     */
    public void enableDownload(boolean enable) {
        // The flag must be cleared before download runs, because download returns at once while
        // isCloseDownload is true.
        isCloseDownload = !enable;

        if (enable) {
            download();
        } else {
            OkGo.getInstance().cancelTag(TASK_ID_TEST_DOWNLOAD_SERVICE);
        }
    }

    /**
     * 是否启用上传测试
     */
    public void enableUpload(boolean enable) {
        isCloseUpload = !enable;

        if (enable) {
            upload();
        } else {
            OkGo.getInstance().cancelTag(TASK_ID_TEST_UPLOAD_SERVICE);
        }
    }

    /**
     * 多次下载
     */
    private void download() {
        if (isCloseDownload) {
            return;
        }

        // Cancels a previous round still under this tag, so a repeated enableDownload(true) does
        // not leave an older request running alongside the new one.
        OkGo.getInstance().cancelTag(TASK_ID_TEST_DOWNLOAD_SERVICE);

        DownloadRateTask task = new DownloadRateTask(null, Variable.FILE_DIRECTOR_TEST_DOWNLOAD, "testSpeed.dat");
        task.setId(TASK_ID_TEST_DOWNLOAD_SERVICE);
        task.setTag(TASK_ID_TEST_DOWNLOAD_SERVICE);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask task, CyravelNetResult result) {
                // A null result, a foreign task id or a disabled flag ends the loop, so clearing
                // the flag stops it after the current task. Progress results are not the end of a
                // transfer and leave it running.
                if (task.getId() != TASK_ID_TEST_DOWNLOAD_SERVICE || result == null || result.isProgress() || isCloseDownload) {
                    return;
                }

                // Each finished round starts the next, and download checks the flag again before
                // building a task.
                download();
            }
        });
        task.execute();
    }

    /**
     * 多次上传
     */
    private void upload() {
        if (isCloseUpload) {
            return;
        }

        OkGo.getInstance().cancelTag(TASK_ID_TEST_UPLOAD_SERVICE);

        UploadRateTask task = new UploadRateTask(null, null);
        task.setId(TASK_ID_TEST_UPLOAD_SERVICE);
        task.setTag(TASK_ID_TEST_UPLOAD_SERVICE);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask task, CyravelNetResult result) {
                if (task.getId() != TASK_ID_TEST_UPLOAD_SERVICE || result == null || result.isProgress() || isCloseUpload) {
                    return;
                }

                upload();
            }
        });
        task.execute();
    }

    /**
     * 获取当前下载速率
     */
    private void showDowloadSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();

        // A total of zero or less, which includes TrafficStats.UNSUPPORTED (-1), counts as no
        // baseline, so the first call only stores the current total.
        if (lastTotalRxBytes <= 0) {
            lastTotalRxBytes = nowTotalRxBytes;
        } else {
            // Integer division gives whole kibibytes, e.g. 3,072,000 - 3,000,000 = 72,000 bytes,
            // and 72,000 / 1024 = 70.
            long rxBytes = (nowTotalRxBytes - lastTotalRxBytes) / 1024L;

            lastTotalRxBytes = nowTotalRxBytes;
        }
    }

    /**
     * 获取当前上传速度
     */
    private void showUploadSpeed() {
        long nowTotalTxBytes = getTotalTxBytes();

        if (lasTotalTxBytes <= 0) {
            lasTotalTxBytes = nowTotalTxBytes;
        } else {
            long txBytes = (nowTotalTxBytes - lasTotalTxBytes) / 1024L;

            lasTotalTxBytes = nowTotalTxBytes;
        }
    }

    /**
     * 获取重启后一共接受的字节
     */
    private long getTotalRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * 获取重启后一共发送的字节
     */
    private long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made and the baselines are reset on every bind, so readings start from
        // the moment of binding.
        mBinder = new NetRateBinder();
        init();
        return mBinder;
    }

    public void init() {
        lasTotalTxBytes = getTotalTxBytes();
        lastTotalRxBytes = getTotalRxBytes();
        initialRxBytes = lastTotalRxBytes;
        initialTxBytes = lasTotalTxBytes;

        lastRxTime = System.currentTimeMillis();
        lastTxTime = lastRxTime;
    }

    //获取本次发送的字节
    public long getTxBytes() {
        long txBytes = 0;
        long now = getTotalTxBytes();
        if (lasTotalTxBytes <= 0) {
            lasTotalTxBytes = now;
        } else {
            txBytes = now - lasTotalTxBytes;
           lasTotalTxBytes = now;
        }

        return  txBytes;
    }

    //获取本次发送速度
    public long getTxBytesPerSec() {
        long txSpeed = 0;
        long now = getTotalTxBytes();
        if (lasTotalTxBytes <= 0) {
            // Without a baseline the call records bytes and time and returns 0; a rate comes only
            // from the second reading.
            lastTxTime = System.currentTimeMillis();
           lasTotalTxBytes = now;
        } else {
            // Uses lastTxTime, which getTxBytes does not update, so a getTxBytes call between two
            // rate readings moves the byte baseline but not the time baseline.
            long elapsed = System.currentTimeMillis() - lastTxTime;
            // If no millisecond has passed, 0 is returned and neither baseline moves, so those
            // bytes count toward the next reading. Example: 51,200 bytes over 500 ms gives
            // 51,200*1000/500 = 102,400 bytes per second.
            if (elapsed > 0) {
                txSpeed = (now - lasTotalTxBytes)*1000 / elapsed;
                lasTotalTxBytes = now;
                lastTxTime = System.currentTimeMillis();
            }
        }
        return txSpeed;
    }
    //获取本次接受速度
    public long getRxBytesPerSec() {
        long rxSpeed = 0;
        long now = getTotalRxBytes();
        if (lastTotalRxBytes <= 0) {
            lastRxTime = System.currentTimeMillis();
            lastTotalRxBytes = now;
        } else {
            long elapsed = System.currentTimeMillis() - lastRxTime;
            if (elapsed > 0) {
                rxSpeed = (now-lastTotalRxBytes)*1000 / elapsed;
                lastTotalRxBytes = now;
                lastRxTime = System.currentTimeMillis();
            }
        }
        return rxSpeed;
    }

    //获取本次总接收的字节
    public long getRxBytes() {
        long rxBytes = 0;
        long now = getTotalRxBytes();
        // Shares lastTotalRxBytes with getRxBytesPerSec and showDowloadSpeed, so a call to any of
        // them resets the start point for the others.
        if (lastTotalRxBytes <= 0) {
            lastTotalRxBytes = now;
        } else {
            rxBytes = now - lastTotalRxBytes;
            lastTotalRxBytes = now;
        }
        return rxBytes;
    }

    /**
     * 取消下载和上传任务
     */
    public void cancelTask() {
        // Leaves the close flags unchanged; onDestroy sets them itself before calling this.
        OkGo.getInstance().cancelTag(TASK_ID_TEST_DOWNLOAD_SERVICE);
        OkGo.getInstance().cancelTag(TASK_ID_TEST_UPLOAD_SERVICE);
    }

    public class NetRateBinder extends Binder {
        public NetRateService getService() {
            return NetRateService.this;
        }
    }
}
