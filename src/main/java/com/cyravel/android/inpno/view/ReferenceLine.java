/*
 * Draws a fixed overlay centred on the screen: yellow vertical and horizontal guide lines plus a
 * white crosshair made of eight short segments. All positions come from the display's pixel size,
 * not from the view's size, and offsets are raw pixels, not dp.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ReferenceLine extends View {
    private Paint mLinePaint;
    private Paint mLinePaint1;
    private Paint mLinePaintWhite;

    public ReferenceLine(Context context) {
        super(context);
        init();
    }

    public ReferenceLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReferenceLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#FFFF00"));
        mLinePaint.setStrokeWidth(1f);

        mLinePaint1 = new Paint();
        mLinePaint1.setAntiAlias(true);
        mLinePaint1.setColor(Color.parseColor("#FFFF00"));
        mLinePaint1.setStrokeWidth(2f);

        mLinePaintWhite = new Paint();
        mLinePaintWhite.setAntiAlias(true);
        mLinePaintWhite.setColor(Color.parseColor("#FFFFFF"));
        mLinePaintWhite.setStrokeWidth(2f);
    }

    /**
     * Returns the display metrics held by the resources; the freshly created object is replaced
     * before it is used.
     */
    public static DisplayMetrics getScreenWH(Context activity) {// 手机分辨率获取方法
        DisplayMetrics outMetrics = new DisplayMetrics();
        outMetrics = activity.getResources().getDisplayMetrics();
        return outMetrics;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Screen dimensions are used in place of getWidth and getHeight, so the lines meet the
        // view's edges only when the view covers the whole screen.
        int screenWidth = getScreenWH(getContext()).widthPixels;
        int screenHeight = getScreenWH(getContext()).heightPixels;

        int screenX = screenWidth / 2;
        int screenY = screenHeight / 2;

        // Steps by half the width, at most twice. For width 1080, the second step hits 1080 and
        // fails i < width, so one line is drawn at x 540. For width 1081, a second line lands at x
        // 1080.
        for (int i = screenX, j = 0; i < screenWidth && j < 2; i = i + screenX, j++) {
            canvas.drawLine(i, 0, i, screenHeight, mLinePaint1);
        }

        // Draws y = screenY and screenY + 30, then the next loop draws screenY and screenY - 30.
        // For height 1920 that gives lines at 930, 960 (drawn twice) and 990.
        for (int i = screenY, j = 0; i < screenHeight && j < 2; i = i + 30, j++) {
            canvas.drawLine(0, i, screenWidth, i, mLinePaint);
        }
        for (int i = screenY, j = 0; i < screenHeight && j < 2; i = i - 30, j++) {
            canvas.drawLine(0, i, screenWidth, i, mLinePaint);
        }

        // Horizontal arms: each is 20 px long, sits 10 px above or below the centre, and runs from
        // 10 to 30 px out to the left or right.
        canvas.drawLine(screenX - 30, screenY - 10, screenX - 10, screenY - 10, mLinePaintWhite);
        canvas.drawLine(screenX + 10, screenY - 10, screenX + 30, screenY - 10, mLinePaintWhite);
        canvas.drawLine(screenX - 30, screenY + 10, screenX - 10, screenY + 10, mLinePaintWhite);
        canvas.drawLine(screenX + 10, screenY + 10, screenX + 30, screenY + 10, mLinePaintWhite);

        // Vertical arms meet the horizontal ones at the four corners (±10, ±10), forming four
        // outward L shapes around an empty 20 px square at the centre.
        canvas.drawLine(screenX - 10, screenY - 30, screenX - 10, screenY - 10, mLinePaintWhite);
        canvas.drawLine(screenX + 10, screenY - 30, screenX + 10, screenY - 10, mLinePaintWhite);
        canvas.drawLine(screenX - 10, screenY + 10, screenX - 10, screenY + 30, mLinePaintWhite);
        canvas.drawLine(screenX + 10, screenY + 10, screenX + 10, screenY + 30, mLinePaintWhite);

    }
}
