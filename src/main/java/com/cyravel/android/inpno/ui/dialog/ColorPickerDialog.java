/*
 * Keeps the colour being edited as an HSV triple in mHsv, seeded from the given colour. Dragging
 * on the plate sets saturation and value; dragging on the hue bar sets the hue and retints the
 * plate. Every touch calls changed, which refreshes the new-colour swatch and reports
 * onColorChange. OK reports onColorConfirm and then dismisses, while Cancel or back cancels the
 * dialog, whose cancel listener reports onColorCancel. The alpha byte stays fixed for the dialog's
 * life, and withAlpha applies it to every colour.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Colour picker: a saturation/value plate (ColorPlateView) beside a hue bar, the old and new
 * colour side by side, and cancel/OK. Reports changes, the confirmed colour or a cancel to its
 * OnColorPickerListener. Without alpha support the colour is made opaque.
 */
public class ColorPickerDialog extends Dialog {
    private final OnColorPickerListener mListener;
    private final float[] mHsv = new float[3];
    /**
     * Alpha byte for every colour, taken from the start colour or set to 0xFF; the HSV triple
     * carries no alpha.
     */
    private final int mAlpha;
    private final ColorPlateView mPlate;
    private final View mNewColor;

    public ColorPickerDialog(Context context, int color, boolean supportAlpha, OnColorPickerListener listener) {
        super(context);
        mListener = listener;
        mAlpha = supportAlpha ? Color.alpha(color) : 0xFF;
        Color.colorToHSV(color, mHsv);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels: 16 dp of padding, a 220 dp square plate,
        // and a hue bar twice the padding wide.
        int pad = (int) (16 * density);
        int side = (int) (220 * density);

        mPlate = new ColorPlateView(context, null);
        mPlate.setHue(mHsv[0]);
        mPlate.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch position becomes a fraction of the view, clamped because a drag can
                // leave the view. x gives saturation, and y is flipped so the top is full value.
                // On a 220 px plate, a touch at (110, 55) gives saturation 0.5 and value 0.75.
                mHsv[1] = clamp(event.getX() / v.getWidth());
                mHsv[2] = 1 - clamp(event.getY() / v.getHeight());
                changed();
                return true;
            }
        });
        View hueBar = new HueBar(context);
        hueBar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top to bottom maps to hue 0 up to 359.9, which follows HueBar's gradient; the
                // plate is then retinted to the new hue.
                mHsv[0] = clamp(event.getY() / v.getHeight()) * 359.9f;
                mPlate.setHue(mHsv[0]);
                changed();
                return true;
            }
        });
        LinearLayout pickers = new LinearLayout(context);
        pickers.addView(mPlate, new LinearLayout.LayoutParams(side, side));
        LinearLayout.LayoutParams hueLp = new LinearLayout.LayoutParams(pad * 2, side);
        hueLp.leftMargin = pad;
        pickers.addView(hueBar, hueLp);

        LinearLayout preview = new LinearLayout(context);
        View oldColor = new View(context);
        // The old swatch shows the start colour under the same alpha rule, so without alpha
        // support it is opaque too.
        oldColor.setBackgroundColor(withAlpha(color));
        mNewColor = new View(context);
        mNewColor.setBackgroundColor(getColor());
        preview.addView(oldColor, new LinearLayout.LayoutParams(0, pad * 2, 1));
        preview.addView(mNewColor, new LinearLayout.LayoutParams(0, pad * 2, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the cancel listener set below, so both Cancel and back report
                // onColorCancel.
                cancel();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onColorConfirm(ColorPickerDialog.this, getColor());
                }
                // Unlike cancel, dismiss doesn't run the cancel listener, so a confirm is never
                // followed by onColorCancel.
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.addView(pickers);
        LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 2);
        previewLp.topMargin = pad;
        root.addView(preview, previewLp);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onColorCancel(ColorPickerDialog.this);
                }
            }
        });
    }

    private int getColor() {
        return withAlpha(Color.HSVToColor(mHsv));
    }

    private int withAlpha(int color) {
        // Replaces the top byte with mAlpha: with mAlpha at 0x80, 0xFF336699 becomes 0x80336699.
        return (mAlpha << 24) | (color & 0x00FFFFFF);
    }

    private void changed() {
        int color = getColor();
        mNewColor.setBackgroundColor(color);
        if (mListener != null) {
            mListener.onColorChange(this, color);
        }
    }

    /**
     * Keeps a fraction within 0..1; without it, a touch outside the view would give negative or
     * above-one values.
     */
    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /**
     * Vertical bar of all hues, red at the top.
     */
    private static class HueBar extends View {
        private final Paint mPaint = new Paint();

        HueBar(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Seven stops at hues 0, 60, ..., 300 and then 0 again (360 % 360), so the bar runs
            // from red back to red. With null positions, the stops are spaced evenly.
            int[] colors = new int[7];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1f, 1f});
            }
            // Built here because the gradient spans the view's height, which is known only once
            // the view is sized.
            mPaint.setShader(new LinearGradient(0, 0, 0, h, colors, null, Shader.TileMode.CLAMP));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }
}
