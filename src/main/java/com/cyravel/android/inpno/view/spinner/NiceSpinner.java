/*
 * Shows the selected item's string form as single-line text, with a gray down arrow drawn in the
 * right padding. A tap builds a modal ListPopupWindow anchored to the view that lists all items.
 * Picking one updates the index and text, closes the popup and then calls the listener.
 * attachDataSource copies the items and resets the selection to the first.
 */
package com.cyravel.android.inpno.view.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down that shows the selected item's toString() and lists all items in a popup when tapped.
 * setSelectedIndex does not notify; a choice made by the user does.
 */
public class NiceSpinner extends TextView {
    /**
     * The view keeps its own copy of the item references, so later changes to the caller's list
     * are not shown until attachDataSource runs again.
     */
    private final List<Object> mItems = new ArrayList<>();
    /**
     * Stays 0 while the list is empty; showSelected handles that case with empty text.
     */
    private int mSelectedIndex;
    private AdapterView.OnItemSelectedListener mListener;
    private ListPopupWindow mPopup;
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private final float mDensity;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * mDensity);
        // Raises the padding to at least 8 dp on the left and 24 dp on the right; the right side
        // holds the arrow, which spans 10 to 20 dp from the edge.
        setPadding(Math.max(getPaddingLeft(), pad), getPaddingTop(), Math.max(getPaddingRight(), pad * 3), getPaddingBottom());
        // Replaces only the vertical gravity bits and keeps any horizontal gravity from the
        // layout.
        setGravity((getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
        setSingleLine();
        setClickable(true);
        mArrowPaint.setColor(Color.GRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    public void attachDataSource(List<?> list) {
        mItems.clear();
        if (list != null) {
            mItems.addAll(list);
        }
        // The selection always returns to the first item; a null or empty list leaves the text
        // empty.
        mSelectedIndex = 0;
        showSelected();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        // An out-of-range index is ignored and the old selection stays.
        if (index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            showSelected();
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void showSelected() {
        setText(mSelectedIndex < mItems.size() ? String.valueOf(mItems.get(mSelectedIndex)) : "");
    }

    private void showPopup() {
        if (mItems.isEmpty()) {
            return;
        }
        // A new popup is built on each tap, so its adapter lists the current items.
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index, text and dismissal are updated before the listener runs, so the listener
                // already sees the new getSelectedIndex.
                mSelectedIndex = position;
                showSelected();
                mPopup.dismiss();
                if (mListener != null) {
                    mListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        mPopup.show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float s = 5 * mDensity;
        // s is 5 dp: the triangle is 10 dp wide and 5 dp tall, centered 15 dp from the right edge
        // and vertically centered.
        float cx = getWidth() - 3 * s;
        float cy = getHeight() / 2f;
        mArrow.reset();
        mArrow.moveTo(cx - s, cy - s / 2);
        mArrow.lineTo(cx + s, cy - s / 2);
        mArrow.lineTo(cx, cy + s / 2);
        mArrow.close();
        canvas.drawPath(mArrow, mArrowPaint);
    }
}
