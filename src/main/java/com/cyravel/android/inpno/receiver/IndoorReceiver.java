/*
 * Turns upload-status broadcasts for indoor files into callbacks. onReceive checks the action,
 * reads the status, error, data and progress extras, and calls at most one of seven hook methods
 * chosen by status. The hooks here are empty, so a subclass overrides the ones it needs. register
 * attaches the receiver through Util with a filter for that action, and unregister removes it
 * through the Context.
 */
package com.cyravel.android.inpno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyravel.android.inpno.obj.IndoorFileStateBean;
import com.cyravel.android.inpno.util.Util;

public class IndoorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.cyravel.android.inpno.receiver.upload.indoor".equals(action)) {
                // A missing status extra defaults to 0, so such a broadcast is reported as
                // onStart.
                int status = intent.getIntExtra("status", 0);
                String error = intent.getStringExtra("error");
                // Null when the broadcast has no data extra, so hooks must accept a null bean.
                IndoorFileStateBean data = (IndoorFileStateBean) intent.getSerializableExtra("data");
                int progress = intent.getIntExtra("progress", 0);
                // Values outside 0 to 6 match no case and are ignored.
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

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyravel.android.inpno.receiver.upload.indoor");
        Util.registerLocalReceiver(context, this, intentFilter);
    }

    /**
     * Pairs with register; call it once for each registration.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }


    /**
     * progress is the raw int extra, 0 when absent, and is not checked against any range.
     */
    public void onProgress(IndoorFileStateBean data, int progress) {

    }

    public void onSuccess(IndoorFileStateBean data) {

    }

    public void onStop(IndoorFileStateBean data) {

    }

    public void onStart(IndoorFileStateBean data) {

    }

    public void onDelete(IndoorFileStateBean data) {

    }

    public void onComplete() {

    }

    public void onError(IndoorFileStateBean data, String error) {

    }
}
