// Stands in for Umeng's MobclickAgent: analytics is an outside service, so nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
