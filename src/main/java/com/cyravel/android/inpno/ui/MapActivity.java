/*
 * Abstract base screen that shows a Baidu map with the device position, an orientation-driven
 * marker, a map-type toggle, a compass and a GPS satellite count. onCreate looks up the views,
 * configures the map, creates the orientation listener, then checks GPS and registers one
 * satellite-status listener, which onDestroy unregisters. The first non-null location delivered
 * through the inherited onLocationChanged recenters the map and calls firstLocation. After that,
 * each orientation change redraws the marker. Subclasses supply firstLocation and mapInitialized;
 * mapInitialized runs once the loading indicator is dismissed.
 */
package com.cyravel.android.inpno.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.callback.ScreenOrientationListener;
import com.cyravel.android.inpno.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Iterator;

public abstract class MapActivity extends BaseActivity implements ScreenOrientationListener.OnOrientationListener{
    /**
     * Fallback coordinates that showMyLocation uses when neither a recorded point nor a location
     * is available.
     */
    public static final double DEFAULT_LATITUDE = 39.915119;
    public static final double DEFAULT_LONGITUDE = 116.403907;
    /**
     * This is a zoom delta, not an absolute level: navigateTo passes it to zoomBy once, so the
     * first navigation zooms in five levels from wherever the map is. For example, zoom 12 becomes
     * 17.
     */
    private static final float ZOOM_LEVEL = 5.0F;
    private static final MyLocationConfiguration.LocationMode LOCATION_MODE = MyLocationConfiguration.LocationMode.FOLLOWING;

    /**
     * Stays true until the first non-null location arrives. It gates the one-time recenter and
     * keeps onOrientationChanged from drawing the marker before a fix exists.
     */
    private boolean locationFirst = true;
    private boolean mSatelliteOn;
    /**
     * Set after the first zoomBy in navigateTo, so later navigations only pan.
     */
    private boolean mZoom;

    private ScreenOrientationListener mOrientationListener;
    /**
     * Latest orientation reading, truncated to int and used for the marker rotation.
     */
    private int mXDirection;
    /**
     * The single position marker. Null means showMyLocation must add a new overlay.
     */
    private Marker mMarker;

    protected MapView mMapView;
    protected RelativeLayout mRootView;
    protected BaiduMap mBaiduMap;
    /**
     * When a subclass sets this, a remarked showMyLocation recreates the marker without
     * recentering.
     */
    protected boolean moveWait;
    /**
     * navigateTo sets this to true; this class never resets it.
     */
    protected boolean navigateMove;
    private AVLoadingIndicatorView mLoadingView;

    protected ViewGroup mGroupIcons;
    protected LinearLayout distanceLayout = null; //测距显示布局
    protected ImageView deleteView = null;        //测距删除按键
    protected ImageView distanceLocView = null;   //测距定位按键
    protected ImageView customLoc;

