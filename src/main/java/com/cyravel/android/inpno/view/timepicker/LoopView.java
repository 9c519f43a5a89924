/*
 * Tracks the wheel as a pixel offset, totalScrollY, from the item at positon. Each item is
 * lineSpacing times the text height tall, and the measured height holds five items. The gesture
 * detector adds drag distances to the offset, stops a running fling on touch down, and starts a
 * LoopTimerTask every 10 ms on fling. When a touch ends without a fling, smoothScroll rounds the
 * offset to a whole item and sends message 3000 through handler. getSelectItem turns the offset
 * into an index, wrapping it when isLoop is set and clamping it otherwise.
 */
package com.cyravel.android.inpno.view.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Wheel of text items: drag or fling it, it settles on the nearest item and reports that item's
 * index to its LoopListener. LoopTimerTask runs the fling; MessageHandler redraws and settles.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;

    /**
     * These are package-private so the static helpers below and other code in this package can
     * reach them.
     */
    List<String> arrayList = new ArrayList<>();
    Handler handler;
    boolean isLoop;
    float lineSpacing = 2.0f;
    int positon;
    int textHeight;
    /**
     * Pixel offset in which positive values move toward later items.
     */
    int totalScrollY;

    private LoopListener mListener;
    private Timer mTimer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.GRAY);
        mCenterPaint.set(mPaint);
        mCenterPaint.setColor(Color.BLACK);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Line height from ascent to descent, rounded up.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which moves to later items. The
                // cast drops the fraction of each step.
                totalScrollY += (int) distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any earlier fling timer is cancelled first, so only one timer drives the wheel.
                cancelTimer();
                mTimer = new Timer();
                mTimer.schedule(new LoopTimerTask(LoopView.this, velocityY, mTimer), 0, 10);
                return true;
            }
        });
    }

    public void setArrayList(List<String> list) {
        // A null list becomes empty. The given list is kept without copying, and the wheel goes
        // back to its first item.
        arrayList = list == null ? new ArrayList<String>() : list;
        totalScrollY = 0;
        positon = 0;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        mListener = listener;
    }

    void onItemSelected() {
        if (mListener != null && !arrayList.isEmpty()) {
            mListener.onItemSelect(getSelectItem(this));
        }
    }

    static int getSelectItem(LoopView view) {
        int size = view.arrayList.size();
        if (size == 0) {
            return 0;
        }
        // Example: with lineSpacing 2, textHeight 20 and totalScrollY 90, 90 / 40 = 2.25 rounds to
        // 2, so positon 0 gives index 2.
        int index = view.positon + Math.round(view.totalScrollY / (view.lineSpacing * view.textHeight));
        if (view.isLoop) {
            // The double modulo keeps the index non-negative: -1 with 5 items gives 4.
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    /**
     * Snaps the wheel onto the nearest item, then asks for the selection report.
     */
    static void smoothScroll(LoopView view) {
        float itemHeight = view.lineSpacing * view.textHeight;
        int offset = Math.round(view.totalScrollY / itemHeight);
        if (!view.isLoop) {
            // Without looping, the offset is held so that positon + offset stays within 0..size-1.
            offset = Math.max(-view.positon, Math.min(view.arrayList.size() - 1 - view.positon, offset));
        }
        // Stores the snapped offset as a whole number of item heights, truncated to pixels.
        view.totalScrollY = (int) (offset * itemHeight);
        view.invalidate();
        view.handler.sendEmptyMessage(3000);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling timer so it no longer drives a detached view.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Room for five items: lineSpacing 2 and text height 20 ask for 200 px, limited by the
        // parent's spec.
        int height = (int) (lineSpacing * textHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling consumes the up event, so settling runs here only after a plain drag or a touch.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            smoothScroll(this);
        }
        // Always returns true so the view keeps getting the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        float itemHeight = lineSpacing * textHeight;
        float centerY = getHeight() / 2f;
        mPaint.setStrokeWidth(1);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
        if (size == 0) {
            return;
        }
        // floor rather than a cast keeps the step correct for negative offsets.
        int first = (int) Math.floor(totalScrollY / itemHeight);
        // Draws up to three items on each side, so items partly shown at the edges are drawn too.
        int range = VISIBLE_ITEMS / 2 + 1;
        // Subtracting half of ascent plus descent centers the text vertically on the target y.
        float baseline = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int k = -range; k <= range; k++) {
            int rel = first + k;
            int index = positon + rel;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // Example: with itemHeight 40 and totalScrollY 50, rel 1 is drawn 10 px above the
            // center.
            float y = centerY + rel * itemHeight - totalScrollY - baseline;
            boolean centered = Math.abs(rel * itemHeight - totalScrollY) < itemHeight / 2;
            canvas.drawText(arrayList.get(index), getWidth() / 2f, y, centered ? mCenterPaint : mPaint);
        }
    }
}
