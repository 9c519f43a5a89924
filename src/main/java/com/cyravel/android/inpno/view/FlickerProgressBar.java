/*
 * Draws a rounded outline, fills it from the left in proportion to the progress and writes the
 * value in the middle. setProgress clamps and redraws; finishLoad fills the bar and swaps the
 * percentage for a fixed finished label.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar for a 0..100 progress with the percentage in its middle; finishLoad shows it done.
 */
public class FlickerProgressBar extends View {
    private static final int COLOR = Color.parseColor("#006CFF");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private int mProgress;
    private boolean mFinished;

    public FlickerProgressBar(Context context) {
        this(context, null);
    }

    public FlickerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamps to the bar's range: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void finishLoad() {
        mProgress = 100;
        mFinished = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the default width and asks for a 32 dp height, which the parent's height spec can
        // still limit.
        setMeasuredDimension(getMeasuredWidth(), resolveSize((int) (32 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives the bar rounded ends.
        float r = getHeight() / 2f;
        float stroke = mDensity;
        // Insetting by the stroke width keeps the outline from being cut off at the view's edges.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(COLOR);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        // Only the progress share of the width is filled: a 300 px wide bar at 40 fills 120 px.
        canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
        canvas.drawRoundRect(mRect, r, r, mPaint);
        canvas.restore();
        // The fill reaches the centre text from 50 on, so the text turns white there to stay
        // readable.
        mPaint.setColor(mProgress >= 50 ? Color.WHITE : COLOR);
        String text = mFinished ? "完成" : mProgress + "%";
        // Subtracting half of ascent plus descent from the middle centres the glyphs vertically on
        // the bar.
        canvas.drawText(text, getWidth() / 2f, r - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
