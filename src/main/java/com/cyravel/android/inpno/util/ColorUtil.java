/*
 * Maps integer signal readings to Android color resource ids and turns configured color ranges
 * into short range labels. Each get…ColorId method walks a descending chain of thresholds and
 * returns the resource of the first band whose lower bound the value reaches, so the methods share
 * no state and can be called in any order. The public formatColorRange picks the bounds of one
 * list entry, optionally formats them as speeds, and passes them to the private overload. That
 * overload builds the label text, treating COLOR_RANGE_INVALID as an open end.
 */
package com.cyravel.android.inpno.util;

import android.text.TextUtils;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.SysColorRangeInfo;

import java.util.List;

public class ColorUtil {

    /**
     * Marks an open side of a range: the first entry has no lower bound and the last has no upper
     * bound. The private formatter compares against this exact text to choose the label form.
     */
    public static final String COLOR_RANGE_INVALID = "Invalid";

    /**
     * Bands are inclusive at the lower bound and exclusive at the upper, because each upper test
     * repeats what the earlier branch already ruled out. For example, -60 lands in
     * color_base_info_blue, -115 in orange, and -116 or anything lower falls through to red.
     */
    public static int getRsrpColorId(int rsrp) {
        int colorId;
        if (rsrp >= -50) {
            colorId = R.color.color_base_info_deep_blue;
        } else if (rsrp < -50 && rsrp >= -60) {
            colorId = R.color.color_base_info_blue;
        } else if (rsrp < -60 && rsrp >= -70) {
            colorId = R.color.color_base_info_pool_blue;
        } else if (rsrp < -70 && rsrp >= -80) {
            colorId = R.color.color_base_info_deep_green;
        } else if (rsrp < -80 && rsrp >= -90) {
            colorId = R.color.color_base_info_pool_green;
        } else if (rsrp < -90 && rsrp >= -100) {
            colorId = R.color.color_base_info_gold;
        } else if (rsrp < -100 && rsrp >= -110) {
            colorId = R.color.color_base_info_yellow_ochre;
        } else if (rsrp < -110 && rsrp >= -115) {
            colorId = R.color.color_base_info_orange;
        } else {
            colorId = R.color.color_base_info_red;
        }
        return colorId;
    }

    /**
     * Uses the same lower-inclusive banding but has no orange band. For example, -18 gives
     * yellow_ochre and -19 goes straight to red.
     */
    public static int getRsrqColorId(int rsrq) {
        int colorId;
        if (rsrq >= -6) {
            colorId = R.color.color_base_info_deep_blue;
        } else if (rsrq < -6 && rsrq >= -8) {
            colorId = R.color.color_base_info_blue;
        } else if (rsrq < -8 && rsrq >= -10) {
            colorId = R.color.color_base_info_pool_blue;
        } else if (rsrq < -10 && rsrq >= -12) {
            colorId = R.color.color_base_info_deep_green;
        } else if (rsrq < -12 && rsrq >= -14) {
            colorId = R.color.color_base_info_pool_green;
        } else if (rsrq < -14 && rsrq >= -16) {
            colorId = R.color.color_base_info_gold;
        } else if (rsrq < -16 && rsrq >= -18) {
            colorId = R.color.color_base_info_yellow_ochre;
        } else {
            colorId = R.color.color_base_info_red;
        }
        return colorId;
    }

    /**
     * Positive values count as better here: 20 and above gives deep_blue, 0 gives gold, -5 gives
     * orange and -6 gives red.
     */
    public static int getSinrColorId(int sinr) {
        int colorId;
        if (sinr >= 20) {
            colorId = R.color.color_base_info_deep_blue;
        } else if (sinr < 20 && sinr >= 15) {
            colorId = R.color.color_base_info_blue;
        } else if (sinr < 15 && sinr >= 10) {
            colorId = R.color.color_base_info_pool_blue;
        } else if (sinr < 10 && sinr >= 6) {
            colorId = R.color.color_base_info_deep_green;
        } else if (sinr < 6 && sinr >= 3) {
            colorId = R.color.color_base_info_pool_green;
        } else if (sinr < 3 && sinr >= 0) {
            colorId = R.color.color_base_info_gold;
        } else if (sinr < 0 && sinr >= -3) {
            colorId = R.color.color_base_info_yellow_ochre;
        } else if (sinr < -3 && sinr >= -5) {
            colorId = R.color.color_base_info_orange;
        } else {
            colorId = R.color.color_base_info_red;
        }
        return colorId;
    }

    /**
     * 获取2G信号colorId
     */
    public static int getRx2gColorId(int rx2g) {
        // The last explicit band covers -96 down to -130. Only values below -130 reach
        // color_3B0B0B.
        int colorId;
        if (rx2g >= -75) {
            colorId = R.color.color_00FF00;
        } else if (rx2g < -75 && rx2g >= -80) {
            colorId = R.color.color_00FFFF;
        } else if (rx2g < -80 && rx2g >= -85) {
            colorId = R.color.color_2E2EFE;
        } else if (rx2g < -85 && rx2g >= -90) {
            colorId = R.color.color_FFFF00;
        } else if (rx2g < -90 && rx2g >= -95) {
            colorId = R.color.color_FF00BF;
        } else if (rx2g < -95 && rx2g >= -130) {
            colorId = R.color.color_FF0000;
        } else {
            colorId = R.color.color_3B0B0B;
        }
        return colorId;
    }

