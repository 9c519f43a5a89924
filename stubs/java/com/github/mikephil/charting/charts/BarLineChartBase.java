// Stands in for MPAndroidChart's chart base: a plain view that keeps its data and settings and
// draws the axes; subclasses draw the entries.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final RectF mContent = new RectF();
    private boolean mDrawGridBackground = true;
    private T mData;
    private float mPhase = 1f, mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.init(context);
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    // This chart takes no touch gestures, so these two keep nothing.
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Like animateY, this grows every value up from zero; MPAndroidChart's animateX instead
     * reveals the entries from left to right.
     */
    public void animateX(int durationMillis) {
        animatePhase(durationMillis);
    }

    public void animateY(int durationMillis) {
        animatePhase(durationMillis);
    }

    private void animatePhase(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                mPhase = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Room left beside the data on the x axis, in x units. */
    protected float getXPadding() {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas, T data);

    protected float toPixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float toPixelY(float y) {
        return mContent.bottom - (y * mPhase - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub leaves the view blank, where MPAndroidChart writes its no-data
        // text in the middle of the view.
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float[] b = mData.getBounds();
        mXMin = mXAxis.getAxisMinimum(b[0] - getXPadding());
        mXMax = Math.max(mXAxis.getAxisMaximum(b[1] + getXPadding()), mXMin + 1e-3f);
        // The right axis gets no range of its own: its labels repeat the left axis's values, and
        // any minimum or maximum set on it is ignored, unlike MPAndroidChart, which applies them
        // to that axis.
        mYMin = mAxisLeft.getAxisMinimum(Math.min(0f, b[2]));
        mYMax = mAxisLeft.getAxisMaximum(b[3] + (b[3] - mYMin) * mAxisLeft.getSpaceTop() / 100f);
        mYMax = Math.max(mYMax, mYMin + 1e-3f);
        float ts = Utils.convertDpToPixel(Math.max(mXAxis.getTextSize(), mAxisLeft.getTextSize()));
        mPaint.setTextSize(ts);
        mContent.set(getPaddingLeft() + (mAxisLeft.isEnabled() ? ts * 3 : ts), getPaddingTop() + ts * 2,
                getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? ts * 3 : ts),
                getHeight() - getPaddingBottom() - ts * 2);
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        mPaint.setColor(Color.DKGRAY);
        mPaint.setStrokeWidth(1f);
        drawYAxis(canvas, mAxisLeft, mContent.left, Paint.Align.RIGHT, -ts / 3);
        drawYAxis(canvas, mAxisRight, mContent.right, Paint.Align.LEFT, ts / 3);
        if (mXAxis.isEnabled()) {
            // Only TOP is told apart, so BOTH_SIDED and the two inside positions all draw as
            // BOTTOM here, where MPAndroidChart draws them on both edges or inside the content.
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float lineY = top ? mContent.top : mContent.bottom;
            if (mXAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mPaint);
            }
            mPaint.setTextAlign(Paint.Align.CENTER);
            float from = Math.max((float) Math.ceil(mXMin), b[0]), to = Math.min((float) Math.floor(mXMax), b[1]);
            float step = Math.max(1f, (float) Math.ceil((to - from) / Math.max(1, mXAxis.getLabelCount())));
            for (float x = from; x <= to; x += step) {
                float px = toPixelX(x);
                canvas.drawText(mXAxis.getFormattedLabel(x), px, top ? lineY - ts / 2 : lineY + ts * 1.2f, mPaint);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    drawGridLine(canvas, px, mContent.top, px, mContent.bottom);
                }
            }
        }
        drawData(canvas, mData);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float textOffset) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
        mPaint.setTextAlign(align);
        int n = Math.max(1, axis.getLabelCount() - 1);
        for (int i = 0; i <= n; i++) {
            float v = mYMin + (mYMax - mYMin) * i / n;
            float py = mContent.bottom - mContent.height() * i / n;
            canvas.drawText(axis.getFormattedLabel(v), x + textOffset, py + mPaint.getTextSize() / 3, mPaint);
            if (axis.isDrawGridLinesEnabled()) {
                drawGridLine(canvas, mContent.left, py, mContent.right, py);
            }
        }
    }

    private void drawGridLine(Canvas canvas, float x0, float y0, float x1, float y1) {
        int color = mPaint.getColor();
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(x0, y0, x1, y1, mPaint);
        mPaint.setColor(color);
    }
}
