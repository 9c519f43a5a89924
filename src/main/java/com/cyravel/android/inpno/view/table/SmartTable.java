/*
 * Builds a bordered grid by adding rows of centered TextView cells. Each cell has a 1 px margin
 * over the table's light-gray background, so the gray shows through as grid lines and as the outer
 * border. Rows appear in the order the calls are made, and all columns stretch to share the spare
 * width.
 */
package com.cyravel.android.inpno.view.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

/**
 * Grid table: a caption, a header row, numbered rows, then rows without a number (such as the
 * summary rows), all in equally stretched columns.
 */
public class SmartTable extends TableLayout {
    private static final int HEADER_BG = Color.parseColor("#EEF3FF");
    /**
     * Padding of 4 dp inside every cell.
     */
    private final int mPad;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPad = (int) (4 * getResources().getDisplayMetrics().density);
        setStretchAllColumns(true);
        setBackgroundColor(Color.LTGRAY);
        setPadding(1, 1, 1, 1);
    }

    public void addCaption(String caption) {
        TextView tv = cell(caption, Color.WHITE);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(1, 1, 1, 1);
        // The caption goes straight into the table rather than into a TableRow, so it spans the
        // full width instead of one column.
        addView(tv, lp);
    }

    public void addLabel(String[] labels) {
        // The header starts with a "No." cell, so its columns line up with the numbered rows.
        TableRow row = row("No.", HEADER_BG);
        addCells(row, labels, HEADER_BG);
        addView(row);
    }

    public void addRows(List<String[]> rows) {
        for (int i = 0; i < rows.size(); i++) {
            // Numbers count from 1 in list order, and each row gets one more cell than its array.
            TableRow row = row(String.valueOf(i + 1), Color.WHITE);
            addCells(row, rows.get(i), Color.WHITE);
            addView(row);
        }
    }

    /**
     * These rows have no number cell, so their first text sits under the "No." column.
     */
    public void addRowWithNoOrder(String[] cells) {
        TableRow row = new TableRow(getContext());
        addCells(row, cells, Color.WHITE);
        addView(row);
    }

    public void addBottom(String[] cells) {
        TableRow row = new TableRow(getContext());
        // Same as addRowWithNoOrder, but with the header's background color.
        addCells(row, cells, HEADER_BG);
        addView(row);
    }

    private TableRow row(String first, int bg) {
        TableRow row = new TableRow(getContext());
        addCells(row, new String[]{first}, bg);
        return row;
    }

    private void addCells(TableRow row, String[] cells, int bg) {
        for (String text : cells) {
            // A height of MATCH_PARENT lets each cell fill the height of the row's tallest cell,
            // so the backgrounds form even blocks.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            lp.setMargins(1, 1, 1, 1);
            row.addView(cell(text, bg), lp);
        }
    }

    private TextView cell(String text, int bg) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(mPad, mPad, mPad, mPad);
        tv.setBackgroundColor(bg);
        return tv;
    }
}
