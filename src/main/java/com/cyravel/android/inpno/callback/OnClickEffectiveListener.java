/*
 * Drops clicks that arrive within 500 ms of the last accepted one and passes the rest to
 * onClickEffective.
 */
package com.cyravel.android.inpno.callback;

import android.view.View;

public abstract class OnClickEffectiveListener implements View.OnClickListener {
    /**
     * Static, so every listener shares it and a click on one view can block another; e.g. a click
     * at 0 is accepted, one at 300 is dropped, and one at 600 is accepted.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            onClickEffective(v);
        }
    }
    public abstract void onClickEffective(View view);
}
