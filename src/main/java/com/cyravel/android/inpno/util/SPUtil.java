/*
 * Reads and writes strings, ints and booleans in one private SharedPreferences file named after
 * the package. Every caller with any Context of the app therefore sees the same values.
 */
package com.cyravel.android.inpno.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class SPUtil {

    private static SharedPreferences sp(Context context) {
        // The package name serves as the file name, and MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never written.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A key that was never written reads as 0, so a stored 0 cannot be told apart from an
        // absent key.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
