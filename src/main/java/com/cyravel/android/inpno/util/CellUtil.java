/*
 * Translates between the simple class names of Android CellInfo subclasses and the labels LTE,
 * GSM, CDMA, WCDMA and NR, with the two methods mirroring each other over those five pairs. Any
 * other input, null included, returns "UNKNOWN", and "UNKNOWN" maps back to "UNKNOWN".
 */
package com.cyravel.android.inpno.util;

import android.text.TextUtils;

public class CellUtil {

    /**
     * Matching is exact, so a fully qualified name such as android.telephony.CellInfoLte yields
     * UNKNOWN.
     */
    public static String transferCell2Generation(String className) {
        String type = "UNKNOWN";
        if (TextUtils.equals(className, "CellInfoLte")) {
            type = "LTE";
        }
        if (TextUtils.equals(className, "CellInfoGsm")) {
            type = "GSM";
        }
        if (TextUtils.equals(className, "CellInfoCdma")) {
            type = "CDMA";
        }
        if (TextUtils.equals(className, "CellInfoWcdma")) {
            type = "WCDMA";
        }
        if (TextUtils.equals(className, "CellInfoNr")) {
            type = "NR";
        }
        return type;
    }

    public static String transferGeneration2Cell(String generation) {
        String type = "UNKNOWN";
        if (TextUtils.equals(generation, "LTE")) {
            type = "CellInfoLte";
        }
        if (TextUtils.equals(generation, "GSM")) {
            type = "CellInfoGsm";
        }
        if (TextUtils.equals(generation, "CDMA")) {
            type = "CellInfoCdma";
        }
        if (TextUtils.equals(generation, "WCDMA")) {
            type = "CellInfoWcdma";
        }
        if (TextUtils.equals(generation, "NR")) {
            type = "CellInfoNr";
        }
        return type;
    }
}
