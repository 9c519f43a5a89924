/*
 * Lays out every row of a BaseAdapter as children of a vertical LinearLayout, for use inside a
 * ScrollView. An observer on the adapter calls fillRows on every change, and fillRows asks the
 * adapter for each row, handing it the existing child at that position to reuse.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical list that lays out every row of its adapter at once (for use inside a ScrollView) and
 * rebuilds them, reusing the row views, whenever the adapter's data changes.
 */
public class SimulateListView extends LinearLayout {
    private BaseAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public SimulateListView(Context context) {
        this(context, null);
    }

    public SimulateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter must let go of the observer, or its changes would go on rebuilding this
        // view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fillRows();
    }

    private void fillRows() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child already at this position is passed as the reusable view, as a ListView
            // would pass a recycled one.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = mAdapter.getView(i, old, this);
            // If the adapter returned a different view, it takes the old one's place at the same
            // index.
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
        }
        // Removes rows beyond the new count; with a null adapter the count is 0, so every row
        // goes.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }
}