    protected ImageView mIvMapType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mRootView = (RelativeLayout) findViewById(R.id.root);
        initViews();
        configMap();
        mOrientationListener = new ScreenOrientationListener(this);
        mOrientationListener.setOnOrientationListener(this);
        initLocationViaGps();
    }

    @SuppressLint("MissingPermission")
    private void initLocationViaGps(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null){
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //未开启GPS
                Toast.makeText(this, "请开启GPS导航", Toast.LENGTH_SHORT).show();
                //转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0); //设置完成后返回到原来的界面
            }else {
                // The count view is looked up only on this branch, and both listeners below write
                // to it.
                mTvSatelliteCount = (TextView) findViewById(R.id.satellite_count);
                // GpsStatus listeners throw UnsupportedOperationException from Android 11 on (the
                // manifest targets 34), so newer systems count the satellites through GnssStatus.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The callback is stored as it is registered so onDestroy can unregister it.
                    // The return skips the legacy listener, so at most one of the two is ever
                    // registered.
                    locationManager.registerGnssStatusCallback(mGnssCallback = new GnssStatus.Callback() {
                        @Override
                        public void onSatelliteStatusChanged(GnssStatus status) {
                            mTvSatelliteCount.setText(status.getSatelliteCount() + "个");
                            mTvSatelliteCount.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
                locationManager.addGpsStatusListener(mGpsListener = new GpsStatus.Listener() {
                    @Override
                    public void onGpsStatusChanged(int event) {
                        switch (event) {
                            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                                // Status is re-queried on each satellite event. The loop counts
                                // iterator entries but stops at getMaxSatellites: with 12
                                // satellites listed and a maximum of 10, the view shows "10个".
                                @SuppressLint("MissingPermission") GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                                int maxSatellites = gpsStatus.getMaxSatellites();
                                Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                                int count = 0;
                                while (iters.hasNext() && count < maxSatellites) {
                                    count++;
                                    iters.next();
                                }
                                mTvSatelliteCount.setText(count + "个");
                                mTvSatelliteCount.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Set only by initLocationViaGps, which leaves at most one of the two listener fields
     * non-null.
     */
    private TextView mTvSatelliteCount;
    private GnssStatus.Callback mGnssCallback;
    private GpsStatus.Listener mGpsListener;

    private void initViews() {
        mGroupIcons = (ViewGroup) findViewById(R.id.ll_icons);

        // Tapping is ignored until the inherited location has a value. After that, a tap recenters
        // the map, and zooms in too if this is the first navigation.
        customLoc = (ImageView) findViewById(R.id.iv_custom_loc);
        customLoc.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (location != null) {
                    navigateTo(location.getLatitude(), location.getLongitude());
                }
            }
        });

        mIvMapType = (ImageView) findViewById(R.id.map_type);
        mIvMapType.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The flag is flipped first and then applied, so the map type and icon stay in
                // step: map_sat means satellite is on, map_sat_off means normal.
                mSatelliteOn = !mSatelliteOn;
                if (mSatelliteOn) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    mIvMapType.setImageResource(R.drawable.map_sat);
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    mIvMapType.setImageResource(R.drawable.map_sat_off);
                }
            }
        });

        //测距相关布局
        distanceLayout = (LinearLayout) findViewById(R.id.ll_multi);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        distanceLocView = (ImageView) findViewById(R.id.iv_loc);
    }

    private void configMap() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.showScaleControl(false); //隐藏比例尺
        mMapView.showZoomControls(false); //隐藏缩放控件
        //隐藏地图的第二个子视图（缩放控件或图标）
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }

        mBaiduMap = mMapView.getMap();
        // FOLLOWING mode with direction enabled and no custom location icon (null).
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(LOCATION_MODE, true, null));
        mBaiduMap.setMyLocationEnabled(true);

        // set type
        mSatelliteOn = false;
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mIvMapType.setImageResource(R.drawable.map_sat_off);

        // set compass
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        // The compass offset is converted from dp so it sits at the same visual place across
        // screen densities.
        mBaiduMap.setCompassPosition(new Point(Util.dp2px(80), Util.dp2px(30)));

        // Animates from the current map status with only the tilt reset to flat.
        performOverlook0();

        mLoadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_view);
        // mapInitialized is called only from this delayed task, 100 ms after the indicator shows.
        // A layout without loading_view therefore never triggers it, and the map view is never
        // made visible here.
        if(mLoadingView != null) {
            mLoadingView.show();
            mLoadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                    mMapView.setVisibility(View.VISIBLE);
                    mapInitialized();
                }
            }, 100);
        }

        // The load callback is empty; readiness is signalled by the delayed task above.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });

    }

    @Override
    protected void onLocationChanged(BDLocation bdLocation) {
        super.onLocationChanged(bdLocation);
        if (locationFirst && location != null) {
            navigateTo(location.getLatitude(), location.getLongitude());
            firstLocation();
            locationFirst = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The orientation sensor runs only between resume and pause, alongside the map view
        // lifecycle.
        mOrientationListener.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        mOrientationListener.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGnssCallback != null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.unregisterGnssStatusCallback(mGnssCallback);
            }
            mGnssCallback = null;
        }
        if (mGpsListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeGpsStatusListener(mGpsListener);
            mGpsListener = null;
        }
        mMapView.onDestroy();
    }

    /**
     * 首次定位成功后回调函数
     */
    protected abstract void firstLocation();

    /**
     * 地图加载完成后回调函数
     */
    protected abstract void mapInitialized();

    private void performOverlook0() {
        MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(0).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Position priority is mRecordLatLng first, then the given location, then the defaults. remark
     * is always false here, so an existing marker is only rotated, not moved.
     */
    private void showMyLocation(BDLocation location) {
        double longitude = DEFAULT_LONGITUDE;
        double latitude = DEFAULT_LATITUDE;
        if (mRecordLatLng != null) {
            longitude = mRecordLatLng.longitude;
            latitude = mRecordLatLng.latitude;
        } else if(location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        showMyLocation(latitude, longitude, false);
    }

    /**
     * With remark true and an existing marker, the marker is removed, recreated at the new point
     * and recentered unless moveWait is set. With remark false and an existing marker, the
     * coordinates are ignored. Rotation is then 20 minus the heading: a heading of 90 gives
     * setRotate(-70).
     */
    protected void showMyLocation(double latitude, double longitude, boolean remark) {
        if (remark && mMarker != null) {
            mMarker.remove();
            mMarker = null;
            if(!moveWait) navigateTo(latitude, longitude);
        }

        if (mMarker == null) {
            LatLng point = new LatLng(latitude, longitude);
            // 构建Marker图标
            BitmapDescriptor bd = BitmapDescriptorFactory
                    .fromResource(R.drawable.navigate_center);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(bd);
            mMarker = (Marker) (mBaiduMap.addOverlay(option));
        }
        mMarker.setRotate(20 - mXDirection);
    }

    /**
     * clear removes every overlay, including the marker, so the reference is dropped and the next
     * showMyLocation adds a fresh one.
     */
    protected void clearOverlays() {
        mBaiduMap.clear();
        mMarker = null;
    }

    /**
     * Runs two separate animations: a pan to the point, then a one-time zoomBy on the first call
     * only.
     */
    protected void navigateTo(double latitude, double longitude) {
        navigateMove = true;
        LatLng pt = new LatLng(latitude, longitude);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(pt);
        mBaiduMap.animateMapStatus(update);
        if (!mZoom) {
            update = MapStatusUpdateFactory.zoomBy(ZOOM_LEVEL);
            mBaiduMap.animateMapStatus(update);
            mZoom = true;
        }
    }
    @Override
    public void onOrientationChanged(float x) {
        if(!locationFirst) {
            mXDirection = (int) x;
            showMyLocation(location);
        }
    }

}
