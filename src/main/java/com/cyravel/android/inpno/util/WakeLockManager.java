package com.cyravel.android.inpno.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU running during a test, also with the screen off; releasing without a held lock
 * does nothing.
 */
public class WakeLockManager {

    private final PowerManager.WakeLock mWakeLock;

    public WakeLockManager(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm == null ? null : pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "inpno:test");
        if (mWakeLock != null) {
            mWakeLock.setReferenceCounted(false);
        }
    }

    public void acquireWakeLock() {
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
