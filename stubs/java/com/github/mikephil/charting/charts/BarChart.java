// Stands in for MPAndroidChart's BarChart: draws each entry as a plain bar in its data set's colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Each bar's shadow runs from the view's top padding down to the zero line, whereas MPAndroidChart
 * shades the bar's whole slot over the full content height.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow, mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    @Override
    protected float getXPadding() {
        return mFitBars && getData() != null ? getData().getBarWidth() / 2 : 0f;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2;
        float base = toPixelY(0f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixelX(e.getX() - half), right = toPixelX(e.getX() + half), top = toPixelY(e.getY());
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, getPaddingTop(), right, base, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                // Values are cut to whole numbers here rather than passed through a value
                // formatter as in MPAndroidChart.
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(String.valueOf((int) e.getY()), (left + right) / 2, top - mPaint.getTextSize() / 3, mPaint);
                }
            }
        }
    }
}
