/*
 * Decodes upload-status broadcasts for Wi-Fi files and passes each one to one of seven empty
 * hooks, chosen by the status extra, that a subclass overrides. Unlike the indoor and outdoor
 * receivers, it has no register or unregister method, so the caller must register it with a filter
 * for the wifi action itself.
 */
package com.cyravel.android.inpno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyravel.android.inpno.obj.WifiFileStateBean;

public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.cyravel.android.inpno.receiver.upload.wifi".equals(action)) {
                int status = intent.getIntExtra("status", 0);
                String error = intent.getStringExtra("error");
                // The extra is cast to WifiFileStateBean; it is null if the extra is absent, and a
                // different Serializable type would throw ClassCastException here.
                WifiFileStateBean data = (WifiFileStateBean) intent.getSerializableExtra("data");
                int progress = intent.getIntExtra("progress", 0);
                // A missing status defaults to 0 and triggers onStart; values outside 0 to 6 are
                // ignored.
                switch (status) {
                    //开始上传
                    case 0:
                        onStart(data);
                        break;

                    //更新进度
                    case 1:
                        onProgress(data, progress);
                        break;

                    //停止上传
                    case 2:
                        onStop(data);
                        break;

                    //上传成功
                    case 3:
                        onSuccess(data);
                        break;

                    //上传失败
                    case 4:
                        onError(data, error);
                        break;

                    //删除
                    case 5:
                        onDelete(data);
                        break;

                    //所有任务已完成
                    case 6:
                        onComplete();
                        break;
                }
            }
        }
    }


    /**
     * progress is the int extra, 0 when not sent; its type differs from the bean's long progress
     * field.
     */
    public void onProgress(WifiFileStateBean data, int progress) {

    }

    public void onSuccess(WifiFileStateBean data) {

    }

    public void onStop(WifiFileStateBean data) {

    }

    public void onStart(WifiFileStateBean data) {

    }

    public void onDelete(WifiFileStateBean data) {

    }

    public void onComplete() {

    }

    public void onError(WifiFileStateBean data, String error) {

    }
}
