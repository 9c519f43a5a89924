/*
 * Shows a details popup inset 15dp from the top-left and draws a line from near the popup's
 * bottom-right corner to the view's own bottom-right corner. The view's size comes from
 * setMapSize, not from the parent: it always measures to half the map size. Until setMapSize is
 * called, it measures 0 by 0 and onDraw draws no line.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.util.Util;

public class MapPopView extends RelativeLayout {
    private int mMapWidth;
    private int mMapHeight;
    private Paint mPaint;
    private View popContent;
    public MapPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the content and creates the paint; the attribute-set
     * constructor leaves popContent and mPaint null.
     */
    public MapPopView(Context context) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Util.dp2px(140), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Util.dp2px(15);
        params.leftMargin = Util.dp2px(15);
        popContent = LayoutInflater.from(context).inflate(R.layout.layout_pop_details, null);
        this.addView(popContent, params);
        mPaint = new Paint();
        // The colour string includes an alpha byte, so the line is partly transparent.
        mPaint.setColor(Color.parseColor("#D8257AFF"));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(Util.dp2px(2));
        // A ViewGroup skips onDraw by default, so without this call the connecting line would
        // never appear.
        setWillNotDraw(false);
    }

    public void setMapSize(int width, int height) {
        this.mMapWidth = width;
        this.mMapHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are ignored. Map 1080x1920 gives an exact 540x960 view, and a map of 0x0
        // gives an empty one.
        int w = View.MeasureSpec.makeMeasureSpec(mMapWidth / 2, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(mMapHeight / 2, View.MeasureSpec.EXACTLY);
        super.onMeasure(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMapWidth > 0) {
            int bottom = popContent.getBottom();
            int right = popContent.getRight();
            // The line starts 3dp inside the content's bottom-right corner and ends at
            // (mMapWidth/2, mMapHeight/2). That end point equals the measured size, so it is this
            // view's bottom-right corner.
            canvas.drawLine(right - Util.dp2px(3), bottom - Util.dp2px(3), mMapWidth / 2, mMapHeight / 2, mPaint);
        }
    }
}
