package com.cyravel.android.inpno.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyravel.android.inpno.Variable;

/**
 * Fills the settings in Variable that depend on the installed app, before anything uses them.
 */
public class SystemPropertyUtil {

    public static void initSystemProperties(Context context) {
        if (TextUtils.isEmpty(Variable.DATABASE_NAME)) {
            Variable.DATABASE_NAME = context.getPackageName() + ".realm";
        }
    }
}
