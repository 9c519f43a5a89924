// Stands in for MPAndroidChart's IDataSet: what the charts read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor();

    int getColor(int index);

    boolean isDrawValuesEnabled();
}
