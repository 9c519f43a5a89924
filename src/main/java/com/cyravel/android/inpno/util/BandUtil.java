/*
 * Holds fixed frequency limits and EARFCN channel ranges for bands A, D, E, F and 41, and looks
 * them up by band letter. The lookups match only A, D, E and F; band 41 exists only as public
 * constants. Any other band, null included, leaves the result at 0.
 */
package com.cyravel.android.inpno.util;

import android.text.TextUtils;

/**
 * 无线接入网(RAN)工作频谱
 */
public class BandUtil {
    private static final int EARFCN_BASE_A = 36200;
    public static final int EARFCN_BASE_D = 37750;
    public static final int EARFCN_BASE_E = 38650;
    public static final int EARFCN_BASE_F = 38250;
    public static final int EARFCN_BASE_41 = 39650;

    public static final int EARFCN_TOP_D = 38249;
    public static final int EARFCN_TOP_E = 39649;
    public static final int EARFCN_TOP_F = 38649;
    public static final int EARFCN_TOP_41 = 41589;

    private static final int FREQ_HIGH_A = 2025;
    public static final int FREQ_HIGH_D = 2620;
    public static final int FREQ_HIGH_E = 2400;
    public static final int FREQ_HIGH_F = 1920;
    public static final int FREQ_HIGH_41 = 2690;

    private static final int FREQ_LOW_A = 2010;
    public static final int FREQ_LOW_D = 2570;
    public static final int FREQ_LOW_E = 2300;
    public static final int FREQ_LOW_F = 1880;
    public static final int FREQ_LOW_41 = 2496;

    /**
     * The letters are distinct, so at most one of the separate ifs matches; an unknown band gives
     * (0 + 0) / 2 = 0.
     */
    public static int getFreqCenter(String band) {
        int freqLow = 0;
        int freqHigh = 0;
        if (TextUtils.equals(band, "A")) {
            freqLow = FREQ_LOW_A;
            freqHigh = FREQ_HIGH_A;
        }
        if (TextUtils.equals(band, "D")) {
            freqLow = FREQ_LOW_D;
            freqHigh = FREQ_HIGH_D;
        }
        if (TextUtils.equals(band, "E")) {
            freqLow = FREQ_LOW_E;
            freqHigh = FREQ_HIGH_E;
        }
        if (TextUtils.equals(band, "F")) {
            freqLow = FREQ_LOW_F;
            freqHigh = FREQ_HIGH_F;
        }

        // Integer division truncates twice: A gives (2010 + 2025) / 2 = 2017, then / 5 = 403, then
        // × 5 = 2015, while D gives 2595 exactly.
        return (freqLow + freqHigh) / 2 / 5 * 5; //频段中心向下取5的整数倍
    }

    public static int getFreqLow(String band) {
        int freqLow = 0;
        if (TextUtils.equals(band, "A")) {
            freqLow = FREQ_LOW_A;
        }
        if (TextUtils.equals(band, "D")) {
            freqLow = FREQ_LOW_D;
        }
        if (TextUtils.equals(band, "E")) {
            freqLow = FREQ_LOW_E;
        }
        if (TextUtils.equals(band, "F")) {
            freqLow = FREQ_LOW_F;
        }

        return freqLow;
    }

    /**
     * The base is the band's first channel number, 0 when unmatched; the TOP constants hold each
     * band's last channel, so D spans 37750 to 38249.
     */
    public static int getEARFCNBase(String band) {
        int earfcnBase = 0;
        if (TextUtils.equals(band, "A")) {
            earfcnBase = EARFCN_BASE_A;
        }
        if (TextUtils.equals(band, "D")) {
            earfcnBase = EARFCN_BASE_D;
        }
        if (TextUtils.equals(band, "E")) {
            earfcnBase = EARFCN_BASE_E;
        }
        if (TextUtils.equals(band, "F")) {
            earfcnBase = EARFCN_BASE_F;
        }
        return earfcnBase;
    }
}
