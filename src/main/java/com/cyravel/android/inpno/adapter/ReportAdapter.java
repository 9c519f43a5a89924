/*
 * Feeds a ListView of chart rows. Each ChartItem builds its own view and reports its own view
 * type, and every row is disabled, so none responds to taps.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyravel.android.inpno.item.ChartItem;

import java.util.List;

public class ReportAdapter extends ArrayAdapter<ChartItem> {

    public ReportAdapter(Context context, List<ChartItem> objects) {
        super(context, 0, objects);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ChartItem item = getItem(position);
        // convertView is passed on so the item can reuse an old row of the same type. The type
        // methods below keep recycled rows matched to their type.
        return item != null ? item.getView(position, convertView, getContext()) : convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // return the views type
        ChartItem item = getItem(position);
        return item != null ? item.getItemType() : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool for each type from 0 to count−1. Every value
        // returned by getItemType() must therefore be below 3.
        return 3;
    }
}
