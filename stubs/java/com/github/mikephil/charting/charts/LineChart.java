// Stands in for MPAndroidChart's LineChart: draws each data set as a plain polyline with circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The draw-values flag is never read here, so no value text appears, whereas MPAndroidChart's
     * LineChart writes values beside the points when that flag is on.
     */
    @Override
    protected void drawData(Canvas canvas, LineData data) {
        Path path = new Path();
        for (ILineDataSet set : data.getDataSets()) {
            path.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
                } else {
                    path.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            float r = Utils.convertDpToPixel(set.getCircleRadius());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), r, mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), r / 2, mPaint);
            }
        }
    }
}
