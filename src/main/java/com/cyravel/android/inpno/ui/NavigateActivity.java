/*
 * Map screen that centers once on the user's position and opens NavigateSearchActivity from its
 * search label. initMap turns on the follow-mode location layer and animates to a flat status at
 * zoom 18. The first non-null location from the inherited onLocationChanged places a single
 * gps_point marker and pans to it; a recorded point takes priority over that location, and default
 * coordinates are used if neither exists. Lifecycle methods forward to the MapView, and onDestroy
 * turns the location layer off before destroying the view.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;

public class NavigateActivity extends BaseActivity {

    /**
     * Fallback coordinates for showMyLocation when neither mRecordLatLng nor a location is
     * available.
     */
    public static final double DEFAULT_LATITUDE = 39.915119;
    public static final double DEFAULT_LONGITUDE = 116.403907;
    private static final float ZOOM_LEVEL = 4.0F;

    private TextView mSearchView = null;
    private MapView mMapView = null;
    private BaiduMap mMap = null;
    private Marker mMarker;
    /**
     * Stays true until the first non-null location, so the marker is placed only once per activity
     * instance.
     */
    private boolean locationFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_navigate);

        initViews();
        initMap();
        mMapView.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view is paused before super, the reverse of the resume order.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The my-location layer is disabled while the map still exists, before the view is
        // destroyed.
        mMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void initViews() {
        mSearchView = (TextView) findViewById(R.id.tv_search);
        mSearchView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Intent intent = new Intent(NavigateActivity.this, NavigateSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.showScaleControl(false); //隐藏比例尺
        mMapView.showZoomControls(false); //隐藏缩放控件

        mMap = mMapView.getMap();
        mMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        mMap.setMyLocationEnabled(true);
        mMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // No target is set here; the center comes from navigateTo once the first location places
        // the marker.
        MapStatus status = new MapStatus.Builder()
                .overlook(0)
                .zoom(18)
                .build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
        mMap.animateMapStatus(update);
    }

    @Override
    protected void onLocationChanged(BDLocation bdLocation) {
        super.onLocationChanged(bdLocation);
        // One-time placement. Later locations neither move the marker nor pan the map.
        if (locationFirst && location != null) {
            showMyLocation(location);
            locationFirst = false;
        }
    }


    private void navigateTo(double lat, double lng) {
        LatLng pt = new LatLng(lat, lng);
        // Pans by animating to a status built with only a target.
        MapStatus status = new MapStatus.Builder().target(pt).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
        mMap.animateMapStatus(update);
    }

    /**
     * Priority is mRecordLatLng, then the given location, then the default coordinates. For
     * example, with no recorded point and a null location, the marker lands on DEFAULT_LATITUDE
     * and DEFAULT_LONGITUDE.
     */
    private void showMyLocation(BDLocation location) {
        double longitude = DEFAULT_LONGITUDE;
        double latitude = DEFAULT_LATITUDE;
        if (mRecordLatLng != null) {
            longitude = mRecordLatLng.longitude;
            latitude = mRecordLatLng.latitude;
        } else if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        showMyLocation(latitude, longitude, false);
    }

    /**
     * This is called only with remark false, so after the first marker exists, later calls do
     * nothing. navigateTo runs only when a marker is created.
     */
    private void showMyLocation(double latitude, double longitude, boolean remark) {
        if (remark && mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }

        if (mMarker == null) {
            LatLng point = new LatLng(latitude, longitude);
            // 构建Marker图标
            BitmapDescriptor bd = BitmapDescriptorFactory
                    .fromResource(R.drawable.gps_point);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(bd);
            mMarker = (Marker) (mMap.addOverlay(option));
            navigateTo(point.latitude, point.longitude);
        }

    }

}
