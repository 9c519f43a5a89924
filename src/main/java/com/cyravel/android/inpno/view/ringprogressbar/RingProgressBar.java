/*
 * Draws a light-gray full ring with a blue arc over it whose sweep follows a progress held in
 * 0..100; setProgress stores the value and invalidates so onDraw redraws from it.
 */
package com.cyravel.android.inpno.view.ringprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with a 0..100 progress.
 */
public class RingProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp scaled by the display density.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Clamps before storing, so -5 becomes 0 and 140 becomes 100.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke, because the stroke is centered on the oval's edge and would
        // otherwise be cut at the view bounds.
        float half = mPaint.getStrokeWidth() / 2;
        // The smaller side is used, so a non-square view gets a circle in its top-left square.
        float size = Math.min(getWidth(), getHeight());
        mRect.set(half, half, size - half, size - half);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(Color.parseColor("#006CFF"));
        // -90 degrees starts at 12 o'clock; 3.6 degrees per percent makes 100 a full turn, e.g. 25
        // sweeps 90 degrees.
        canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mPaint);
    }
}
