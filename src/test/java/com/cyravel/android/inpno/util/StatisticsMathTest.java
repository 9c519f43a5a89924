/*
 * Checks StatisticsMath's total, PDF, CDF, max and min on short count arrays.
 */
package com.cyravel.android.inpno.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The KPI report's distribution columns: PDF and CDF in percent, rounded to two places. */
public class StatisticsMathTest {
    @Test
    public void pdfAndCdfArePercentOfTotal() {
        long[] values = {1, 2, 1};
        long total = StatisticsMath.getTotal(values);
        assertEquals(4, total);
        // Index 1 holds 2 of 4, which is 50 percent. The CDF adds 1 + 2 = 3 of 4 for 75, and
        // through the last index it reaches 100.
        assertEquals(50.0f, StatisticsMath.getPDF(values, 1, total), 0f);
        assertEquals(75.0f, StatisticsMath.getCDF(values, 1, total), 0f);
        assertEquals(100.0f, StatisticsMath.getCDF(values, 2, total), 0f);
        // One third is 33.333…, which must round to exactly 33.33.
        assertEquals(33.33f, StatisticsMath.getPDF(new long[]{1, 2}, 0, 3), 0f);
    }

    @Test
    public void extremesOfEmptyArrayAreZero() {
        // An empty array gives 0 as its max.
        assertEquals(0, StatisticsMath.getMax(new long[0]));
        assertEquals(-3, StatisticsMath.getMin(new long[]{4, -3, 9}));
        assertEquals(9, StatisticsMath.getMax(new long[]{4, -3, 9}));
    }
}
