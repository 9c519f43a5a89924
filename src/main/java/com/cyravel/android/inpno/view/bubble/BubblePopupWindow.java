/*
 * A popup with a rounded white panel that holds one caller's view, placed inside an anchor's
 * screen bounds. show measures the panel to fit the anchor, lets Gravity.apply work out its
 * rectangle, then shows the popup there, or moves it there if it is already showing.
 */
package com.cyravel.android.inpno.view.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Non-focusable popup showing a view in a rounded white bubble, placed inside an anchor's bounds
 * by a Gravity value (one that names no side on an axis puts it at the anchor's top or left).
 */
public class BubblePopupWindow extends PopupWindow {
    private final FrameLayout mBubble;

    public BubblePopupWindow(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mBubble = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        // The border is one pixel wide at every density, since it is not scaled.
        bg.setStroke(1, Color.LTGRAY);
        mBubble.setBackground(bg);
        int pad = (int) (8 * density);
        mBubble.setPadding(pad, pad, pad, pad);
        setContentView(mBubble);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background lets the panel's rounded corners show through the popup window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setOutsideTouchable(false);
    }

    public void setBubbleView(View view) {
        mBubble.removeAllViews();
        // Only one view is shown at a time; any earlier one is removed.
        mBubble.addView(view);
    }

    public void show(View anchor, int gravity) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // The anchor's bounds in screen coordinates, the area the bubble is placed within.
        Rect container = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
        // Measuring at most the anchor's size keeps the bubble inside that area.
        mBubble.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(anchor.getHeight(), View.MeasureSpec.AT_MOST));
        Rect out = new Rect();
        // For example, an anchor at (0, 100) sized 300×200, with a 100×50 bubble and BOTTOM|RIGHT,
        // gives left 200 and top 250.
        Gravity.apply(gravity, mBubble.getMeasuredWidth(), mBubble.getMeasuredHeight(), container, out);
        if (isShowing()) {
            // Minus one keeps the popup's current width and height and only moves it.
            update(out.left, out.top, -1, -1);
        } else {
            // With NO_GRAVITY the x and y are measured from the screen's top left, which matches
            // the screen coordinates worked out above.
            showAtLocation(anchor, Gravity.NO_GRAVITY, out.left, out.top);
        }
    }
}
