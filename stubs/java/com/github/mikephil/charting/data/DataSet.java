// Stands in for MPAndroidChart's DataSet: entries, colours and the draw-values flag.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> mEntries;
    private List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void setColors(List<Integer> colors) {
        // A null or empty list keeps the old colours here, while MPAndroidChart takes the given
        // list as it is.
        mColors = colors == null || colors.isEmpty() ? mColors : colors;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    // The charts draw no legend and take no taps, so the label and these two keep nothing.
    public void setHighlightEnabled(boolean enabled) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
