/*
 * Builds and binds a bar-chart list row with one bar per range, each bar colored by its range.
 * generateChartData runs during the ChartItem constructor and turns the counts into bar entries
 * and colors. getView inflates or reuses the row view, restyles the chart, labels the x axis from
 * the ranges through ColorUtil and attaches the prebuilt data. The isWifi flag only thins out the
 * x-axis labels.
 */
package com.cyravel.android.inpno.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class BarChartItem extends ChartItem {
    /**
     * Assigned after super() returns, so it is still false while generateChartData runs; only the
     * axis label formatter reads it.
     */
    private boolean mIsWifi = false;

    public BarChartItem(long[] values,List<SysColorRangeInfo.ColorRangeBean> ranges, boolean speed) {
        super(values,ranges,speed);
    }

    public BarChartItem(long[] values, List<SysColorRangeInfo.ColorRangeBean> ranges, boolean speed, boolean isWifi) {
        super(values,ranges,speed);
        mIsWifi = isWifi;
    }

    @Override
    public ChartData<?> generateChartData(long[] values) {
        // Null values give null chart data, and getView passes that straight to setData.
        if (values == null) {
            return null;
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            entries.add(new BarEntry(i, values[i]));
            // 每个柱子使用对应区间的颜色
            SysColorRangeInfo.ColorRangeBean rangeBean = mRanges.get(i);
            if (rangeBean != null) {
                String colorValue = rangeBean.getColorValue();
                // A null range or an empty color string adds no color, so the color list can be
                // shorter than the bar list.
                if (!TextUtils.isEmpty(colorValue)) {
                    colors.add(Color.parseColor(colorValue));
                }
            }
        }
        BarDataSet dataSet = new BarDataSet(entries, "Samples");
        dataSet.setColors(colors);
        dataSet.setHighlightEnabled(false);
        dataSet.setHighLightColor(Color.parseColor("#4F81BD"));
        dataSet.setHighLightAlpha(255);

        BarData cd = new BarData(dataSet);
        // Bars sit at consecutive integer x positions, so a width of 0.6 leaves a 0.4 gap between
        // neighbours.
        cd.setBarWidth(0.6f);

        return cd;
    }

    @Override
    public int getItemType() {
        return TYPE_BARCHART;
    }

    @Override
    public View getView(int position, View convertView, Context context) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_barchart, null);
            holder.chart = (BarChart) convertView.findViewById(R.id.chart);

            convertView.setTag(holder);

        } else {
            // A reused row may have shown another item, so every style setting below is reapplied
            // on each bind.
            holder = (ViewHolder) convertView.getTag();
        }

        // apply styling
        holder.chart.getDescription().setEnabled(false);
        holder.chart.setDrawGridBackground(false);
        holder.chart.setDrawBarShadow(false);
        holder.chart.setScaleEnabled(false);
        holder.chart.setDoubleTapToZoomEnabled(false);

        XAxis xAxis = holder.chart.getXAxis();
        if (mRanges != null) {
            // Bars sit at x = 0 to n - 1; e.g. 6 ranges give an axis maximum of 5.
            xAxis.setLabelCount(mRanges.size() - 1);
            xAxis.setAxisMaximum(mRanges.size() - 1);
        }
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        if (mSpeed) {
            xAxis.setTextSize(7);
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // With isWifi, odd x positions such as 1 and 3 get an empty label, so only every
                // other range is named.
                return mIsWifi && (value % 2 != 0) ? "" : ColorUtil.formatColorRange(mRanges,(int)value,mSpeed);
            }
        });

        YAxis leftAxis = holder.chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(20f);
        // Counts start at zero, and spaceTop keeps 20 percent headroom above the tallest bar.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = holder.chart.getAxisRight();
        rightAxis.setEnabled(false);

        // set data
        holder.chart.setData((BarData) mChartData);
        // Makes the first and last bars fit fully inside the chart.
        holder.chart.setFitBars(true);

        // The animation replays every time the row is bound.
        holder.chart.animateY(700);

        return convertView;
    }


    private static class ViewHolder {
        BarChart chart;
    }
}
