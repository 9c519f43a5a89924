/*
 * Draws a walked route and measurement samples over a floor-plan image. Vertices added with
 * addVertex form a polyline with a dot at each vertex; points added with addPoint are dots
 * coloured from their cell data by the chosen legend, and modifyLegend recolours them all.
 * Coordinates are mapped onto the rect given to setDisplayRect, so nothing is drawn until that
 * rect is set. The list-changing methods and onDraw are synchronized on the view, and
 * postInvalidate lets them request a redraw from any thread.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.WifiCellInfo;
import com.cyravel.android.inpno.util.ColorRangeUtil;
import com.cyravel.android.inpno.util.Coordinate;
import com.cyravel.android.inpno.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IndoorDrawImageView extends AppCompatImageView {
    private Paint mPaintVertex;
    private Paint mPaintLine;
    private Paint mPaintPoint;
    private List<Coordinate> mListVertexes;
    private List<Point> mListPoints;
    private String mImagePath;
    private RectF mDisplayRect;

    private boolean mShowPath = true;

    public IndoorDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mPaintVertex = new Paint();
        mPaintVertex.setColor(getResources().getColor(R.color.indoor_dot));
        // A round cap with an 8dp stroke makes drawPoint render each vertex as an 8dp dot.
        mPaintVertex.setStrokeCap(Paint.Cap.ROUND);
        mPaintVertex.setStyle(Paint.Style.FILL);
        mPaintVertex.setStrokeWidth(Util.dp2px(8));

        mPaintLine = new Paint();
        mPaintLine.setColor(getResources().getColor(R.color.indoor_line));
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setStrokeWidth(Util.dp2px(2));

        // Sample-point paint; onDraw overwrites its colour for every point, so the black set here
        // is never what a point shows.
        mPaintPoint = new Paint();
        mPaintPoint.setColor(getResources().getColor(R.color.black));
        mPaintPoint.setStrokeCap(Paint.Cap.ROUND);
        mPaintPoint.setStyle(Paint.Style.FILL);
        mPaintPoint.setStrokeWidth(Util.dp2px(5));
    }

    public synchronized void addVertex(Coordinate pt) {
        if (pt == null) {
            return;
        }
        if (mListVertexes == null) {
            mListVertexes = new ArrayList<>();
        }
        mListVertexes.add(pt);

        postInvalidate();
    }

    /**
     * Undoes the most recent vertex; does nothing on an empty list.
     */
    public synchronized void removeLastVertex() {
        if (mListVertexes != null && mListVertexes.size() > 0) {
            mListVertexes.remove(mListVertexes.size() - 1);
            postInvalidate();
        }
    }

    public void addVertexes(List<Coordinate> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        // Each addVertex posts its own invalidate; null entries are skipped.
        for (Coordinate c : list) {
            addVertex(c);
        }
    }

    /**
     * Does not request a redraw, so the old route stays on screen until something else invalidates
     * the view.
     */
    public synchronized void clearAll() {
        if (mListVertexes != null) {
            mListVertexes.clear();
        }
        if (mListPoints != null) {
            mListPoints.clear();
        }
    }

    /**
     * Out-of-range indexes return null rather than throwing; this and getCountOfVertexes read the
     * list without the lock.
     */
    public Coordinate getVertex(int index) {
        if (mListVertexes != null && index >= 0 && index < mListVertexes.size()) {
            return mListVertexes.get(index);
        }
        return null;
    }

    public int getCountOfVertexes() {
        return mListVertexes != null ? mListVertexes.size() : 0;
    }

    /**
     * A null pt adds nothing but still redraws when redraw is true; passing false lets a caller
     * add many points and redraw once.
     */
    public synchronized void addPoint(Coordinate pt, CellGeneralInfo cellInfo, int legendId, boolean redraw) {
        if (pt != null) {
            if (mListPoints == null) {
                mListPoints = new ArrayList<>();
            }
            // The cell data is kept with the point so modifyLegend can recompute its colour later.
            Point p = new Point(pt, getPointColor(cellInfo, legendId), cellInfo);
            mListPoints.add(p);
        }
        if (redraw) {
            postInvalidate();
        }
    }

    public synchronized void modifyLegend(int legendId) {
        if (mListPoints != null && mListPoints.size() > 0) {
            for (Point pt : mListPoints) {
                pt.color = getPointColor(pt.cellInfo, legendId);
            }
            postInvalidate();
        }
    }

    // legendId: 0 RSRP, 1 SINR, 2 2G Rx, 3 3G Rx, otherwise Wi-Fi RSSI
    private int getPointColor(CellGeneralInfo cellInfo, int legendId) {
        // Grey is returned when cellInfo is null or the chosen branch finds no usable data.
        int c = getResources().getColor(R.color.color_666666);
        if (cellInfo != null) {
            if (legendId == Variable.LEGEND_ID_RSRP) {
                c = ColorRangeUtil.getRsrpColor(getContext(), cellInfo.getRsrp());
            } else if (legendId == Variable.LEGEND_ID_SINR) {
                // The cast drops any fraction of the SINR value before the range lookup.
                c = ColorRangeUtil.getSinrColor(getContext(), (int) cellInfo.getSinr());
            } else if (legendId == Variable.LEGEND_ID_RX3G) {
                int lev = 0;
                // Only CDMA and WCDMA main cells are read; any other main cell keeps the grey
                // default, and an empty reading counts as 0.
                if (TextUtils.equals(cellInfo.getMainCell(), "CellInfoCdma")) {
                    String t = cellInfo.getCellInfoCdma().getRx3g();
                    if (!TextUtils.isEmpty(t)) {
                        // A non-numeric reading throws NumberFormatException out of getPointColor.
                        lev = Integer.parseInt(t);
                    }
                    c = ColorRangeUtil.getRx3gColor(getContext(), lev);
                } else if (TextUtils.equals(cellInfo.getMainCell(), "CellInfoWcdma")) {
                    String t = cellInfo.getCellInfoWcdma().getRx();
                    if (!TextUtils.isEmpty(t)) {
                        lev = Integer.parseInt(t);
                    }
                    c = ColorRangeUtil.getRx3gColor(getContext(), lev);
                }
            } else if (legendId == Variable.LEGEND_ID_RX2G) {
                // A sample taken on another network has no GSM part and keeps the default colour.
                if (cellInfo.getCellInfoGsm() != null) {
                    String t = cellInfo.getCellInfoGsm().getRx();
                    int lev = TextUtils.isEmpty(t) ? 0 : Integer.parseInt(t);
                    c = ColorRangeUtil.getRx2gColor(getContext(), lev);
                }
            } else {
                // A null getWifiCellInfo() result throws NullPointerException here.
                WifiCellInfo wifiCellInfo = cellInfo.getWifiCellInfo();
                c = ColorRangeUtil.getRssiColor(getContext(), wifiCellInfo.getRssi());
            }
        }

        return c;
    }

    public void showPath(boolean showPath) {
        mShowPath = showPath;
        postInvalidate();
    }

    public void setDisplayRect(RectF rect) {
        mDisplayRect = rect;
    }

    /**
     * On a failed decode only mImagePath is cleared; the previously shown bitmap stays.
     */
    public void setImageFile(String path) {
        if (path != null) {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                mImagePath = path;
                setImageBitmap(bmp);
                return;
            }
        }
        mImagePath = null;
    }

    /**
     * Unlike ImageEdit.getImage, this does not check that the file still exists.
     */
    public File getImageFile() {
        return mImagePath != null ? new File(mImagePath) : null;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turning the path off hides both the route and the sample points.
        if (mShowPath) {
            if (mListVertexes != null && mDisplayRect != null) {
                // Segments are drawn first so the vertex dots sit on top of the lines.
                if (mListVertexes.size() > 1) {
                    Coordinate ptLast = mListVertexes.get(0);
                    for (int i = 1; i < mListVertexes.size(); i++) {
                        Coordinate pt = mListVertexes.get(i);
                        canvas.drawLine(getDisplayX(ptLast.x), getDisplayY(ptLast.y), getDisplayX(pt.x), getDisplayY(pt.y), mPaintLine);
                        ptLast = pt;
                    }
                }

                for (int i = 0; i < mListVertexes.size(); i++) {
                    Coordinate pt = mListVertexes.get(i);
                    canvas.drawPoint(getDisplayX(pt.x), getDisplayY(pt.y), mPaintVertex);
                }
            }

            // Points are skipped until setDisplayRect has been called, like the route.
            if (mListPoints != null && mListPoints.size() > 0 && mDisplayRect != null) {
                for (Point pt : mListPoints) {
                    mPaintPoint.setColor(pt.color);
                    canvas.drawPoint(getDisplayX(pt.pt.x), getDisplayY(pt.pt.y), mPaintPoint);
                }
            }
        }
    }

    // coordinates are fractions of the displayed image rect
    private float getDisplayX(float fx) {
        // For example left 100 and width 800 map fx 0.25 to 300.
        return mDisplayRect.left + mDisplayRect.width() * fx;
    }

    private float getDisplayY(float fy) {
        return mDisplayRect.top + mDisplayRect.height() * fy;
    }

    /**
     * Inner holder pairing a location with its current colour and the cell data that colour came
     * from.
     */
    private class Point {
        Coordinate pt;
        int color;
        CellGeneralInfo cellInfo;

        Point(Coordinate pt, int color, CellGeneralInfo cellInfo) {
            this.pt = pt;
            this.color = color;
            this.cellInfo = cellInfo;
        }
    }
}
