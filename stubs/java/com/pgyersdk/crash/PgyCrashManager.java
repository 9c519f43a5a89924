// Stands in for Pgyer's PgyCrashManager: crash reporting is an outside service, so it only logs.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {
    public static void reportCaughtException(Context context, Exception e) {
        Log.w("PgyCrashManager", "caught exception", e);
    }
}
