// Stands in for MPAndroidChart's AxisBase: keeps the axis settings the charts draw with.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private boolean mEnabled = true, mDrawGridLines = true, mDrawAxisLine = true;
    private boolean mHasMin, mHasMax;
    private float mMin, mMax, mTextSize = 10f;
    private int mLabelCount = 6;
    private IAxisValueFormatter mFormatter;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * The count is kept as given, without MPAndroidChart's clamp to between 2 and 25.
     */
    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /**
     * The force flag is dropped here.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setAxisMinimum(float min) {
        mHasMin = true;
        mMin = min;
    }

    public void setAxisMaximum(float max) {
        mHasMax = true;
        mMax = max;
    }

    /** The set minimum, or the given one when none was set. */
    public float getAxisMinimum(float dflt) {
        return mHasMin ? mMin : dflt;
    }

    public float getAxisMaximum(float dflt) {
        return mHasMax ? mMax : dflt;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    /** In dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (mFormatter != null) {
            return mFormatter.getFormattedValue(value, this);
        }
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
