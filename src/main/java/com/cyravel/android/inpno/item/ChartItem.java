/*
 * Base for list rows that draw a chart or a table from one array of counts and its ranges; the
 * three type constants tell the row kinds apart.
 */
package com.cyravel.android.inpno.item;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.cyravel.android.inpno.model.SysColorRangeInfo;

import java.util.List;

public abstract class ChartItem {

    protected static final int TYPE_BARCHART = 0;
    protected static final int TYPE_LINECHART = 1;
    protected static final int TYPE_GRIDTABLE = 2;

    protected List<SysColorRangeInfo.ColorRangeBean> mRanges;
    protected ChartData<?> mChartData;
    boolean mSpeed;

    public ChartItem(long[] values,List<SysColorRangeInfo.ColorRangeBean> ranges,boolean speed) {
        this.mRanges = ranges;
        // generateChartData runs before mSpeed and any subclass field are assigned, so overrides
        // may use only values and mRanges.
        this.mChartData = generateChartData(values);
        this.mSpeed = speed;
    }

    public abstract int getItemType();

    public abstract View getView(int position, View convertView, final Context c);

    public abstract ChartData<?> generateChartData(long[] values);
}
