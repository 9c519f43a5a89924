// Stands in for MPAndroidChart's ChartData: the data sets of a chart and their bounds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        // A null list becomes an empty one in this stub, whereas MPAndroidChart stores the null as
        // given.
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public int getEntryCount() {
        int n = 0;
        for (T set : mDataSets) {
            n += set.getEntryCount();
        }
        return n;
    }

    /** {xMin, xMax, yMin, yMax} over all entries; zeros when there are none. */
    public float[] getBounds() {
        float[] b = null;
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (b == null) {
                    b = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                }
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        return b == null ? new float[4] : b;
    }
}
