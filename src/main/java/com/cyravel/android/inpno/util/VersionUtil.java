package com.cyravel.android.inpno.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version and comparison of dotted version names.
 */
public class VersionUtil {

    /**
     * versionName of the installed app, or "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares part by part as numbers, a missing part counting as 0: above 0 when a is newer
     * than b, 0 when equal, below 0 when older.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Long.compare(part(pa, i), part(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * The leading digits of part i, 0 when there are none.
     */
    private static long part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].trim().replaceAll("^(\\d*).*$", "$1");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
