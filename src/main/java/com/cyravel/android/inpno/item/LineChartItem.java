/*
 * Builds and binds a line-chart list row that plots two series over the same range positions: the
 * PDF and the CDF of the counts. generateChartData is called during the ChartItem constructor. It
 * computes both series from one total and styles them alike apart from color. getView inflates or
 * reuses the row and restyles the chart on each bind. It also labels the x axis from the ranges
 * through ColorUtil and fixes the y axis to a 0 to 100 percent scale before attaching the prebuilt
 * data.
 */
package com.cyravel.android.inpno.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.util.ColorUtil;
import com.cyravel.android.inpno.util.StatisticsMath;

import java.util.ArrayList;
import java.util.List;

public class LineChartItem extends ChartItem {

    /**
     * Set after super() returns, so generateChartData never sees it; only the x-axis label
     * formatter reads it.
     */
    private boolean mIsWifi;

    public LineChartItem(long[] values, List<SysColorRangeInfo.ColorRangeBean> ranges, boolean speed) {
        super(values,ranges,speed);
    }

    public LineChartItem(long[] values, List<SysColorRangeInfo.ColorRangeBean> ranges, boolean speed, boolean isWifi) {
        super(values,ranges,speed);
        mIsWifi = isWifi;
    }

    @Override
    public ChartData<?> generateChartData(long[] values) {
        // Null values leave mChartData null, and getView still hands it to setData.
        if (values == null) {
            return null;
        }

        // One total serves both series, so every PDF and CDF point uses the same denominator.
        long yTotal = StatisticsMath.getTotal(values);

        ArrayList<Entry> valuesPDF = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Point i sits at x = i, which matches range index i in the axis labels.
            valuesPDF.add(new Entry(i, StatisticsMath.getPDF(values, i, yTotal)));
        }
        LineDataSet lineDataSetPDF = new LineDataSet(valuesPDF, "PDF");
        lineDataSetPDF.setLineWidth(1.5f);
        lineDataSetPDF.setCircleRadius(5f);
        lineDataSetPDF.setHighlightEnabled(false);
        lineDataSetPDF.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSetPDF.setColor(Color.parseColor("#C0504D"));
        lineDataSetPDF.setCircleColor(Color.parseColor("#C0504D"));
        lineDataSetPDF.setCircleColorHole(Color.parseColor("#C0504D"));
        // Point values are hidden on both lines, so the axes alone carry the scale.
        lineDataSetPDF.setDrawValues(false);


        ArrayList<Entry> valuesCDF = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            valuesCDF.add(new Entry(i, StatisticsMath.getCDF(values, i, yTotal)));
        }
        LineDataSet lineDataSetCDF = new LineDataSet(valuesCDF, "CDF");
        lineDataSetCDF.setLineWidth(1.5f);
        lineDataSetCDF.setCircleRadius(5f);
        lineDataSetCDF.setHighlightEnabled(false);
        lineDataSetCDF.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSetCDF.setColor(Color.parseColor("#9BBB59"));
        lineDataSetCDF.setCircleColor(Color.parseColor("#9BBB59"));
        lineDataSetCDF.setCircleColorHole(Color.parseColor("#9BBB59"));
        lineDataSetCDF.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSetPDF);
        dataSets.add(lineDataSetCDF);

        LineData cd = new LineData(dataSets);

        return cd;
    }

    @Override
    public int getItemType() {
        return TYPE_LINECHART;
    }

    @Override
    public View getView(int position, View convertView, Context context) {
        ViewHolder holder;
        // The holder is kept in the view tag, so the chart lookup happens once per inflated view
        // and not on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_linechart, null);
            holder.chart = (LineChart) convertView.findViewById(R.id.chart);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // apply styling
        holder.chart.getDescription().setEnabled(false);
        holder.chart.setDrawGridBackground(false);
        holder.chart.setScaleEnabled(false);
        holder.chart.setDoubleTapToZoomEnabled(false);

        XAxis xAxis = holder.chart.getXAxis();
        // Points sit at x = 0 to n - 1; e.g. 8 ranges give an axis maximum of 7.
        if (mRanges != null) {
            xAxis.setLabelCount(mRanges.size() - 1);
            xAxis.setAxisMaximum(mRanges.size() - 1);
        }
        // The minimum is pinned at 0 here, so the first point sits on the left edge of the plot.
        xAxis.setAxisMinimum(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        if (mSpeed) {
            xAxis.setTextSize(7);
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // With isWifi only even positions are labeled; e.g. 0, 2 and 4 get range text,
                // while 1 and 3 get an empty string.
                return mIsWifi && (value % 2 != 0) ? "" : ColorUtil.formatColorRange(mRanges, (int) value,mSpeed);
            }
        });

        YAxis leftAxis = holder.chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        // The scale stays at 0 to 100 whatever the data, to match the percent labels below.
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase paramAxisBase) {
                int iVal = (int) value;
                // Truncates to an int, so 40.7 shows "40%", and 0 shows nothing, which leaves the
                // origin unlabeled.
                return iVal == 0 ? "" : iVal + "%";
            }
        });

        YAxis rightAxis = holder.chart.getAxisRight();
        rightAxis.setEnabled(false);

        // set data
        holder.chart.setData((LineData) mChartData);

        // The x-direction animation replays each time the row is bound.
        holder.chart.animateX(750);

        return convertView;
    }




    private static class ViewHolder {
        LineChart chart;
    }
}