    /**
     * 获取rx3g对应的colorId
     */
    public static int getRx3gColorId(int rx3g) {
        // For example, 3 gives color_00FFFF, 2 gives color_2E2EFE, and values below -70 reach
        // color_3B0B0B.
        int colorId;
        if (rx3g >= 10) {
            colorId = R.color.color_00FF00;
        } else if (rx3g < 10 && rx3g >= 8) {
            colorId = R.color.color_04B404;
        } else if (rx3g < 8 && rx3g >= 6) {
            colorId = R.color.color_0B610B;
        } else if (rx3g < 6 && rx3g >= 3) {
            colorId = R.color.color_00FFFF;
        } else if (rx3g < 3 && rx3g >= 0) {
            colorId = R.color.color_2E2EFE;
        } else if (rx3g < 0 && rx3g >= -5) {
            colorId = R.color.color_FFFF00;
        } else if (rx3g < -5 && rx3g >= -10) {
            colorId = R.color.color_FF00BF;
        } else if (rx3g < -10 && rx3g >= -70) {
            colorId = R.color.color_FF0000;
        } else {
            colorId = R.color.color_3B0B0B;
        }
        return colorId;
    }

    /**
     * 获取RSSI对应的colorId
     */
    public static int getRssiColorId(int rssi) {
        // Twenty resources in steps of 5, with every step inclusive at its lower bound. For
        // example, -95 still gives color_F5A513, and -96 or anything lower gives color_FC931F.
        int colorId;
        if (rssi >= -5) {
            colorId = R.color.color_001CA5;
        } else if (rssi < -5 && rssi >= -10) {
            colorId = R.color.color_094CBA;
        } else if (rssi < -10 && rssi >= -15) {
            colorId = R.color.color_1080CC;
        } else if (rssi < -15 && rssi >= -20) {
            colorId = R.color.color_18BCE6;
        } else if (rssi < -20 && rssi >= -25) {
            colorId = R.color.color_1CE1F0;
        } else if (rssi < -25 && rssi >= -30) {
            colorId = R.color.color_21FFFF;
        } else if (rssi < -30 && rssi >= -35) {
            colorId = R.color.color_21FFC2;
        } else if (rssi < -35 && rssi >= -40) {
            colorId = R.color.color_22FF8E;
        } else if (rssi < -40 && rssi >= -45) {
            colorId = R.color.color_22FF64;
        } else if (rssi < -45 && rssi >= -50) {
            colorId = R.color.color_22FF3E;
        } else if (rssi < -50 && rssi >= -55) {
            colorId = R.color.color_24FF04;
        } else if (rssi < -55 && rssi >= -60) {
            colorId = R.color.color_50FF06;
        } else if (rssi < -60 && rssi >= -65) {
            colorId = R.color.color_7EFF09;
        } else if (rssi < -65 && rssi >= -70) {
            colorId = R.color.color_BEFF0A;
        } else if (rssi < -70 && rssi >= -75) {
            colorId = R.color.color_DFFF0B;
        } else if (rssi < -75 && rssi >= -80) {
            colorId = R.color.color_E4FF0B;
        } else if (rssi < -80 && rssi >= -85) {
            colorId = R.color.color_EADC0A;
        } else if (rssi < -85 && rssi >= -90) {
            colorId = R.color.color_F0BE0D;
        } else if (rssi < -90 && rssi >= -95) {
            colorId = R.color.color_F5A513;
        } else {
            colorId = R.color.color_FC931F;
        }
        return colorId;
    }

    /**
     * With entries whose bounds are [max -110], [min -110, max -100] and [min -100], positions 0,
     * 1 and 2 give "<=-110", "(-110,-100]" and ">-100". An out-of-range position, a null list or a
     * null entry returns the position itself as text. When isSpeed is set, each bound that is not
     * the marker goes through Long.parseLong, so a non-numeric bound throws NumberFormatException
     * out of this method.
     */
    public static String formatColorRange(List<SysColorRangeInfo.ColorRangeBean> colorRange, int position, boolean isSpeed) {
        if (colorRange != null && position >= 0 && position < colorRange.size()) {
            SysColorRangeInfo.ColorRangeBean colorRangeBean = colorRange.get(position);
            if (colorRangeBean != null) {
                String min;
                String max;
                // Position 0 wins over the last-entry check, so a one-entry list yields "<=max".
                if (position == 0) {
                    min = COLOR_RANGE_INVALID;
                    max = colorRangeBean.getRangeMax();
                } else if (position == colorRange.size() - 1) {
                    max = COLOR_RANGE_INVALID;
                    min = colorRangeBean.getRangeMin();
                } else {
                    max = colorRangeBean.getRangeMax();
                    min = colorRangeBean.getRangeMin();
                }
                if (isSpeed) {
                    max = TextUtils.equals(max, COLOR_RANGE_INVALID) ? max : FileUtil.formatSpeed(Long.parseLong(max));
                    min = TextUtils.equals(min, COLOR_RANGE_INVALID) ? min : FileUtil.formatSpeed(Long.parseLong(min));
                }
                return formatColorRange(max, min);
            }
        }
        return String.valueOf(position);
    }

    private static String formatColorRange(String max, String min) {
        // The min test comes first, so if both sides were the marker the result would be
        // "<=Invalid".
        return TextUtils.equals(min, COLOR_RANGE_INVALID) ? ("<=" + max) : (TextUtils.equals(max, COLOR_RANGE_INVALID) ? (">" + min) : ("(" + min + "," + max + "]"));
    }
}
