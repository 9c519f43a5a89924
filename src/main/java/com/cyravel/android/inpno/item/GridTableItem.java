/*
 * Builds a statistics table row with one line per range holding its sample count, PDF and CDF,
 * followed by a Total/Average row and a Maximum/Minimum row. The constructor computes all cell
 * text once through initContents. StatisticsMath supplies the percentages, and the LotusData
 * summary supplies the extremes and the mean. getView only clears a reused SmartTable and feeds it
 * the stored caption, header, rows and the two summary rows. No chart data is built, because
 * generateChartData returns null.
 */
package com.cyravel.android.inpno.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.LotusData;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.util.ColorUtil;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.StatisticsMath;
import com.cyravel.android.inpno.view.table.SmartTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GridTableItem extends ChartItem {
    private String[] labels;
    private String[] lastContent;
    private String[] bottomContent;
    private List<String[]> contents;
    private String captionStr;
    private LotusData lotusData;

    public GridTableItem(long[] values, List<SysColorRangeInfo.ColorRangeBean> ranges, String captionStr, LotusData lotusData, boolean speed) {
        super(values, ranges, speed);
        this.captionStr = captionStr;
        this.lotusData = lotusData;
        // Runs after super(), so mRanges and mSpeed are already set, and lotusData is assigned
        // just before; formatContent and the summary rows depend on that order.
        initContents(values, ranges);
    }

    private void initContents(long[] values, List<SysColorRangeInfo.ColorRangeBean> ranges) {
        labels = new String[]{"Range", "Samples", "PDF", "CDF"};
        // Labels are always set, but on null, empty or length-mismatched input the row and summary
        // arrays stay null, and getView then shows only the caption and header.
        if (values == null || ranges == null || values.length <= 0 || values.length != ranges.size()) {
            return;
        }
        // The total is computed once and shared by every PDF and CDF call.
        long valuesTotal = StatisticsMath.getTotal(values);
        contents = new ArrayList<>();
        for (int i = 0; i < ranges.size(); i++) {
            String[] rowContent = new String[labels.length];
            rowContent[0] = ColorUtil.formatColorRange(mRanges,i,mSpeed);
            rowContent[1] = String.valueOf(values[i]);
            rowContent[2] = String.valueOf(StatisticsMath.getPDF(values, i, valuesTotal));
            rowContent[3] = String.valueOf(StatisticsMath.getCDF(values, i, valuesTotal));
            contents.add(rowContent);
        }
        //底部的max和min
        float max, min, avr;
        if (lotusData != null) {
            max = lotusData.getMax();
            min = lotusData.getMin();
            avr = lotusData.getAvr();
        } else {
            // Without LotusData the summary cells show zeros, formatted the same way as real
            // values.
            max = 0;
            min = 0;
            avr = 0;
        }
        // Summary rows have five cells, one more than the header: label, value, blank spacer,
        // label, value.
        bottomContent = new String[labels.length + 1];
        bottomContent[0] = "Maximum";
        bottomContent[1] = formatContent(max);
        bottomContent[2] = "";
        bottomContent[3] = "Minimum";
        bottomContent[4] = formatContent(min);
        lastContent = new String[labels.length + 1];
        lastContent[0] = "Total";
        lastContent[1] = String.valueOf(valuesTotal);
        lastContent[2] = "";
        lastContent[3] = "Average";
        lastContent[4] = formatContent(avr);

    }

    private String formatContent(float value) {
        DecimalFormat df = new DecimalFormat("#0.0");
        String content = df.format(value);
        // Drops a trailing .0; e.g. 12.0 formats to "12.0" and becomes "12", while 12.5 stays
        // "12.5".
        if (content.contains(".0")) {
            content = content.substring(0, content.lastIndexOf(".0"));
        }
        // In speed mode the decimal text is discarded and replaced by FileUtil.formatSpeed of the
        // rounded value.
        if (mSpeed) {
            content = FileUtil.formatSpeed(Math.round((double) value));
        }
        return content;
    }

    @Override
    public int getItemType() {
        return TYPE_GRIDTABLE;
    }

    @Override
    public View getView(int position, View convertView, final Context c) {
        GridTableItem.ViewHolder holder;
        if (convertView == null) {
            holder = new GridTableItem.ViewHolder();
            convertView = LayoutInflater.from(c).inflate(
                    R.layout.list_item_gridtable, null);
            holder.table = (SmartTable) convertView.findViewById(R.id.smart_table);
            convertView.setTag(holder);
        } else {
            holder = (GridTableItem.ViewHolder) convertView.getTag();
        }
        // A recycled table still holds the previous item's contents, so it is cleared before it is
        // refilled.
        holder.table.removeAllViews();
        if (captionStr != null) {
            holder.table.addCaption(captionStr);
        }
        if (labels != null) {
            holder.table.addLabel(labels);
        }
        if (contents != null) {
            holder.table.addRows(contents);
        }
        // Total/Average is added as an unnumbered row and Maximum/Minimum as the table bottom, in
        // that order.
        if (lastContent != null) {
            holder.table.addRowWithNoOrder(lastContent);
        }
        if (bottomContent != null) {
            holder.table.addBottom(bottomContent);
        }
        return convertView;
    }

    @Override
    public ChartData<?> generateChartData(long[] values) {
        return null;
    }

    private static class ViewHolder {
        SmartTable table;
    }
}
