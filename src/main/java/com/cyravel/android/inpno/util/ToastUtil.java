/*
 * Shows a toast at once, from a string resource or literal text. Calls that pass no duration use
 * Toast.LENGTH_SHORT.
 */
package com.cyravel.android.inpno.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a string resource or text.
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        // duration goes straight to Toast.makeText, so it takes Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
