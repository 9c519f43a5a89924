/*
 * Draws an edit text with a thin black line along its bottom edge, painted after the normal text
 * field drawing.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class LineEditText extends AppCompatEditText {
    private Paint mPaint = new Paint();

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line runs along y = height - 1 from x 0 to width - 1; a 100x40 view gets a line from
        // (0,39) to (99,39). The stroke width stays 0, which is a hairline.
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, mPaint);
    }
}
