/*
 * Holds a float value from 0.5 up to a settable maximum, snapped to tenths, and draws it as a gray
 * track with a blue filled part, a thumb and a rounded bubble showing the number. A touch's x
 * position is mapped across the track span to a value. Calls to setProgress and drags both report
 * through OnProgressChangedListener, with fromUser telling them apart, and lifting or cancelling
 * the touch adds the action-up and final reports. setMax can pull the current value down without
 * notifying.
 */
package com.cyravel.android.inpno.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar for a float value in steps of 0.1 from 0.5 up to a settable maximum, showing the value
 * in a bubble over the thumb.
 */
public class BubbleSeekBar extends View {
    private static final float MIN = 0.5f;
    private static final float STEP = 0.1f;
    private static final int COLOR = Color.parseColor("#006CFF");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubble = new RectF();
    private final float mDensity;
    private float mMax = 2.0f;
    private float mProgress = MIN;
    private OnProgressChangedListener mListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public void setMax(float max) {
        // Clamping to MIN keeps mMax - MIN from going negative; onDraw checks it for zero before
        // dividing.
        mMax = Math.max(MIN, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = snap(progress);
        invalidate();
        if (mListener != null) {
            // This reports even when the snapped value equals the old one. The int form is
            // rounded, so 1.5 gives 2.
            mListener.onProgressChanged(this, Math.round(mProgress), mProgress, false);
            mListener.getProgressOnFinally(this, Math.round(mProgress), mProgress, false);
        }
    }

    public float getProgressFloat() {
        return mProgress;
    }

    private float snap(float value) {
        // Rounds to the nearest step and clamps to MIN..mMax. The final rounding to tenths removes
        // float error from the multiplication, e.g. 1.26 gives 13 * 0.1 and then 1.3.
        float v = Math.round(value / STEP) * STEP;
        return Math.round(Math.max(MIN, Math.min(mMax, v)) * 10) / 10f;
    }

    private float left() {
        // Both track ends sit 12 dp inside the padding, which leaves room for the 8 dp thumb
        // radius at each end.
        return getPaddingLeft() + 12 * mDensity;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 12 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width and asks for a height of 48 dp, which resolveSize limits by the
        // parent's spec.
        setMeasuredDimension(getMeasuredWidth(), resolveSize((int) (48 * mDensity), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The span is at least 1 px, so a view narrower than its insets never divides by zero or
        // by a negative span.
        float span = Math.max(1, right() - left());
        // Example: with max 2.0, a touch three quarters along the span gives 0.5 + 0.75 * 1.5 =
        // 1.625, which snaps to 1.6. Touches past either end clamp to MIN or mMax.
        float value = snap(MIN + (event.getX() - left()) / span * (mMax - MIN));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: a touch also moves the thumb
            case MotionEvent.ACTION_MOVE:
                // Only a changed value is reported, so movement within one step sends nothing.
                if (value != mProgress) {
                    mProgress = value;
                    invalidate();
                    if (mListener != null) {
                        mListener.onProgressChanged(this, Math.round(value), value, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    // Up and cancel both report the last value, whether or not the touch changed
                    // it.
                    mListener.getProgressOnActionUp(this, Math.round(mProgress), mProgress);
                    mListener.getProgressOnFinally(this, Math.round(mProgress), mProgress, true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - 14 * mDensity;
        // Fraction of the track that is filled: with max 2.0 and value 1.1 it is 0.6 / 1.5 = 0.4.
        // When mMax equals MIN, the thumb stays at the left end.
        float fraction = mMax > MIN ? (mProgress - MIN) / (mMax - MIN) : 0;
        float x = left() + (right() - left()) * fraction;
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), cy, right(), cy, mPaint);
        mPaint.setColor(COLOR);
        canvas.drawLine(left(), cy, x, cy, mPaint);
        canvas.drawCircle(x, cy, 8 * mDensity, mPaint);
        float bubbleY = cy - 20 * mDensity;
        mBubble.set(x - 18 * mDensity, bubbleY - 10 * mDensity, x + 18 * mDensity, bubbleY + 8 * mDensity);
        // The bubble reuses the blue paint from the thumb; the white text is then drawn over it.
        canvas.drawRoundRect(mBubble, 6 * mDensity, 6 * mDensity, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(String.valueOf(mProgress), x, bubbleY + 4 * mDensity, mPaint);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
