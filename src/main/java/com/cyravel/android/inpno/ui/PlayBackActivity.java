/*
 * Hosts a Baidu map view for playback, with the scale and zoom controls removed and the compass
 * turned on near the top-left. The activity forwards resume, pause and destroy to the MapView, and
 * in onPause and onDestroy it calls the map before super.
 */
package com.cyravel.android.inpno.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.util.Util;

public class PlayBackActivity extends BaseActivity {

    private TextView     mStartView;
    private MapView      mMapView;
    private BaiduMap     mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {
        mStartView = findViewById(R.id.tv_start);
        
        mMapView = findViewById(R.id.map_view);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        //隐藏缩放按钮
        View child = mMapView.getChildAt(1);
        // Child index 1 is hidden only if it is an ImageView or ZoomControls. Any other view at
        // that index is left alone, and a missing child (null) is skipped.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        Point point = new Point();
        // The offsets are given in dp and converted to pixels, 80 across and 30 down, so the
        // compass keeps the same physical spot on any screen density.
        point.set(Util.dp2px(80), Util.dp2px(30));
        mBaiduMap.setCompassPosition(point);
    }
}
