/*
 * Draws a colour plate for one hue by multiplying a horizontal white-to-hue gradient with a
 * vertical white-to-black gradient over the whole view. Callers change only the hue, through
 * setHue, which triggers a redraw. Saturation and value in the HSV array stay at 1.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 颜色板
 *
 */
public class ColorPlateView extends View {
    /**
     * Index 0 is the hue that colours the right edge. For example, hue 0 gives 0xFFFF0000.
     */
    private final float[] HSV = {1.0f, 1.0f, 1.0f};

    private LinearGradient mShaderVertical;
    private Paint mPaint;

    public ColorPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Drawing goes through a software layer, so the composed shader is drawn by the software
        // pipeline.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ColorPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint and vertical gradient are built only once, on the first draw, using the height
        // measured at that time.
        if (mPaint == null) {
            mPaint = new Paint();
            mShaderVertical = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }

        int rgb = Color.HSVToColor(HSV);

        // The horizontal gradient is rebuilt on every draw because its end colour follows the
        // current hue.
        LinearGradient mShaderHorizontal = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);
        // MULTIPLY gives white at the top-left, the pure hue at the top-right, and black along the
        // bottom.
        ComposeShader shader = new ComposeShader(mShaderVertical, mShaderHorizontal, PorterDuff.Mode.MULTIPLY);

        mPaint.setShader(shader);

        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
    }

    public void setHue(float hue) {
        HSV[0] = hue;
        invalidate();
    }
}
