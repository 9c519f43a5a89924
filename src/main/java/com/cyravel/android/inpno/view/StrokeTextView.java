/*
 * Draws the text twice: once through its layout with a black stroke, then through the normal
 * TextView draw, which fills the text on top of that outline.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is drawn with a dark outline, so it stays readable over a camera image.
 */
public class StrokeTextView extends TextView {
    private final float mStrokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outline is 2 dp wide, in pixels for this screen.
        mStrokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > 0) {
            TextPaint paint = getPaint();
            // The text colour is saved so the fill pass below draws in it, not in black.
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(Color.BLACK);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getLineBounds(0, null) - layout.getLineBaseline(0));
            layout.draw(canvas);
            canvas.restore();
            // Restoring fill style and colour before the normal draw keeps the fill in the text's
            // own colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
