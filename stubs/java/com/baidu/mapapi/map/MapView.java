// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout owning a BaiduMap that turns taps into map clicks; no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private final GestureDetector mGestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mMap.onTap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.onTap(e.getX(), e.getY(), true);
            }
        });
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * These lifecycle hooks do nothing here because no map is rendered; the SDK's MapView needs
     * them to start, pause and release its map.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    // This stand-in shows no scale bar or zoom buttons.
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
