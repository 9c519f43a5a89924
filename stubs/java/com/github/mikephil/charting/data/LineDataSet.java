// Stands in for MPAndroidChart's LineDataSet.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float mLineWidth = 2.5f, mCircleRadius = 4f;
    private int mCircleColor = Color.rgb(140, 234, 255), mCircleHoleColor = Color.WHITE;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // The width is stored as given, unlike MPAndroidChart, which caps it at 10 dp and converts
        // it to pixels.
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColorHole(int color) {
        mCircleHoleColor = color;
    }

    @Override
    public int getCircleHoleColor() {
        return mCircleHoleColor;
    }
}
