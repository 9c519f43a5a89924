/*
 * A Handler that holds its Activity only weakly and forwards each message to a callback while that
 * Activity still exists and is not finishing. A message that arrives after the Activity is gone or
 * closing is dropped.
 */
package com.cyravel.android.inpno.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 避免使用Handler时造成Activity泄露
 * @param <T>
 */
public class SmartHandler<T extends Activity> extends Handler {

    private WeakReference<T> mWeakReference;
    private Callback mCallback;

    public SmartHandler(T t, Callback callback) {
        mWeakReference = new WeakReference<T>(t);
        mCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T localT = mWeakReference.get();
        // Skips the callback once the Activity has been collected or is finishing, so no code
        // touches a dead screen.
        if(localT == null || localT.isFinishing()) {
            return;
        }
        if(mCallback != null) {
            mCallback.handleMessage(msg);
        }
    }

    public interface Callback {
        void handleMessage(Message msg);
    }
}
