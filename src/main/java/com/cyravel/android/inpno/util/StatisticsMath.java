/*
 * Static helpers over arrays of longs. getTotal, getMax and getMin return 0 for a null or empty
 * array. getPDF gives one entry as a percentage of a caller-supplied total, usually from getTotal.
 * getCDF does the same for the sum of entries 0 through index. Both round half-up to two decimals.
 */
package com.cyravel.android.inpno.util;

import java.math.BigDecimal;

/**
 * Statistics math tool
 *
 */
public class StatisticsMath {
    // Decimal places kept when rounding
    private static final int DECIMAL_POSITION = 2;

    // Total number
    public static long getTotal(long[] values) {
        long total = 0;
        if (values == null || values.length == 0) {
            return total;
        }
        for (long value : values) {
            // Long addition wraps silently if the sum overflows.
            total += value;
        }
        return total;
    }

    // Maximum value
    public static long getMax(long[] values) {
        long max = 0;
        if (values == null || values.length == 0) {
            return max;
        }
        // Starting from the first element rather than 0 keeps all-negative arrays correct; the
        // same holds in getMin.
        max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
            }
        }
        return max;
    }

    // Minimum value
    public static long getMin(long[] values) {
        long min = 0;
        if (values == null || values.length == 0) {
            return min;
        }
        min = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] < min) {
                min = values[i];
            }
        }
        return min;
    }

    // Probability Density Function, in percent
    public static float getPDF(long[] values, int index, long total) {
        // Example: for {1, 2} with total 3, index 0 gives 33.333..., which rounds to 33.33. A
        // total of 0 yields Infinity or NaN, which BigDecimal rejects with NumberFormatException.
        double value = values[index] * 100.0f / total;

        // Round
        return new BigDecimal(value).setScale(
                DECIMAL_POSITION, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    // Cumulative Distribution Function, in percent
    public static float getCDF(long[] values, int index, long total) {
        long valueCDF = 0;
        // index must be below values.length. Example: for {1, 2, 1} with total 4, index 1 sums to
        // 3, giving 75.0.
        for (int i = 0; i <= index; i++) {
            valueCDF += values[i];
        }
        double value = valueCDF * 100.0f / total;

        // Round
        return new BigDecimal(value).setScale(
                DECIMAL_POSITION, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
