/*
 * Runs an outdoor drive test on a Baidu map. While a test runs, each new location fix plots a
 * circle coloured from the current cell measurement, and CSVUtil writes rows using the
 * ICSVCallback methods of this class. mRTStatus drives a two-step state machine: request states
 * (START, PAUSE, RESUME, STOP, UPLOAD) open a confirmation dialog, and onPositiveClick,
 * onGetParams or onNegativeClick then move to IDLE, RUNNING or PAUSED, or back to the previous
 * state. Sites stored in Realm can be shown as sector triangles or circles when zoomed in. A test
 * left unfinished can be resumed by redrawing its CSV rows in batches through a SmartHandler, and
 * finished files are saved to Realm, deleted or summarised in a report, depending on preferences.
 */
package com.cyravel.android.inpno.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.google.gson.Gson;
import com.cyravel.android.inpno.ImportFileActivity;
import com.cyravel.android.inpno.OutdoorLogActivity;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.BatchBean;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.obj.CellCdma;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CellGsm;
import com.cyravel.android.inpno.obj.CellWcdma;
import com.cyravel.android.inpno.obj.CityObject;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.obj.ProvinceObject;
import com.cyravel.android.inpno.task.UploadRoadTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.AngleUtil;
import com.cyravel.android.inpno.util.CSVUtil;
import com.cyravel.android.inpno.util.CellUtil;
import com.cyravel.android.inpno.util.ColorRangeUtil;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.GPSConverterUtils;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.OperatorUtil;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.SmartHandler;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.util.WakeLockManager;
import com.cyravel.android.inpno.view.DownUpControlView;
import com.cyravel.android.inpno.view.MapPopView;
import com.cyravel.android.inpno.view.bubble.BubblePopupWindow;
import com.cyravel.android.inpno.view.widget.RoadCdmaDetailsWidget;
import com.cyravel.android.inpno.view.widget.RoadGsmDetailsWidget;
import com.cyravel.android.inpno.view.widget.RoadLteDetailsWidget;
import com.cyravel.android.inpno.view.widget.RoadNrDetailsWidget;
import com.cyravel.android.inpno.view.widget.RoadWcdmaDetailsWidget;
import com.lzy.okgo.OkGo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class RoadActivity extends MapActivity implements IDialogCallback, CSVUtil.ICSVCallback,
        CyravelNetTask.OnResultListener, DownUpControlView.ControlCallback, SmartHandler.Callback, BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener {
    /**
     * Message codes for handleMessage, numbered one after another from 0x101 so each has its own
     * what value.
     */
    private static final int MSG_DRAW_CLOVER = 0x101;
    private static final int MSG_SHOW_POP = MSG_DRAW_CLOVER + 1;
    private static final int MSG_DRAW_RECORD = MSG_DRAW_CLOVER + 2;
    /**
     * Milliseconds. The bubble reappears this long after a map gesture ends, and resumed record
     * batches are spaced a fifth of it apart (3000 / 5 = 600 ms).
     */
    private static final int MSG_POP_DELAY = 3000;

    private static final String TAG = "RoadActivity";
    /**
     * Sector length passed to AngleUtil.getLatLngB, plus the half-angle on each side of the
     * azimuth. A site at azimuth 90 gets edges at 70 and 110, so every sector spans 40 degrees.
     */
    private static final double CLOVER_DISTANCE = 0.06d;
    private static final double CLOVER_ANGLE_HALT = 20.0;

    private static final int CLOVER_DRAW_STEP = 200;

    private static final int MSG_STEP_DELAY = 50;
    //路测开始
    private static final int RT_STATUS_IDLE = 0;
    /**
     * IDLE, RUNNING and PAUSED are settled states. START, PAUSE, RESUME, STOP and UPLOAD are
     * stored only after their confirmation dialog has been opened, and they stay in mRTStatus
     * until a dialog button resolves them.
     */
    private static final int RT_STATUS_START = 1;
    //路测暂停
    private static final int RT_STATUS_PAUSE = 2;
    /**
     * Kept apart from RT_STATUS_PAUSE (2). PAUSE means a pause was requested and its dialog is
     * open; PAUSED means the pause was confirmed and CSV writing is suspended.
     */
    private static final int RT_STATUS_PAUSED = 7;
    //路测继续
    private static final int RT_STATUS_RESUME = 3;
    //路测结束
    private static final int RT_STATUS_STOP = 4;
    //路测上传
    private static final int RT_STATUS_UPLOAD = 5;
    private static final int RT_STATUS_RUNNING = 6;


    /**
     * Tag values stored on the pause/resume button. IDLE and RUNNING set TAG_PAUSE and PAUSED sets
     * TAG_RESUME, so the click handler reads the tag to decide which transition to request.
     */
    private static final int TAG_PAUSE = 0;
    private static final int TAG_RESUME = 1;

    private TextView mTvEdEci;
    private TextView mTvEdRsrp;
    private TextView mTvEdRsrq;
    private TextView mTvEdTac;
    private TextView mTvEdSinr;
    private TextView mTvEdId;
    private TextView mTvEdCi;
    private TextView mTvEdPci;

    private TextView mTvLiLatitude;
    private TextView mTvLiLongitude;
    private Button mBtnStart;
    private Button mBtnPauseResume;
    private Button mBtnStop;
    private TextView mTvRxSpeed;
    private TextView mTvTxSpeed;
    private ImageView mapBtn;

    private View mGroupControl;
    private View mGroupSpeed;

    private RoadNrDetailsWidget mNrWidget = null;
    private RoadLteDetailsWidget mLteWidget = null;
    private RoadCdmaDetailsWidget mCdmaWidget = null;
    private RoadWcdmaDetailsWidget mWcdmaWidget = null;
    private RoadGsmDetailsWidget mGsmWidget = null;

    private View mGroupDetails;

    private TextView mPopRx;
    private TextView mPopTx;

    private ViewGroup mGroupPopRx;
    private ViewGroup mGroupPopTx;

    private WakeLockManager mWakeLockManager;

    /**
     * setRoadTestStatus copies the old status here before overwriting it. onNegativeClick restores
     * it, so declining a pause request while RUNNING returns to RUNNING.
     */
    private int mRTStatus;
    private int mPrevRTStatus;

    /**
     * All three are elapsedRealtime based. mPausedStartTimeMs of zero means no pause has happened
     * in the current run. mTotalPausedTimeMs adds up every paused span and is added to the
     * chronometer base. stopTest and UPLOAD reset all three to zero.
     */
    private long mStartTimeMs;
    private long mPausedStartTimeMs;
    private long mTotalPausedTimeMs;

    /**
     * Points drawn in the current test. drawRoad adds a point only when contains finds no equal
     * entry. The list is cleared on start and on stop.
     */
    private List<LatLng> mTrackPoints = new ArrayList<>();
    /**
     * Test settings (interval, description, scene, operator), either from the batch dialog or
     * restored from Realm in resumeProcess. Wherever it is null, the code falls back to 1000 ms
     * and empty strings.
     */
    private BatchBean mBatchBean;
    /**
     * Makes the map size go to mMapPopView only once, on the first window focus, when the map view
     * has a laid-out width and height.
     */
    private boolean mFirstEnter = true;


    /**
     * Each site overlay is held twice. mMapOL maps a site ci to its overlay for the diff in
     * drawCloverStep, and mOverLays is a list used for hit tests and bulk removal. A
     * ConcurrentHashMap lets drawCloverStep remove keys while walking keySet.
     */
    private ConcurrentMap<String, Overlay> mMapOL;
    private List<Overlay> mOverLays;
    /**
     * Track circles drawn by drawRoad. setAnchorsColor repaints them after a legend change, and
     * clearOverlays empties the list.
     */
    private List<Circle> mRoadAnchors;
    private BubblePopupWindow mBubbleCell;
    private SmartHandler<RoadActivity> mHandler;
    /**
     * FOLLOWING while RUNNING, so onLocationChanged recentres the map on each drawn point. NORMAL
     * when IDLE, PAUSED or stopped.
     */
    private MyLocationConfiguration.LocationMode mLocationMode;
    /**
     * Sites inside the current visible bounds, filled by updateSites or by the region query
     * result. drawCloverStep makes the map overlays match this list.
     */
    private List<SiteBean> mSiteList;

    private final Object mLockDrawStep = new Object();
    /**
     * Rows read back from an interrupted CSV. Their count shifts the chronometer start in
     * setRoadTestStatus. Set to null when a test stops or on exit.
     */
    private List<String[]> records;
    private int mCurrentStep = 0;

    private DownUpControlView mDUControlView;


    private MapPopView mMapPopView;
    private Realm realm;
    private RealmResults<SiteBean> realmResults;

    private String mAreaId = null;
    private String mOperatorId = null;

    /**
     * Set by firstLocation. Site queries run only after a fix exists, together with zoom 16 or
     * more.
     */
    private boolean isLocation = false;
    private boolean showStation = false;
    private List<ProvinceObject> mProvinceList = new ArrayList<>();
    private TextView mTvLegendName;
    private TextView mTvLegendNotice;
    /**
     * mLegend4G remembers whether RSRP or SINR was last picked for LTE. mLegendId starts at -1 so
     * that the first setLegends(0) call in addOverlayView passes the change check and builds the
     * legend.
     */
    private int mLegend4G = 0;
    private int mLegendId = -1;
    private LinearLayout mLlLegend;
    /**
     * Comma-terminated list of city ids visited, for example "101,205,". saveRealm and
     * sendUploadBatchRequest trim the trailing comma before use.
     */
    private StringBuilder cityIds;
    private BDLocation bdLocation;
    private ImageView insertStationImg;

    /**
     * Map centre at the start of a user gesture during a test; onMapStatusChange compares against
     * it.
     */
    private LatLng targetBase;

    /**
     * Recent fixes with wall-clock times, used by algorithm. It holds at most six entries, because
     * the oldest is dropped once there are more than five before each add.
     */
    private LinkedList<LocationEntity> locationList = new LinkedList<>(); // 存放坐标点数组
    private LatLng mPrevLatLng;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1234 is the import screen opened from map_insert_station. The click handler
        // closes realm before launching it, so it is reopened here before any later query.
        if (requestCode == 1234) {
            if (realm.isClosed()) {
                realm = Realm.getDefaultInstance();
            }
        }
    }

    /**
     * Pairs a fix with the System.currentTimeMillis value taken when it was stored.
     */
    class LocationEntity {
        BDLocation location;
        long time;
    }

    /**
     * The first two fixes are stored as they are. After that, each stored fix i adds
     * EARTH_WEIGHT[i] times a speed term, distance in metres divided by elapsed ms and then by
     * 1000. The loop covers at most five stored fixes, so the weight table needs at least five
     * entries. The incoming BDLocation itself is changed when averaging happens, so callers see
     * the adjusted position.
     */
    private void algorithm(BDLocation location) {
        if (locationList.isEmpty() || locationList.size() < 2) {
            LocationEntity temp = new LocationEntity();
            temp.location = location;
            temp.time = System.currentTimeMillis();
            locationList.add(temp);
        } else {
            if (locationList.size() > 5)
                locationList.removeFirst();
            double score = 0;
            for (int i = 0; i < locationList.size(); ++i) {
                LatLng lastPoint = new LatLng(locationList.get(i).location.getLatitude(), locationList.get(i).location.getLongitude());
                LatLng curPoint = new LatLng(location.getLatitude(), location.getLongitude());
                double distance = DistanceUtil.getDistance(lastPoint, curPoint);
                // Example: 10 m over 2000 ms gives 10 / 2000 / 1000 = 0.000005. If no time has
                // elapsed, the double division yields Infinity or NaN, which fails the window
                // check below, so no averaging happens.
                double curSpeed = distance / (System.currentTimeMillis() - locationList.get(i).time) / 1000;
                score += Variable.EARTH_WEIGHT[i] * curSpeed;
            }
            // Only a weighted score strictly inside this window replaces the fix with the midpoint
            // between it and the most recently stored fix. Outside the window the fix is kept
            // unchanged.
            if (score > 0.00000999 && score < 0.00005) {   //经验值
                location.setLongitude(
                        (locationList.get(locationList.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
                location.setLatitude(
                        (locationList.get(locationList.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
            }
            LocationEntity newLocation = new LocationEntity();
            newLocation.location = location;
            newLocation.time = System.currentTimeMillis();
            locationList.add(newLocation);
        }
    }

    /**
     * Start is refused on WIFI or UNKNOWN network types and when no mobile_token is stored.
     * Non-VIP users only get a notice and then proceed. setRoadTestStatus(START) opens the batch
     * dialog, and the map recentres if a location is known.
     */
    private OnClickEffectiveListener mOnClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            switch (v.getId()) {
                case R.id.start:
                    if (TextUtils.equals(netType, "WIFI")) {
                        ToastUtil.showToast(RoadActivity.this, R.string.notice_wifi_indoor);
                        break;
                    } else if (TextUtils.equals(netType, "UNKNOWN")) {
                        ToastUtil.showToast(RoadActivity.this, R.string.notice_unknown_indoor);
                        break;
                    } else {
                        String user_token = SPUtil.getString(RoadActivity.this, "mobile_token");
                        if (TextUtils.isEmpty(user_token)) {
                            ToastUtil.showToast(RoadActivity.this, R.string.toast_login_first);
                            break;
                        } else {
                            if (!Variable.isVip) {
                                ToastUtil.showToast(RoadActivity.this, "试用版仅支持测试5分钟");
                            }
                            setRoadTestStatus(RT_STATUS_START);
                            if (location != null) {
                                navigateTo(location.getLatitude(), location.getLongitude());
                            }
                        }
                    }
                    break;
                case R.id.stop:
                    setRoadTestStatus(RT_STATUS_STOP);
                    break;
                case R.id.pause_resume:
                    // The tag is set by setRoadTestStatus(IDLE) in initViews, so it holds an
                    // Integer before the button can be clicked.
                    int pauseResume = (int) mBtnPauseResume.getTag();
                    if (pauseResume == TAG_PAUSE) {
                        setRoadTestStatus(RT_STATUS_PAUSE);
                    } else if (pauseResume == TAG_RESUME) {
                        setRoadTestStatus(RT_STATUS_RESUME);
                    }
                    break;
                case R.id.map_report:
                    viewReport();
                    break;
                case R.id.map_station:
                    // viewStations returns true even when the zoom or location check skips the
                    // query. The toggle then turns on, and sites load on the next
                    // onMapStatusChangeFinish.
                    if (!showStation) {
                        showStation = viewStations();
                    } else {
                        removeOverLays();
                        showStation = !showStation;
                    }
                    mapBtn.setImageResource(showStation ? R.drawable.map_station : R.drawable.map_station_off);
                    break;
                case R.id.map_insert_station:
                    // realm is closed before the import screen runs. onActivityResult reopens it
                    // for request code 1234.
                    realm.close();
                    Intent intent = new Intent(RoadActivity.this, ImportFileActivity.class);
                    startActivityForResult(intent, 1234);
                    break;
            }
        }
    };


    /**
     * Removes only the site overlays and their index; road anchors are left alone. mCurrentStep is
     * reset even when there is nothing to remove.
     */
    private void removeOverLays() {
        if (mOverLays != null && mOverLays.size() > 0) {
            for (Overlay marker : mOverLays) {
                marker.remove();
            }
            mOverLays.clear();
            if (mMapOL != null) {
                mMapOL.clear();
            }
        }
        mCurrentStep = 0;
    }

    private boolean viewStations() {
        initSiteList();
        return true;
    }

    private void initSiteList() {
        // Querying requires zoom 16 or more and a first fix. Otherwise nothing is loaded and the
        // caller still reports success.
        if (mBaiduMap.getMapStatus().zoom >= 16 && isLocation) {
            updateSites();
        }
    }

    private void updateSites() {
        updateSites(false);
    }

    /**
     * The visible bounds are converted from BD-09 to WGS-84 because site coordinates are compared
     * in WGS-84, and drawClover converts them back. An operator id of 0 (no phone info) skips the
     * query entirely. When wait is false, an empty result always toasts and switches the toggle
     * off; when wait is true, that happens only if showStation is on.
     */
    private void updateSites(boolean wait) {
        LatLngBounds bounds = mBaiduMap.getMapStatus().bound;

        LatLng northeast = GPSConverterUtils.bd09_To_Gps84(bounds.northeast.latitude, bounds.northeast.longitude);
        LatLng southwest = GPSConverterUtils.bd09_To_Gps84(bounds.southwest.latitude, bounds.southwest.longitude);

        int operatorId = 0;
        if (mPhoneGeneralInfo != null) {
            operatorId = OperatorUtil.getOperatorId(mPhoneGeneralInfo.getOperateId());
        }

        if (operatorId != 0) {
            RealmResults<SiteBean> results =
                    realm.where(SiteBean.class)
                            .equalTo("type", "1")
                            .equalTo("operator_id", String.valueOf(operatorId))
                            .between("latitude", southwest.latitude, northeast.latitude)
                            .between("longitude", southwest.longitude, northeast.longitude)
                            .findAll();
            if (results == null || results.isEmpty()) {
                if (showStation || !wait) {
                    showToast(R.string.region_param_null);
                    showStation = false;
                    mapBtn.setImageResource(R.drawable.map_station_off);
                }
            } else {
                // The list is replaced rather than merged, so drawCloverStep removes overlays for
                // sites that left the view.
                mSiteList.clear();
                mSiteList.addAll(results);
                if (showStation || !wait) {
                    drawCloverStep();
                }
            }
        }
    }

    /**
     * Under mLockDrawStep, overlays whose ci is no longer in mSiteList are removed from the map,
     * the list and the index. Then only sites with no overlay yet are drawn. Panning therefore
     * adds and removes just the changed sites. Two sites sharing a ci produce one overlay, because
     * the first one drawn fills the key.
     */
    private void drawCloverStep() {
        if (mSiteList != null && mSiteList.size() > 0) {
            synchronized (mLockDrawStep) {
                if (!mMapOL.isEmpty()) {
                    Overlay overLay;
                    for (String key : mMapOL.keySet()) {
                        if (!siteExists(key)) {
                            overLay = mMapOL.get(key);
                            overLay.remove();
                            mOverLays.remove(overLay);
                            mMapOL.remove(key);
                        }
                    }
                }

                SiteBean siteBean;
                for (int i = 0; i < mSiteList.size(); i++) {
                    siteBean = mSiteList.get(i);
                    if (!mMapOL.containsKey(siteBean.getCi())) {
                        drawClover(siteBean);
                    }
                }
            }
        }
    }

    /**
     * Linear scan by ci, so the removal pass costs sites times overlays comparisons.
     */
    private boolean siteExists(String ci) {
        for (int i = 0; i < mSiteList.size(); i++) {
            SiteBean siteBean = mSiteList.get(i);
            if (TextUtils.equals(siteBean.getCi(), ci)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type "1" sites become a sector triangle coloured by azimuth band: 0 to 120, over 120 to 240,
     * and every other value, including negatives, in the third colour. Other types become a red
     * circle of radius 15. A site whose converted point is null draws nothing and is not indexed.
     * The SiteBean rides in the overlay bundle under "bean" for onMapClick.
     */
    private void drawClover(SiteBean siteBean) {
        if (siteBean == null) {
            return;
        }
        LatLng pt1 = GPSConverterUtils.gps84_To_Bd09(siteBean.getLatitude(), siteBean.getLongitude());

        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", siteBean);
        if (TextUtils.equals(siteBean.getType(), "1")) {
            int color = 0;
            int azimuth = siteBean.getAzimuth();
            if (azimuth >= 0 && azimuth <= 120) {
                color = 0xAA0099FF;
            } else if (azimuth > 120 && azimuth <= 240) {
                color = 0xAA6600FF;
            } else {
                color = 0xAA9900FF;
            }
            if (pt1 != null) {
                LatLng pt2 = AngleUtil.getLatLngB(pt1, CLOVER_DISTANCE, azimuth - CLOVER_ANGLE_HALT);
                LatLng pt3 = AngleUtil.getLatLngB(pt1, CLOVER_DISTANCE, azimuth + CLOVER_ANGLE_HALT);
                List<LatLng> pts = new ArrayList<>();
                pts.add(pt1);
                pts.add(pt2);
                pts.add(pt3);
                OverlayOptions ooPolygon = new PolygonOptions().points(pts)
                        .stroke(new Stroke(2, 0xAACCCCCC)).fillColor(color);
                Polygon polygon = (Polygon) mBaiduMap.addOverlay(ooPolygon);
                polygon.setExtraInfo(bundle);
                mMapOL.put(siteBean.getCi(), polygon);
                mOverLays.add(polygon);
            }
        } else {
            int color = 0xAAFF0000;
            if (pt1 != null) {
                OverlayOptions ooCircle = new CircleOptions().center(pt1).radius(15).fillColor(color);
                Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
                circle.setExtraInfo(bundle);
                mMapOL.put(siteBean.getCi(), circle);
                mOverLays.add(circle);
            }
        }
    }

    /**
     * Cancels any pending upload through its OkGo tag before opening the log list for the outdoor
     * CSV folder.
     */
    private void viewReport() {
        OkGo.getInstance().cancelTag(TASK_ID_UPLOAD_BATCH);
        Intent intent = new Intent(this, OutdoorLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("localPath", Util.getOutdoorLogPath(this));
        bundle.putString("fileType", "csv");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each value serves as both the task id that onResult switches on and the OkGo tag used for
     * cancellation.
     */
    private static final int TASK_ID_UPLOAD_BATCH = 0x322;
    private static final int TASK_ID_QUERY_CELL_REGION = 0x333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. addOverlayView must run before initViews, because initViews calls
        // setRoadTestStatus(IDLE), which touches mDUControlView, mGroupDetails and mMapPopView and
        // releases mWakeLockManager. mRoadAnchors is created later, but setAnchorsColor
        // null-checks it.
        realm = Realm.getDefaultInstance();
        addOverlayView();
        mWakeLockManager = new WakeLockManager(this);
        initViews();
        cityIds = new StringBuilder();
        initProvince();
        mHandler = new SmartHandler<>(this, this);
        mSiteList = new ArrayList<>();
        mOverLays = new ArrayList<>();
        mRoadAnchors = new ArrayList<>();
        mMapOL = new ConcurrentHashMap<>();

        // Non-VIP tests stop once elapsed time since the base passes 300000 ms, that is 5 minutes.
        // The base already excludes paused time and includes resumed rows, and the chronometer
        // does not tick while paused.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (!Variable.isVip && SystemClock.elapsedRealtime() - chronometer.getBase() > 300000) {
                    stopTest();
                }
            }
        });
    }


    /**
     * Builds the bubble with one details widget per radio type, then binds the status fields and
     * buttons and registers the shared click listener.
     */
    private void initViews() {
        mBubbleCell = new BubblePopupWindow(this);
        View bubbleView = LayoutInflater.from(this).inflate(R.layout.layout_pop_details, null);
        mPopRx = bubbleView.findViewById(R.id.pop_rx);
        mPopTx = bubbleView.findViewById(R.id.pop_tx);
        mGroupPopRx = bubbleView.findViewById(R.id.ll_pop_rx);
        mGroupPopTx = bubbleView.findViewById(R.id.ll_pop_tx);

        mNrWidget = new RoadNrDetailsWidget(mContext);
        mNrWidget.initView(bubbleView.findViewById(R.id.ll_nr_details));
        mLteWidget = new RoadLteDetailsWidget(mContext);
        mLteWidget.initView(bubbleView.findViewById(R.id.ll_lte_details));
        mCdmaWidget = new RoadCdmaDetailsWidget(mContext);
        mCdmaWidget.initView(bubbleView.findViewById(R.id.ll_cdma_details));
        mWcdmaWidget = new RoadWcdmaDetailsWidget(mContext);
        mWcdmaWidget.initView(bubbleView.findViewById(R.id.ll_wcdma_details));
        mGsmWidget = new RoadGsmDetailsWidget(mContext);
        mGsmWidget.initView(bubbleView.findViewById(R.id.ll_gsm_details));
        mBubbleCell.setBubbleView(bubbleView);

        mTvEdId = findViewById(R.id.ed_id);
        mTvEdCi = findViewById(R.id.ed_ci);
        mTvEdEci = findViewById(R.id.ed_eci);
        mTvEdPci = findViewById(R.id.ed_pci);
        mTvEdRsrp = findViewById(R.id.ed_rsrp);
        mTvEdRsrq = findViewById(R.id.ed_rsrq);
        mTvEdTac = findViewById(R.id.ed_tac);
        mTvEdSinr = findViewById(R.id.ed_sinr);

        mTvLiLatitude = findViewById(R.id.li_latitude);
        mTvLiLongitude = findViewById(R.id.li_longitude);
        mBtnStart = findViewById(R.id.start);
        mBtnStart.setOnClickListener(mOnClickListener);
        mBtnPauseResume = findViewById(R.id.pause_resume);
        mBtnPauseResume.setOnClickListener(mOnClickListener);
        mBtnStop = findViewById(R.id.stop);
        mBtnStop.setOnClickListener(mOnClickListener);
        // Runs before mTvRxSpeed and mTvTxSpeed are found, which is why enableDownload and
        // enableUpload null-check those views.
        setRoadTestStatus(RT_STATUS_IDLE);
        mTvRxSpeed = findViewById(R.id.tv_rx_speed);
        mTvTxSpeed = findViewById(R.id.tv_tx_speed);
        mGroupSpeed = findViewById(R.id.ll_speed);

        mapBtn = findViewById(R.id.map_station);
        mapBtn.setVisibility(View.VISIBLE);
        mapBtn.setOnClickListener(mOnClickListener);

        insertStationImg = findViewById(R.id.map_insert_station);
        insertStationImg.setVisibility(View.VISIBLE);
        insertStationImg.setOnClickListener(mOnClickListener);
        ImageView reportBtn = findViewById(R.id.map_report);
        reportBtn.setVisibility(View.VISIBLE);
        reportBtn.setOnClickListener(mOnClickListener);
    }

    private void initProvince() {
        List<ProvinceObject> list = DataParser.getProvinceList(mContext);
        mProvinceList.addAll(list);
    }

    private void addOverlayView() {
        // The control bar is added hidden at the bottom; startRoadTest shows it.
        mGroupControl = LayoutInflater.from(this).inflate(R.layout.layout_rt_control, mRootView, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRootView.addView(mGroupControl, lp);
        mGroupControl.setVisibility(View.GONE);

        View groupLegend = LayoutInflater.from(this).inflate(R.layout.layout_legend, mRootView, false);
        RelativeLayout.LayoutParams lpLegend = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpLegend.leftMargin = Util.dp2px(8);
        lpLegend.topMargin = Util.dp2px(58);
        mRootView.addView(groupLegend, lpLegend);
        mLlLegend = groupLegend.findViewById(R.id.ll_legends);
        mTvLegendName = groupLegend.findViewById(R.id.tv_legend_name);
        mTvLegendNotice = groupLegend.findViewById(R.id.tv_legend_notice);
        groupLegend.findViewById(R.id.ll_legend_title).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the legend title flips between RSRP and SINR only while one of them is
                // shown. For example, RSRP makes mLegend4G SINR and redraws. The 2G and 3G legends
                // ignore the tap.
                if (mLegendId == Variable.LEGEND_ID_RSRP || mLegendId == Variable.LEGEND_ID_SINR) {
                    mLegend4G = mLegendId == Variable.LEGEND_ID_RSRP ? Variable.LEGEND_ID_SINR : Variable.LEGEND_ID_RSRP;
                    setLegends(mLegend4G);
                }
            }
        });
        setLegends(mLegend4G);


        mGroupDetails = LayoutInflater.from(this).inflate(R.layout.layout_enb_details, mRootView, false);
        RelativeLayout.LayoutParams lpDetails = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.addView(mGroupDetails, lpDetails);
        mGroupDetails.setVisibility(View.GONE);

        ImageView ivColorPicker = new ImageView(this);
        LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpIcon.topMargin = Util.dp2px(4);
        ivColorPicker.setImageResource(R.drawable.map_color_picker);
        ivColorPicker.setLayoutParams(lpIcon);
        mGroupIcons.addView(ivColorPicker);
        ivColorPicker.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Intent intent = new Intent(mContext, ColorPickerActivity.class);
                mContext.startActivity(intent);
            }
        });

        mDUControlView = new DownUpControlView(this);
        mDUControlView.setCallback(this);
        mGroupIcons.addView(mDUControlView);


        mMapPopView = new MapPopView(this);
        mRootView.addView(mMapPopView);
        mMapPopView.setVisibility(View.GONE);
    }

    /**
     * Does nothing if the legend is unchanged. Otherwise it updates the title, then rebuilds the
     * rows from the colour ranges, with a null min or max shown as minus or plus infinity, and
     * repaints every anchor. If no ranges are stored, the title changes but the old rows stay.
     */
    private void setLegends(int legendId) {
        if (mLegendId != legendId) {
            mLegendId = legendId;
            if (legendId == Variable.LEGEND_ID_RSRP) {
                mTvLegendName.setText(R.string.rsrp);
                mTvLegendNotice.setText(R.string.switch_2_sinr);
                mTvLegendNotice.setVisibility(View.VISIBLE);
            } else if (legendId == Variable.LEGEND_ID_SINR) {
                mTvLegendName.setText(R.string.sinr);
                mTvLegendNotice.setText(R.string.switch_2_rsrp);
                mTvLegendNotice.setVisibility(View.VISIBLE);
            } else if (legendId == Variable.LEGEND_ID_RX2G) {
                mTvLegendName.setText(R.string.rx2g);
                mTvLegendNotice.setVisibility(View.GONE);
            } else if (legendId == Variable.LEGEND_ID_RX3G) {
                mTvLegendName.setText(R.string.rx3g);
                mTvLegendNotice.setVisibility(View.GONE);
            }

            ArrayList<SysColorRangeInfo.ColorRangeBean> colorsList = getColorList(legendId);
            if (colorsList != null && colorsList.size() > 0) {
                mLlLegend.removeAllViews();
                for (SysColorRangeInfo.ColorRangeBean colorRangeBean : colorsList) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_legend_item, mRootView, false);
                    com.cyravel.android.inpno.view.Circle ivColor = view.findViewById(R.id.iv_color);
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    ivColor.setColor(Color.parseColor(colorRangeBean.getColorValue()));
                    String min = colorRangeBean.getRangeMin();
                    if (min == null) {
                        min = "-\u221e";
                    }
                    String max = colorRangeBean.getRangeMax();
                    if (max == null) {
                        max = "+\u221e";
                    }
                    String range = getString(R.string.legend_range, min, max);
                    TextView tvRange = view.findViewById(R.id.tv_range);
                    tvRange.setText(range);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = Util.dp2px(2);
                    lp.bottomMargin = Util.dp2px(2);
                    mLlLegend.addView(view, lp);
                }
            }
            setAnchorsColor();
        }
    }

    /**
     * The stored JSON is parsed on every call, and the parsed object is published to
     * Variable.COLOR_INFO, which stopTest later passes to the report. An empty preference or an
     * unmatched legend id returns null.
     */
    private ArrayList<SysColorRangeInfo.ColorRangeBean> getColorList(int legendId) {
        ArrayList<SysColorRangeInfo.ColorRangeBean> resultList = null;
        String rangeStr = SPUtil.getString(this, "color_range");
        if (!TextUtils.isEmpty(rangeStr)) {
            SysColorRangeInfo rangeInfo = new Gson().fromJson(rangeStr, SysColorRangeInfo.class);
            Variable.COLOR_INFO = rangeInfo;
            if (rangeInfo != null) {
                switch (legendId) {
                    case Variable.LEGEND_ID_RSRP:
                        resultList = rangeInfo.getRsrp();
                        break;
                    case Variable.LEGEND_ID_SINR:
                        resultList = rangeInfo.getSinr();
                        break;
                    case Variable.LEGEND_ID_RX2G:
                        resultList = rangeInfo.getRx2g();
                        break;
                    case Variable.LEGEND_ID_RX3G:
                        resultList = rangeInfo.getRx3g();
                        break;
                }
            }
        }
        return resultList;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The map view has real dimensions only once the window has focus, so the size is handed
        // over on the first focus only.
        if (mFirstEnter) {
            mFirstEnter = false;
            mMapPopView.setMapSize(mMapView.getWidth(), mMapView.getHeight());
        }
    }

    @Override
    public void onBackPressed() {
        // IDLE and START (batch dialog open) leave directly. Any other state asks first;
        // save_result defaults to true. Confirming stops CSV writing, then saves the file to Realm
        // or deletes it, clears records and finishes.
        if (mRTStatus == RT_STATUS_IDLE || mRTStatus == RT_STATUS_START) {
            super.onBackPressed();
        } else {
            if (SPUtil.getBoolean(this, "save_result", true)) {
                DialogUtil.getInstance().showNotifyDialog(this, "退出测试并保存报告到本地，\n是否确定退出？", new IDialogCallback() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        File file = CSVUtil.getInstance().stopWrite(true);
                        if (file != null && file.exists()) {
                            saveRealm(file, "");
                        }
                        records = null;
                        finish();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {

                    }

                    @Override
                    public void onGetParams(Object... params) {

                    }

                });
            } else {
                DialogUtil.getInstance().showNotifyDialog(this, "退出测试，\n是否确定退出？", new IDialogCallback() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        File file = CSVUtil.getInstance().stopWrite(true);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        records = null;
                        finish();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {

                    }

                    @Override
                    public void onGetParams(Object... params) {

                    }

                });
            }
        }
    }

    /**
     * On a cellular network, the legend follows the serving cell: LTE uses the remembered 4G
     * legend, WCDMA or CDMA uses RX3G, and GSM uses RX2G. Other cell types leave the legend as it
     * is. The netType parameter hides the inherited field of the same name.
     */
    @Override
    protected void notifyNetworkChanged(String netType) {
        if (TextUtils.equals(netType, "WIFI")) {
            ToastUtil.showToast(this, R.string.notice_wifi_outdoor);
        } else if (TextUtils.equals(netType, "UNKNOWN")) {
            ToastUtil.showToast(this, R.string.notice_unknown_outdooor);
        } else if (mCellGeneralInfo != null) {
            String cellInfoName = mCellGeneralInfo.getMainCell();
            if (TextUtils.equals(cellInfoName, "CellInfoLte")) {
                setLegends(mLegend4G);
            } else if (TextUtils.equals(cellInfoName, "CellInfoWcdma") || TextUtils.equals(cellInfoName, "CellInfoCdma")) {
                setLegends(Variable.LEGEND_ID_RX3G);
            } else if (TextUtils.equals(cellInfoName, "CellInfoGsm")) {
                setLegends(Variable.LEGEND_ID_RX2G);
            }
        }
    }

    @SuppressLint("NewApi")
    private void updatePhoneState() {
        if (mPhoneGeneralInfo != null) {
            // Fills the text fields from the latest phone and cell info, then hides every details
            // widget and shows at most one. NR data takes priority, then the main cell type.
            Util.fillText(this, mTvEdId, R.string.id_ex, mPhoneGeneralInfo.getMcc(), mPhoneGeneralInfo.getMnc());
        }

        if (mRecordLatLng != null) {
            Util.fillText(this, mTvLiLatitude, R.string.latitude_ex, mRecordLatLng.latitude);
            Util.fillText(this, mTvLiLongitude, R.string.longitude_ex, mRecordLatLng.longitude);
        }

        if (mCellGeneralInfo != null) {
            int ci = mCellGeneralInfo.getCid();
            Util.fillText(this, mTvEdCi, R.string.ci_ex, ci);
            Util.fillText(this, mTvEdPci, R.string.pci_ex, mCellGeneralInfo.getPci());
            Util.fillText(this, mTvEdRsrp, R.string.rsrp_ex, mCellGeneralInfo.getRsrp());
            Util.fillText(this, mTvEdRsrq, R.string.rsrq_ex, mCellGeneralInfo.getRsrq());
            Util.fillText(this, mTvEdSinr, R.string.sinr_ex, mCellGeneralInfo.getSinr());
            Util.fillText(this, mTvEdTac, R.string.tac_ex, mCellGeneralInfo.getTac());
            Util.fillText(this, mTvEdEci, R.string.cqi_ex, mCellGeneralInfo.getCqi());

            mNrWidget.setVisibility(View.GONE);
            mLteWidget.setVisibility(View.GONE);
            mCdmaWidget.setVisibility(View.GONE);
            mWcdmaWidget.setVisibility(View.GONE);
            mGsmWidget.setVisibility(View.GONE);

            if (mCellGeneralInfo.getCellInfoNr() != null) {
                mNrWidget.setData(mCellGeneralInfo.getCellInfoNr());
            } else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoLte")) {
                String cellNbrName = "";
                // realm is closed while the import screen is open, so the cell-name lookup is
                // skipped then and the LTE widget gets an empty name.
                realmResults = realm.isClosed() ? null : realm.where(SiteBean.class).findAll();
                if (realmResults != null && !realmResults.isEmpty()) {
                    RealmResults<SiteBean> results = realmResults.where().equalTo("ci", String.valueOf(ci)).findAll();
                    if (results != null && !results.isEmpty()) {
                        SiteBean bean = results.first();
                        if (bean != null) {
                            cellNbrName = bean.getCellName();
                        }
                    }
                }
                mLteWidget.setData(mCellGeneralInfo, cellNbrName);
            } else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoCdma")) {
                mCdmaWidget.setData(mCellGeneralInfo.getCellInfoCdma());
            } else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoWcdma")) {
                mWcdmaWidget.setData(mCellGeneralInfo.getCellInfoWcdma());
            } else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoGsm")) {
                mGsmWidget.setData(mCellGeneralInfo.getCellInfoGsm());
            }
        }
    }

    /**
     * Plots the latest recorded point only while RUNNING, so paused and idle fixes leave no trace.
     */
    private void drawRoad() {
        if (mRTStatus == RT_STATUS_RUNNING) {
            drawRoad(mRecordLatLng.latitude, mRecordLatLng.longitude, mCellGeneralInfo);
        }
    }

    /**
     * Every call adds a radius-10 circle, even for a point already in mTrackPoints. The bundle
     * holds whatever ci.clone() returns, or null, under "cell", so setAnchorsColor can repaint
     * later from the stored snapshot.
     */
    private void drawRoad(double latitude, double longitude, CellGeneralInfo ci) {
        LatLng point = new LatLng(latitude, longitude);

        if (!mTrackPoints.contains(point)) {
            mTrackPoints.add(point);
        }

        int color = getAnchorColor(ci);
        Bundle extraInfo = new Bundle();
        extraInfo.putSerializable("cell", ci == null ? null : (Serializable) ci.clone());

        // 构建锚点
        OverlayOptions ooCircle = new CircleOptions().center(point)
                .radius(10)
                .fillColor(color).extraInfo(extraInfo);
        Circle anchor = (Circle) mBaiduMap.addOverlay(ooCircle);
        mRoadAnchors.add(anchor);
    }

    /**
     * Reads each anchor's stored cell info back from its bundle and applies the current legend's
     * colour. A null entry gets the grey default.
     */
    private void setAnchorsColor() {
        if (mRoadAnchors != null && mRoadAnchors.size() > 0) {
            for (Circle circle : mRoadAnchors) {
                CellGeneralInfo ci = (CellGeneralInfo) circle.getExtraInfo().getSerializable("cell");
                int color = getAnchorColor(ci);
                circle.setFillColor(color);
            }
        }
    }

    /**
     * Starts from the grey default, which is returned for null info, an RX3G legend on a non-CDMA,
     * non-WCDMA cell, or RX2G without GSM data. An empty rx string is coloured as 0.
     */
    private int getAnchorColor(CellGeneralInfo ci) {
        int color = getResources().getColor(R.color.color_666666);
        if (ci != null) {
            if (mLegendId == Variable.LEGEND_ID_RSRP) {
                color = ColorRangeUtil.getRsrpColor(this, ci.getRsrp());
            } else if (mLegendId == Variable.LEGEND_ID_SINR) {
                color = ColorRangeUtil.getSinrColor(this, (int) ci.getSinr());
            } else if (mLegendId == Variable.LEGEND_ID_RX3G) {
                if (TextUtils.equals(ci.getMainCell(), "CellInfoCdma")) {
                    String rx_3g = ci.getCellInfoCdma().getRx3g();
                    color = ColorRangeUtil.getRx3gColor(this, !TextUtils.isEmpty(rx_3g) ? Integer.parseInt(rx_3g) : 0);
                } else if (TextUtils.equals(ci.getMainCell(), "CellInfoWcdma")) {
                    String rx_3g = ci.getCellInfoWcdma().getRx();
                    color = ColorRangeUtil.getRx3gColor(this, !TextUtils.isEmpty(rx_3g) ? Integer.parseInt(rx_3g) : 0);
                }
            } else if (mLegendId == Variable.LEGEND_ID_RX2G && ci.getCellInfoGsm() != null) {
                String rx_2g = ci.getCellInfoGsm().getRx();
                color = ColorRangeUtil.getRx2gColor(this, !TextUtils.isEmpty(rx_2g) ? Integer.parseInt(rx_2g) : 0);
            }
        }
        return color;
    }

    /**
     * Shows the control bar. If preferences still name an unfinished CSV, asks whether to resume
     * it; confirming runs resumeProcess.
     */
    private void startRoadTest() {
        mGroupControl.setVisibility(View.VISIBLE);
        mTrackPoints.clear();
        final String processPath = getProcessName();
        if (!TextUtils.isEmpty(processPath)) {
            DialogUtil.getInstance().showNotifyDialog(this, getString(R.string.notice_process_checked), new IDialogCallback() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    resumeProcess(processPath);
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {

                }

                @Override
                public void onGetParams(Object... params) {

                }
            });
        }
    }

    /**
     * Removes the drawn track and returns the controls to idle. onDestroy calls it so the wake
     * lock is released.
     */
    private void stopRoadTest() {
        clearOverlays();
        mTrackPoints.clear();
        setRoadTestStatus(RT_STATUS_IDLE);
        mGroupControl.setVisibility(View.GONE);
    }

    /**
     * 设置图标布局的底部边距
     *
     * @param bottomMarginDp
     */
    private void updateIconLoc(int bottomMarginDp) {
        // Converts dp to px and sets the bottom margin only when the icon group sits in a
        // RelativeLayout.
        ViewGroup.LayoutParams vlp = mGroupIcons.getLayoutParams();
        if (vlp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
            rlp.bottomMargin = Util.dp2px(this, bottomMarginDp);
        }
    }

    /**
     * Settled states apply their UI here. Request states open a dialog whose callback is this
     * activity. An invalid request returns early with a toast, leaving both status fields
     * untouched. IDLE from STOP finishes the activity.
     */
    private void setRoadTestStatus(int status) {
        if (status == RT_STATUS_RUNNING) {
            mLocationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        } else if (status == RT_STATUS_IDLE || status == RT_STATUS_PAUSED) {
            mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        }
        if (status == RT_STATUS_IDLE) {
            mWakeLockManager.releaseWakeLock();
            mDUControlView.setVisibility(View.VISIBLE);
            mBtnPauseResume.setEnabled(false);
            mBtnPauseResume.setVisibility(View.GONE);
            mBtnPauseResume.setTag(TAG_PAUSE);
            mBtnPauseResume.setText("暂停测试");
            mBtnStart.setEnabled(true);
            mBtnStart.setVisibility(View.VISIBLE);
            mGroupDetails.setVisibility(View.GONE);
            if (mMapPopView != null) {
                mMapPopView.setVisibility(View.GONE);
            }
            showBubblePopWindow(false);
            enableDownload(false);
            enableUpload(false);
            mDUControlView.enableDownload(false);
            mDUControlView.enableUpload(false);

            mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
            mChronometer.setVisibility(View.INVISIBLE);
            navigateMove = false;
            moveWait = false;
        } else if (status == RT_STATUS_RUNNING) {
            mBtnStart.setEnabled(false);
            mBtnStart.setVisibility(View.GONE);
            mBtnPauseResume.setEnabled(true);
            mBtnPauseResume.setVisibility(View.VISIBLE);
            mWakeLockManager.acquireWakeLock();
            long baseMs = 0;
            //开始时，如果有中断，则退回到中断前，否则，只加了暂停/继续的时间
            if (mPausedStartTimeMs == 0) {
                // Fresh start. When rows were resumed, the base moves back by period times (rows -
                // 1). Example: 11 rows at 1000 ms give 10000 ms, so the chronometer opens at
                // 00:10.
                mStartTimeMs = SystemClock.elapsedRealtime();
                if (records != null) {
                    int size = records.size();
                    long timeMs = getProcessPeriodMs() * (size - 1);
                    mStartTimeMs -= timeMs;
                }
                baseMs = mStartTimeMs;
            } else {
                // Returning from a pause adds the paused span. Example: a 30 s pause adds 30000 ms
                // to the total, and the base becomes start plus total, so paused time is not
                // counted.
                mTotalPausedTimeMs += SystemClock.elapsedRealtime() - mPausedStartTimeMs;
                baseMs = mStartTimeMs + mTotalPausedTimeMs;
            }
            mChronometer.setBase(baseMs);
            mChronometer.start();
            mBtnPauseResume.setTag(TAG_PAUSE);
            mBtnPauseResume.setText("暂停测试");

            if (mDUControlView.isDownloadEnabled()) {
                enableDownload(true);
            } else {
                enableDownload(false);
            }
            if (mDUControlView.isUploadEnabled()) {
                enableUpload(true);
            } else {
                enableUpload(false);
            }

            // The speed group is shown only when at least one of download or upload measurement is
            // switched on.
            if (mDUControlView.isDownloadEnabled() || mDUControlView.isUploadEnabled()) {
                mGroupSpeed.setVisibility(View.VISIBLE);
            } else {
                mGroupSpeed.setVisibility(View.GONE);
            }
            showBubblePopWindow(true);
            mChronometer.setVisibility(View.VISIBLE);
        } else if (status == RT_STATUS_PAUSED) {
            mBtnStart.setEnabled(false);
            mBtnStart.setVisibility(View.GONE);
            mBtnPauseResume.setEnabled(true);
            mBtnPauseResume.setVisibility(View.VISIBLE);
            enableDownload(false);
            enableUpload(false);
            mWakeLockManager.releaseWakeLock();
            mChronometer.stop();
            mPausedStartTimeMs = SystemClock.elapsedRealtime();
            mBtnPauseResume.setTag(TAG_RESUME);
            mBtnPauseResume.setText("继续测试");
        } else if (status == RT_STATUS_STOP) {
            // Stop asks first while RUNNING or PAUSED. From IDLE it closes the screen without
            // recording a status.
            if (mRTStatus == RT_STATUS_RUNNING || mRTStatus == RT_STATUS_PAUSED) {
                DialogUtil.getInstance().showNotifyDialog(this, "是否结束测试", this);
            } else if (mRTStatus == RT_STATUS_IDLE) {
                finish();
                return;
            } else {
                ToastUtil.showToast(this, "状态错误，当前状态是：" + mRTStatus);
                return;
            }
        } else if (status == RT_STATUS_PAUSE) {
            if (mRTStatus == RT_STATUS_RUNNING) {
                DialogUtil.getInstance().showNotifyDialog(this, "是否暂停测试", this);
            } else {
                ToastUtil.showToast(this, "状态错误，当前状态是：" + mRTStatus);
                return;
            }
        } else if (status == RT_STATUS_RESUME) {
            if (mRTStatus == RT_STATUS_PAUSED) {
                DialogUtil.getInstance().showNotifyDialog(this, "是否继续测试", this);
            } else {
                ToastUtil.showToast(this, "状态错误，当前状态是：" + mRTStatus);
                return;
            }
        } else if (status == RT_STATUS_START) {
            if (mRTStatus == RT_STATUS_IDLE) {
                // The batch dialog reports its BatchBean through onGetParams, which completes the
                // start.
                DialogUtil.getInstance().showBatchDialog(this, this);
            } else {
                ToastUtil.showToast(this, "状态错误，当前状态是：" + mRTStatus);
                return;
            }
        } else if (status == RT_STATUS_UPLOAD) {
            // Timers and overlays are reset before the state check, so an invalid upload request
            // still clears them.
            clearOverlays();
            mChronometer.stop();
            mPausedStartTimeMs = 0;
            mStartTimeMs = 0;
            mTotalPausedTimeMs = 0;
            if (mRTStatus == RT_STATUS_STOP) {
                DialogUtil.getInstance().showNotifyDialog(this, "是否上传测试结果", this);
            } else {
                ToastUtil.showToast(this, "状态错误，当前状态是：" + mRTStatus);
                return;
            }
        }
        // Reached only by transitions that were not rejected above.
        mPrevRTStatus = mRTStatus;
        mRTStatus = status;
    }


    private void showBubblePopWindow(boolean show) {
        if (show) {
            mBubbleCell.show(mMapView, 99);
        } else {
            mBubbleCell.dismiss();
        }
    }

    @Override
    protected void clearOverlays() {
        // The anchor list is emptied as well, so setAnchorsColor does not repaint circles that
        // were cleared.
        super.clearOverlays();
        mRoadAnchors.clear();
    }

    @Override
    protected void enableDownload(boolean enabled) {
        super.enableDownload(enabled);
        // Null checks cover the call from setRoadTestStatus(IDLE) inside initViews, which happens
        // before mTvRxSpeed is found.
        if (enabled) {
            if (mTvRxSpeed != null) {
                mTvRxSpeed.setVisibility(View.VISIBLE);
            }
            if (mGroupPopRx != null) {
                mGroupPopRx.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvRxSpeed != null) {
                mTvRxSpeed.setVisibility(View.GONE);
            }
            if (mGroupPopRx != null) {
                mGroupPopRx.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void enableUpload(boolean enabled) {
        super.enableUpload(enabled);
        if (enabled) {
            if (mTvTxSpeed != null) {
                mTvTxSpeed.setVisibility(View.VISIBLE);
            }
            if (mGroupPopTx != null) {
                mGroupPopTx.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvTxSpeed != null) {
                mTvTxSpeed.setVisibility(View.GONE);
            }
            if (mGroupPopTx != null) {
                mGroupPopTx.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onLocationChanged(BDLocation bdLocation) {
        // Stores the fix for getOneRecord, lets the base class update its state, then refreshes
        // the speed labels.
        this.bdLocation = bdLocation;
        super.onLocationChanged(bdLocation);

        if (mCellGeneralInfo != null) {
            String strTxSpeed = FileUtil.formatSpeed(mCellGeneralInfo.getTxSpeed());
            String strRxSpeed = FileUtil.formatSpeed(mCellGeneralInfo.getRxSpeed());
            Util.fillText(this, mTvTxSpeed, R.string.upload_rate_ex, strTxSpeed);
            Util.fillText(this, mTvRxSpeed, R.string.download_rate_ex, strRxSpeed);
            mPopTx.setText(strTxSpeed);
            mPopRx.setText(strRxSpeed);
        }
        double distance = 0;
        if (mPrevLatLng != null && mRecordLatLng != null) {
            LatLng lastPoint = new LatLng(mPrevLatLng.latitude, mPrevLatLng.longitude);
            LatLng curPoint = new LatLng(mRecordLatLng.latitude, mRecordLatLng.longitude);
            distance = AngleUtil.getDistance(lastPoint, curPoint);
        }

        // A point is drawn for the first fix or when it is more than 3.0 away from the last drawn
        // point. mPrevLatLng moves only when something is drawn, so short steps add up. For
        // example, moves of 2 and then 2 more draw on the second fix, because 4 > 3.
        if (mPrevLatLng == null || distance > 3.0) {
            if (mBaiduMap != null && mRecordLatLng != null && mMapView != null) {
                if (mLocationMode == MyLocationConfiguration.LocationMode.FOLLOWING)
                    showMyLocation(mRecordLatLng.latitude, mRecordLatLng.longitude, true);
            }
            drawRoad();
            mPrevLatLng = mRecordLatLng;
        }
        updatePhoneState();
    }

    /**
     * No write transaction is opened here: each save path opens and commits its own.
     */
    @Override
    protected void mapInitialized() {
        // Registers this activity for onMapClick and the map status callbacks, which drive the
        // site hit tests and bubble hiding.
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    protected void firstLocation() {
        // The first fix allows site queries and offers to resume an unfinished test.
        isLocation = true;
        if (mSiteList != null && mSiteList.isEmpty()) {
        }
        startRoadTest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DialogUtil.getInstance().hideDialog();
        // stopRoadTest sets IDLE, which releases the wake lock. realm is closed last, after the
        // overlay cleanup.
        stopRoadTest();
        removeOverLays();
        realm.close();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A toast reminds the user that the test is still running in the foreground.
        if (mRTStatus == RT_STATUS_RUNNING) {
            ToastUtil.showToast(this, R.string.notice_foreground_running, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Rows must be read before setRoadTestStatus(RUNNING), because that call offsets the
     * chronometer by the row count. Settings are restored from the Realm row whose fileName
     * matches. The test goes straight to RUNNING without a dialog, and redrawing starts from the
     * last row and works backwards.
     */
    private void resumeProcess(String filePath) {
        File file = new File(filePath);
        records = CSVUtil.read(file, getHeader(), false);

        mPrevLatLng = null;

        CSVUtil.getInstance().startWrite(this, 0, false);

        mBatchBean = new BatchBean();

        // Takes the text after the last "/", for example "/logs/run.csv" gives "run.csv", which
        // matches the name stored by saveStartState.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        RealmResults<OutdoorFileStateBean> results =
                realm.where(OutdoorFileStateBean.class).equalTo("fileName", fileName).findAll();
        if (results != null && results.size() > 0) {
            OutdoorFileStateBean result = results.first();
            mBatchBean.setDescription(result.getDesc());
            mBatchBean.setFreqMs(result.getIntervalMs());
            mBatchBean.setSceneName(result.getScene());
            mBatchBean.setOperatorId(result.getOperatorId());
        }

        setRoadTestStatus(RT_STATUS_RUNNING);
        if (records != null && records.size() > 0) {
            int startIndex = records.size() - 1;
            Message msg = new Message();
            msg.what = MSG_DRAW_RECORD;
            msg.arg1 = startIndex;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog) {
        // Resolves the pending request. START opens a new CSV at the batch interval (1000 ms
        // without a batch), resets the visited cities and stores the start state. RESUME continues
        // the open CSV. PAUSE suspends writing before moving to PAUSED. STOP ends the test.
        // onGetParams also calls this with a null dialog.
        if (mRTStatus == RT_STATUS_START || mRTStatus == RT_STATUS_RESUME) {
            mPrevLatLng = null;
            int duration;  //间隔
            if (mRTStatus == RT_STATUS_START) {
                if (mBatchBean != null) {
                    duration = mBatchBean.getFreqMs();
                } else {
                    duration = 1000;
                }
                cityIds = new StringBuilder();
                CSVUtil.getInstance().startWrite(this, duration);
                ToastUtil.showToast(this, R.string.notice_foreground_start);
                saveStartState();
            } else {
                CSVUtil.getInstance().resumeWrite();
            }
            setRoadTestStatus(RT_STATUS_RUNNING);
        } else if (mRTStatus == RT_STATUS_PAUSE) {
            CSVUtil.getInstance().pauseWrite();
            setRoadTestStatus(RT_STATUS_PAUSED);
        } else if (mRTStatus == RT_STATUS_STOP) {
            stopTest();
        } else if (mRTStatus == RT_STATUS_UPLOAD) {
        }

    }

    /**
     * Writing is paused before stopWrite returns the file. A report is opened when show_kpi is on,
     * and save_result decides whether the file is deleted or saved to Realm. The 5-minute trial
     * limit also lands here directly while RUNNING.
     */
    private void stopTest() {
        CSVUtil.getInstance().pauseWrite();
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        clearOverlays();
        mChronometer.stop();
        mPausedStartTimeMs = 0;
        mStartTimeMs = 0;
        mTotalPausedTimeMs = 0;
        File csvFile = CSVUtil.getInstance().stopWrite(true);
        records = null;
        boolean showKpi = SPUtil.getBoolean(this, "show_kpi", true);

        if (showKpi) {
            ReportData reportData = FileUtil.generateReportData(csvFile, Variable.COLOR_INFO);
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("reportData", reportData);
            startActivity(intent);
        }

        if (!SPUtil.getBoolean(this, "save_result", true)) {
            csvFile.delete();
        } else {
            saveRealm(csvFile, "");
        }
        setRoadTestStatus(RT_STATUS_IDLE);
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {
        // Declining an upload still closes the CSV, then deletes or saves it. Any other pending
        // request falls back to mPrevRTStatus, for example PAUSE back to RUNNING and START back to
        // IDLE.
        if (mRTStatus == RT_STATUS_UPLOAD) {
            File csvFile = CSVUtil.getInstance().stopWrite(SPUtil.getBoolean(this, "save_result", true));
            setRoadTestStatus(RT_STATUS_IDLE);
            if (csvFile != null && csvFile.exists()) {
                if (!SPUtil.getBoolean(this, "save_result", true)) {
                    csvFile.delete();
                } else {
                    saveRealm(csvFile, "");
                }
            }
        } else if (mRTStatus != RT_STATUS_IDLE) {
            mRTStatus = mPrevRTStatus;
        }
    }

    /**
     * Trims the trailing comma, for example "101,205," to "101,205". The row records the file's
     * last-modified time formatted in GMT+8 and the given status: empty for a local save, "2"
     * after a failed upload. A transaction is opened unless one is already in progress, and it is
     * committed after the write.
     */
    private void saveRealm(File csvFile, String state) {
        int projectId = SPUtil.getInt(this, "project_id", 0);
        if (!TextUtils.isEmpty(cityIds) && cityIds.lastIndexOf(",") == cityIds.length() - 1) {
            cityIds.deleteCharAt(cityIds.length() - 1);
        }

        OutdoorFileStateBean bean = new OutdoorFileStateBean();
        bean.setFileName(csvFile.getName());
        Date date = new Date(csvFile.lastModified());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        bean.setCreateTime(sdf.format(date));
        bean.setFileSize(csvFile.length());
        bean.setStatus(state);
        bean.setCities(cityIds.toString());
        bean.setDesc(mBatchBean == null ? "" : mBatchBean.getDescription());
        bean.setProjectId(projectId);
        bean.setIntervalMs(mBatchBean == null ? 1000 : mBatchBean.getFreqMs());
        bean.setOperatorId(OperatorUtil.getOperatorId(mPhoneGeneralInfo.getOperateId()));
        bean.setScene(mBatchBean == null ? "" : mBatchBean.getSceneName());
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
    }

    private void saveStartState() {
        // Runs only when the batch has a description. The stored name is description plus ".csv",
        // the name getCSVFileName gives CSVUtil, so resumeProcess can find the settings later.
        if (mBatchBean != null && !TextUtils.isEmpty(mBatchBean.getDescription())) {
            int projectId = SPUtil.getInt(this, "project_id", 0);

            OutdoorFileStateBean bean = new OutdoorFileStateBean();
            bean.setFileName(getCSVFileName() + ".csv");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            bean.setCreateTime(sdf.format(new Date()));
            bean.setDesc(mBatchBean.getDescription());
            bean.setProjectId(projectId);
            bean.setIntervalMs(mBatchBean.getFreqMs());
            bean.setOperatorId(OperatorUtil.getOperatorId(mPhoneGeneralInfo.getOperateId()));
            bean.setScene(mBatchBean.getSceneName());
            if (realm.isClosed() || !realm.isInTransaction()) {
                realm.beginTransaction();
            }
            realm.copyToRealmOrUpdate(bean);
            realm.commitTransaction();
        }
    }

    //对场景
    @Override
    public void onGetParams(Object... params) {
        // Acts only for a BatchBean while START is pending. It sets the reference speed and
        // interval, closes the dialog and then confirms the start itself through onPositiveClick.
        if (mRTStatus == RT_STATUS_START && params != null && params.length > 0) {
            if (params[0] instanceof BatchBean) {
                mBatchBean = (BatchBean) params[0];
                //参考速度
                setReferenceSpeed(mBatchBean.getSceneId());
                //参考时间间隔
                mReferenceFreqMs = mBatchBean.getFreqMs();
                DialogUtil.getInstance().hideDialog();
                onPositiveClick(null);
            }
        }
    }

    private void setReferenceSpeed(int sceneId) {
        // Scene 1 maps to 300, scene 2 to 180, and any other id to 80.
        if (sceneId == 1) {
            mReferenceSpeed = 300;
        } else if (sceneId == 2) {
            mReferenceSpeed = 180;
        } else {
            mReferenceSpeed = 80;
        }
    }

    private void sendUploadBatchRequest(File csvFile, boolean showKpi) {
        int projectId = SPUtil.getInt(this, "project_id", 0);
        if (!TextUtils.isEmpty(cityIds) && cityIds.lastIndexOf(",") == cityIds.length() - 1) {
            cityIds.deleteCharAt(cityIds.length() - 1);
        }
        UploadRoadTask batchTask = new UploadRoadTask(this, csvFile, mBatchBean == null ? 1000 : mBatchBean.getFreqMs(),
                projectId, mBatchBean == null ? "" : mBatchBean.getDescription(), OperatorUtil.getOperatorId(mPhoneGeneralInfo.getOperateId()),
                mBatchBean == null ? "" : mBatchBean.getSceneName(), cityIds.toString());
        batchTask.setId(TASK_ID_UPLOAD_BATCH);
        batchTask.setTag(TASK_ID_UPLOAD_BATCH);
        // With show_kpi on, the request runs without a loading indicator, since a report screen is
        // opening anyway. The task's id and tag match TASK_ID_UPLOAD_BATCH, so onResult and
        // viewReport can find it.
        if (showKpi) {
            batchTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        } else {
            batchTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        }
        batchTask.setOnResultListener(this);
        batchTask.execute();
    }

    @SuppressLint("NewApi")
    @Override
    public List<String> getOneRecord() {
        // CSVUtil calls this once per row. The province is matched with spaces removed, exactly or
        // by prefix, and only the first matching province is searched. Within it, city ids already
        // listed are skipped, and the first city whose name matches adds its id and a comma.
        String province = bdLocation.getProvince();
        String city = bdLocation.getCity();
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            cityFor:
            for (ProvinceObject object : mProvinceList) {
                String name = object.getName().replaceAll(" ", "");
                if (TextUtils.equals(province, name) || province.startsWith(name)) {
                    ArrayList<CityObject> citys = object.getCitys();
                    for (CityObject cityObject : citys) {
                        name = cityObject.getName().replaceAll(" ", "");
                        // Both sides are wrapped in commas so ids match whole. With cityIds "101,"
                        // the search looks for ",101," in ",101," and finds it, while id 10
                        // (",10,") does not match.
                        if (("," + cityIds).indexOf("," + cityObject.getId() + ",") >= 0) {
                            continue;
                        }
                        if (TextUtils.equals(city, name) || city.startsWith(name)) {
                            cityIds.append(cityObject.getId()).append(",");
                            break cityFor;
                        }
                    }
                    // only the first matching province is searched
                    break;
                }
            }
        }
        return CSVUtil.getOneRecord(mCellGeneralInfo, bdLocation, netType, getRxSpeed(), getTxSpeed());
    }

    private long getRxSpeed() {
        // Returns -1 when download measurement is off, so the row carries -1 rather than a
        // measured speed. getTxSpeed does the same for upload.
        if (!mDUControlView.isDownloadEnabled()) {
            return -1;
        }
        return mCellGeneralInfo.getRxSpeed();
    }

    private long getTxSpeed() {
        if (!mDUControlView.isUploadEnabled()) {
            return -1;
        }
        return mCellGeneralInfo.getTxSpeed();
    }

    @Override
    public String[] getHeader() {
        return Variable.DEFAULT_CSV_HEADER;
    }

    @Override
    public String getCSVFileName() {
        // An empty name when the batch has no description, and null when no batch exists yet.
        if (mBatchBean != null) {
            return mBatchBean.getDescription() != null ? mBatchBean.getDescription() : "";
        }
        return null;
    }

    @Override
    public String getLogPath() {
        return Util.getOutdoorLogPath(this);
    }

    @Override
    public void setProcessName(String name) {
        // These preferences let a later launch find the unfinished CSV and its interval, which
        // startRoadTest and setRoadTestStatus read back.
        SPUtil.putString(this, "road_in_process", name);
    }

    @Override
    public void setProcessPeriodMs(int periodMs) {
        SPUtil.putInt(this, "road_freq_ms", periodMs);
    }

    @Override
    public String getProcessName() {
        return SPUtil.getString(this, "road_in_process");
    }

    @Override
    public int getProcessPeriodMs() {
        return SPUtil.getInt(this, "road_freq_ms");
    }

    @Override
    public void onResult(CyravelNetTask task, CyravelNetResult result) {
        // Upload: a toast first. If the result carries the file, save_result off deletes it.
        // Otherwise a success removes the file's Realm rows and a failure saves the row with
        // status "2". Region query: success replaces the site list. On failure, while the toggle
        // is on, two specific codes are handled separately and every other code turns the toggle
        // off.
        switch (task.getId()) {
            case TASK_ID_UPLOAD_BATCH:
                if (result.isSuccess()) {
                    ToastUtil.showToast(this, "测试结果上传成功！");
                } else {
                    ToastUtil.showToast(this, "测试结果上传失败！");
                }
                if (result.getData() instanceof File) {
                    File file = (File) result.getData();
                    if (!SPUtil.getBoolean(this, "save_result", true)) {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    } else {
                        if (result.isSuccess()) {
                            // The transaction opens before the query so deleteAllFromRealm runs
                            // inside it. Both branches end it, by commit or by cancel.
                            if (realm.isClosed() || !realm.isInTransaction()) {
                                realm.beginTransaction();
                            }
                            RealmResults<OutdoorFileStateBean> results = realm.where(OutdoorFileStateBean.class)
                                    .equalTo("fileName", file.getName())
                                    .findAll();
                            if (results != null && !results.isEmpty()) {
                                results.deleteAllFromRealm();
                                realm.commitTransaction();
                            } else {
                                realm.cancelTransaction();
                            }
                        } else {
                            saveRealm(file, "2");
                        }
                    }
                }
                break;
            case TASK_ID_QUERY_CELL_REGION:
                if (result.isSuccess()) {
                    List<SiteBean> list = (List<SiteBean>) result.getData();
                    mSiteList.clear();
                    mSiteList.addAll(list);
                    if (showStation) {
                        drawCloverStep();
                    }
                } else if (showStation) {
                    if (TextUtils.equals(result.getErrorCode(), "9615")) {
                        ToastUtil.showToast(this, result.getErrorMessage());
                        showStation = false;
                        mapBtn.setImageResource(R.drawable.map_station_off);
                    } else if (TextUtils.equals(result.getErrorCode(), "7878")) {
                        showToast(R.string.region_param_null);
                    } else {
                        showToast(R.string.get_param_fail);
                        showStation = false;
                        mapBtn.setImageResource(R.drawable.map_station_off);
                    }
                }
                break;
        }
    }

    /**
     * Posts to the UI thread so any thread can call it.
     */
    private void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mContext, resId);
            }
        });
    }

    @Override
    public void onDownloadClick() {
        // Turning the download test off is immediate. Turning it on needs confirmation. The live
        // test changes only while RUNNING; otherwise the next RUNNING transition reads the
        // control's flag.
        if (mDUControlView.isDownloadEnabled()) {
            mDUControlView.enableDownload(false);
            if (mRTStatus == RT_STATUS_RUNNING) {
                enableDownload(false);
            }
        } else {
            DialogUtil.getInstance().showNotifyDialog(this, "测试下载速率，耗费流量巨大\n是否确定开启该功能？", new IDialogCallback() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    mDUControlView.enableDownload(true);
                    if (mRTStatus == RT_STATUS_RUNNING) {
                        enableDownload(true);
                    }
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {

                }

                @Override
                public void onGetParams(Object... params) {

                }
            });
        }
    }

    @Override
    public void onUpClick() {
        // Same rules as onDownloadClick, applied to the upload measurement.
        if (mDUControlView.isUploadEnabled()) {
            mDUControlView.enableUpload(false);
            if (mRTStatus == RT_STATUS_RUNNING) {
                enableUpload(false);
            }
        } else {
            DialogUtil.getInstance().showNotifyDialog(this, "测试上传速率，耗费流量较大\n是否确定开启该功能？", new IDialogCallback() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    mDUControlView.enableUpload(true);
                    if (mRTStatus == RT_STATUS_RUNNING) {
                        enableUpload(true);
                    }
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {

                }

                @Override
                public void onGetParams(Object... params) {

                }
            });
        }
    }

    @Override
    protected boolean supportSwitchProject() {
        return true;
    }

    @Override
    protected void onProjectSelected() {
        super.onProjectSelected();
        // The project change drops every site overlay and the cached list, then reloads if the
        // toggle is on.
        removeOverLays();
        mSiteList.clear();
        if (showStation) {
            initSiteList();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.drawable.ab_outdoor;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mHandler != null) {
            // MSG_SHOW_POP re-shows the bubble, recentres on the current location and clears
            // moveWait. MSG_DRAW_RECORD draws rows downward from arg1 in batches of RECORD_STEP
            // and posts the next batch 600 ms later.
            switch (msg.what) {
                case MSG_DRAW_CLOVER:
                    drawCloverStep();
                    break;
                case MSG_SHOW_POP:
                    showBubblePopWindow(true);
                    if (location != null) {
                        navigateTo(location.getLatitude(), location.getLongitude());
                    }
                    moveWait = false;
                    break;
                case MSG_DRAW_RECORD:
                    if (records != null) {
                        int current = msg.arg1;
                        if (current >= 0 && current < records.size()) {
                            int step;
                            boolean finished = false;
                            // Example with 120 rows starting at 119: rows 119 to 70 are drawn,
                            // then 69 to 20, then current 19 is below 50, so step is 19 and rows
                            // 19 to 1 are drawn and the run is marked finished.
                            if (current < RECORD_STEP) {
                                step = current;
                                finished = true;
                            } else {
                                step = RECORD_STEP;
                            }
                            for (int i = 0; i < step; i++) {
                                int cur = current - i;
                                String[] values = records.get(cur);
                                CellGeneralInfo cg = transferRecord(values);
                                try {
                                    // Column 2 holds the longitude and column 3 the latitude. A
                                    // value that fails to parse skips only that row.
                                    double longitude = Double.parseDouble(values[2]);
                                    double latitude = Double.parseDouble(values[3]);
                                    drawRoad(latitude, longitude, cg);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!finished) {
                                Message msgNext = new Message();
                                msgNext.what = MSG_DRAW_RECORD;
                                msgNext.arg1 = current - step;
                                mHandler.sendMessageDelayed(msgNext, MSG_POP_DELAY / 5);
                            }
                        }
                    }
                    break;
            }
        }
    }

    private static final boolean DBG = false;
    private static final int RECORD_STEP = 50;

    /**
     * Columns are matched by header name. Each record needs at least as many values as the header.
     * The "rx" value fills both GSM and WCDMA so either 2G or 3G legend can colour the point, and
     * "rx_3g" fills CDMA. A parse failure leaves that field at its default and moves on.
     */
    private CellGeneralInfo transferRecord(String[] record) {
        CellGeneralInfo info = new CellGeneralInfo();
        String[] headers = getHeader();
        for (int i = 0; i < headers.length; i++) {
            String value = record[i];
            String header = headers[i];
            try {
                if (TextUtils.equals(header, "generation")) {
                    String mainCell = CellUtil.transferGeneration2Cell(value);
                    info.setMainCell(mainCell);
                } else if (TextUtils.equals(header, "rsrp")) {
                    info.setRsrp(Integer.parseInt(value));
                } else if (TextUtils.equals(header, "sinr")) {
                    info.setSinr(Float.parseFloat(value));
                } else if (TextUtils.equals(header, "rsrq")) {
                    info.setRsrq(Integer.parseInt(value));
                } else if (TextUtils.equals(header, "rx")) {
                    CellGsm gsm = new CellGsm();
                    gsm.setRx(value);
                    info.setCellInfoGsm(gsm);
                    CellWcdma wcdma = new CellWcdma();
                    wcdma.setRx(value);
                    info.setCellInfoWcdma(wcdma);
                } else if (TextUtils.equals(header, "rx_3g")) {
                    CellCdma cdma = new CellCdma();
                    cdma.setRx3g(value);
                    info.setCellInfoCdma(cdma);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hit-tests the tap against every site polygon and circle. Each overlay that contains the
        // tap opens a dialog for the SiteBean stored under "bean".
        if (mOverLays != null && mOverLays.size() > 0) {
            for (Overlay overlay : mOverLays) {
                boolean contains = false;
                if (overlay instanceof Polygon) {
                    Polygon polygonOverlay = (Polygon) overlay;
                    contains = SpatialRelationUtil.isPolygonContainsPoint(polygonOverlay.getPoints(), latLng);
                } else if (overlay instanceof Circle) {
                    Circle circle = (Circle) overlay;
                    contains = SpatialRelationUtil.isCircleContainsPoint(circle.getCenter(), circle.getRadius(), latLng);
                }
                if (contains) {
                    SiteBean siteBean = (SiteBean) overlay.getExtraInfo().getSerializable("bean");
                    DialogUtil.getInstance().showSiteDialog(this, siteBean);
                }
            }
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // During a test, only user gestures are tracked. navigateMove marks programmatic moves,
        // which are ignored.
        if (mRTStatus != RT_STATUS_IDLE && !navigateMove) {
            targetBase = mapStatus.target;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (mRTStatus != RT_STATUS_IDLE && !navigateMove) {
            // The bubble hides only when both latitude and longitude differ from the gesture's
            // starting target.
            if (mapStatus.target.latitude != targetBase.latitude && mapStatus.target.longitude != targetBase.longitude) {
                showBubblePopWindow(false);
                moveWait = true;
            }
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // A pending re-show is removed first, so only the last gesture's 3000 ms delay counts.
        // navigateMove is then reset, and the visible sites are refreshed or cleared depending on
        // zoom and whether a fix exists.
        if (mRTStatus != RT_STATUS_IDLE && !mBubbleCell.isShowing() && !navigateMove) {
            mHandler.removeMessages(MSG_SHOW_POP);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_POP, MSG_POP_DELAY);
        }
        navigateMove = false;
        if (showStation) {
            if (mapStatus.zoom >= 16 && isLocation) {
                updateSites();
            } else {
                removeOverLays();
                mSiteList.clear();
            }
        }
    }
}
