/*
 * Shows LTE cell sectors from the local Realm store on a Baidu map, for one area, operator and CSV
 * file passed as Intent extras. When the store holds no rows for that area and operator, updateLte
 * imports the CSV on a pooled thread. The import reports back through the SmartHandler, whose
 * messages re-enter updateLte. Drawing starts after the first location fix, and again after each
 * map move that ends at zoom 16 or closer. It queries the sites inside the visible bounds and adds
 * them as triangular polygons in batches of 200, one handler message per batch. Tapping inside a
 * drawn sector opens a site dialog built from the bean stored in that polygon's extra info.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.util.AngleUtil;
import com.cyravel.android.inpno.util.CSVUtil;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.GPSConverterUtils;
import com.cyravel.android.inpno.util.SmartHandler;
import com.cyravel.android.inpno.util.ThreadPoolUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * LTE
 */
public class EnbActivity extends MapActivity
        implements SmartHandler.Callback, BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener {

    /**
     * Extra keys the starting Intent must carry; onCreate shows an error toast and stops setup if
     * any of them is missing or empty.
     */
    public static final String AREA_ID = "areaId";
    public static final String OPERATOR_ID = "operatorId";
    public static final String FILE_NAME = "fileName";
    /**
     * Handler message codes: MSG_DRAW_CLOVER asks for the next drawing batch, and the two init
     * codes report the result of the CSV import.
     */
    private static final int MSG_DRAW_CLOVER = 257;
    private static final int MSG_INIT_LTE_SUCCESS = 258;
    private static final int MSG_INIT_LTE_ERROR = 259;
    /**
     * Delay in milliseconds between two drawing batches.
     */
    private static final int MSG_STEP_DELAY = 50;
    // 每次绘制的数量，分批绘制
    private static final int CLOVER_DRAW_STEP = 200;
    /**
     * Distance handed to AngleUtil.getLatLngB for the two outer corners of each sector.
     */
    private static final double CLOVER_DISTANCE = 0.1;
    /**
     * Half of the sector's opening angle: the corners sit at azimuth minus 20 and plus 20, so each
     * sector spans 40 degrees.
     */
    private static final double CLOVER_ANGLE_HALT = 20.0;
    private View mGroupMarker;
    private TextView mTvAltitude, mTvAzimuth, mTvBeamWidth, mTvCarrierNum, mTvCellName, mTvENBID,
            mTvENBIP, mTvLatitude, mTvLongitude, mTvPCI, mTvTilt, mTvSiteName;
    private SmartHandler<EnbActivity> mHandler;
    /**
     * Index of the next batch; that batch starts at mCurrentStep * CLOVER_DRAW_STEP in mSiteList.
     */
    private int mCurrentStep = 0;
    private String areaId, operatorId, fileName;
    private Realm realm;
    /**
     * Sites inside the visible area, refilled by updateLte before each batch is drawn.
     */
    private List<SiteBean> mSiteList;
    // 界面已显示的覆盖区
    private List<Polygon> mPolygons;
    // 是否首屏定位成功
    private boolean isLocation = false;
    // Whether a CSV import has been started and not failed
    private boolean isImportStarted = false;

    /**
     * The marker panel and the handler are set up before the extras check, so they exist even when
     * setup stops early. In that case realm, mSiteList and mPolygons stay null, and updateLte and
     * drawCloverStep return at their null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupMarker = LayoutInflater.from(this).inflate(R.layout.layout_marker_info, mRootView, false);
        // The panel fills the width and sits at the bottom of the root view; it stays hidden until
        // it is filled.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRootView.addView(mGroupMarker, lp);
        mGroupMarker.setVisibility(View.GONE);
        mHandler = new SmartHandler<>(this, this);
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            toastExtraError();
            return;
        }
        areaId = bundle.getString(AREA_ID);
        operatorId = bundle.getString(OPERATOR_ID);
        fileName = bundle.getString(FILE_NAME);
        if(TextUtils.isEmpty(areaId) || TextUtils.isEmpty(operatorId) || TextUtils.isEmpty(fileName)) {
            toastExtraError();
            return;
        }
        realm = Realm.getDefaultInstance();
        initViews();
        mSiteList = new ArrayList<>();
        mPolygons = new ArrayList<>();
    }

    private void toastExtraError() {
        ToastUtil.showToast(this, "参数错误");
    }

    private void initViews() {
        mTvSiteName = (TextView) findViewById(R.id.tv_site_name);
        mTvLongitude = (TextView) findViewById(R.id.tv_longitude);
        mTvLatitude = (TextView) findViewById(R.id.tv_latitude);
        mTvTilt = (TextView) findViewById(R.id.tv_tilt);
        mTvAltitude = (TextView) findViewById(R.id.tv_altitude);
        mTvAzimuth = (TextView) findViewById(R.id.tv_azimuth);
        mTvBeamWidth = (TextView) findViewById(R.id.tv_beamwidth);
        mTvCellName = (TextView) findViewById(R.id.tv_cell_name);
        mTvENBID = (TextView) findViewById(R.id.tv_eNBID);
        mTvENBIP = (TextView) findViewById(R.id.tv_eNBIP);
        mTvPCI = (TextView) findViewById(R.id.tv_pci);
        mTvCarrierNum = (TextView) findViewById(R.id.tv_carrier_num);
    }

    /**
     * 更新LTE信息（实时更新显示区域内的数据）
     */
    private synchronized void updateLte() {
        // realm is null when onCreate stopped on bad extras.
        if(realm == null) {
            return;
        }
        RealmResults<SiteBean> results = realm.where(SiteBean.class)
                .equalTo("area_id", areaId)
                .equalTo("operator_id", operatorId)
                .findAll();
        // With no stored rows, the CSV import starts only once. isImportStarted blocks a second
        // import while one runs, and only MSG_INIT_LTE_ERROR resets it, so a failed import can be
        // retried on a later call.
        if(results == null || results.isEmpty()) {
            if(isImportStarted) {
                return;
            }
            isImportStarted = true;
            ThreadPoolUtil.executeCachedThread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    // Runs off the main thread and returns its result as a message, so updateLte
                    // and the toast run on the handler's thread. On success the handler calls
                    // updateLte again, which then finds rows.
                    if (CSVUtil.getInstance().saveLteSql(Variable.FILE_DIRECTOR_LTE + "/" + fileName, EnbActivity.this)) {
                        message.what = MSG_INIT_LTE_SUCCESS;
                    } else {
                        message.what = MSG_INIT_LTE_ERROR;
                        message.obj = fileName;
                    }
                    mHandler.sendMessage(message);
                }
            });
        } else {
            // The map bounds are in BD-09 coordinates, while the stored latitude and longitude are
            // WGS-84, so both corners are converted first. The southwest corner gives the lower
            // limit of each range and the northeast corner the upper limit.
            MapStatus status = mBaiduMap.getMapStatus();
            LatLngBounds bound = status.bound;
            LatLng gps84Ne = GPSConverterUtils.bd09_To_Gps84(bound.northeast.latitude,
                    bound.northeast.longitude);
            LatLng gps84Sw = GPSConverterUtils.bd09_To_Gps84(bound.southwest.latitude,
                    bound.southwest.longitude);
            // Narrows the rows already fetched to type "1" inside the visible box.
            RealmResults<SiteBean> guests = results.where()
                    .equalTo("type", "1")
                    .between("latitude", gps84Sw.latitude, gps84Ne.latitude)
                    .between("longitude", gps84Sw.longitude, gps84Ne.longitude)
                    .findAll();
            // An empty result leaves mSiteList and the sectors already shown unchanged.
            if (guests != null && !guests.isEmpty()) {
                mSiteList.clear();
                mSiteList.addAll(guests);
                drawCloverStep();
            }
        }
    }

    /**
     * 绘制区域内各个葫芦
     */
    private void drawClovers() {
        // Restarts batching from index 0 with an empty list of shown sectors.
        mCurrentStep = 0;
        if(mPolygons != null) {
            mPolygons.clear();
        }
        // The first batch runs through handleMessage, which queries the visible sites again before
        // it draws.
        mHandler.sendEmptyMessage(MSG_DRAW_CLOVER);
    }

    /**
     * Draws one batch of at most 200 sites, then schedules the next batch 50 ms later unless this
     * one was the last. For 450 sites: step 0 draws 0–199 (250 left), step 1 draws 200–399 (250
     * left), and step 2 finds 50 left, draws 400–449 and stops. For exactly 400 sites, step 1 sees
     * 200 left, which is not more than 200, so it draws those and stops.
     */
    private void drawCloverStep() {
        if(mSiteList == null || mSiteList.size() <= 0) {
            return;
        }
        boolean needBreak = false;
        int countDraw = CLOVER_DRAW_STEP * mCurrentStep;
        int countLeft = mSiteList.size() - countDraw;
        int count;
        if(countLeft > CLOVER_DRAW_STEP) {
            count = CLOVER_DRAW_STEP;
        } else if(countLeft > 0) {
            count = countLeft;
            needBreak = true;
        } else {
            return;
        }
        // Indexes stay below the list size because count never exceeds countLeft.
        for(int i = countDraw; i < countDraw + count; i++) {
            SiteBean enbBean = mSiteList.get(i);
            drawClover(enbBean);
        }
        mCurrentStep++;
        if(!needBreak) {
            mHandler.sendEmptyMessageDelayed(MSG_DRAW_CLOVER, MSG_STEP_DELAY);
        }
    }

    /**
     * 绘制单个葫芦
     *
     * @param siteBean SiteBean bean
     */
    private void drawClover(SiteBean siteBean) {
        if(siteBean == null) {
            return;
        }
        // The fill color is picked by azimuth range: 0 to 120, above 120 up to 240, and everything
        // else, including negative values and values above 240.
        int azimuth = siteBean.getAzimuth();
        int color;
        if(0 <= azimuth && azimuth <= 120) {
            //0-120° 朝向
            color = 0xAA0099FF;
        } else if(120 < azimuth && azimuth <= 240) {
            //120-240° 朝向
            color = 0xAA6600FF;
        } else {
            //其余朝向
            color = 0xAA9900FF;
        }
        // Stored coordinates are WGS-84 and the map needs BD-09; if the conversion returns null,
        // this site is skipped.
        LatLng center = GPSConverterUtils.gps84_To_Bd09(siteBean.getLatitude(),
                siteBean.getLongitude());
        if(center == null) {
            return;
        }
        // The two corners at azimuth ∓ 20 form a triangle with the site as its apex; for example,
        // azimuth 90 puts the corners at 70 and 110.
        LatLng topRight = AngleUtil.getLatLngB(center, CLOVER_DISTANCE,
                azimuth - CLOVER_ANGLE_HALT);
        LatLng topLeft = AngleUtil.getLatLngB(center, CLOVER_DISTANCE,
                azimuth + CLOVER_ANGLE_HALT);
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(center);
        latLngs.add(topRight);
        latLngs.add(topLeft);
        OverlayOptions option = new PolygonOptions()
                .points(latLngs)
                .stroke(new Stroke(2, 0xAACCCCCC))
                .fillColor(color);
        Polygon polygon = (Polygon) mBaiduMap.addOverlay(option);
        // The bean is attached to the polygon so that onMapClick can recover it from the polygon
        // that was hit.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", siteBean);
        polygon.setExtraInfo(bundle);
        // The polygon is tracked so that removePolygons and onMapClick can reach every drawn
        // sector.
        mPolygons.add(polygon);
    }

    /**
     * Takes every tracked sector off the map, cancels any pending batch message and resets the
     * batch index, so the next drawClovers starts from an empty map.
     */
    private void removePolygons() {
        if(mPolygons != null && mPolygons.size() > 0) {
            for(Polygon polygon : mPolygons) {
                // Removes the overlays from the map; the list is cleared below.
                polygon.remove();
            }
        }
        if(mPolygons != null) {
            mPolygons.clear();
        }
        mHandler.removeMessages(MSG_DRAW_CLOVER);
        mCurrentStep = 0;
    }

    /**
     * 更新marker view
     *
     * @param bean 我方基站信息
     */
    private boolean updateMarkerView(SiteBean bean) {
        // Returns false only for a null bean; otherwise it shows the bottom panel and fills each
        // field through Util.fillText with that field's format string.
        if (bean == null) {
            return false;
        }
        mGroupMarker.setVisibility(View.VISIBLE);
        Util.fillText(this, mTvAltitude, R.string.altitude_ex, bean.getAntennaHeight());
        Util.fillText(this, mTvAzimuth, R.string.azimuth_ex, bean.getAzimuth());
        Util.fillText(this, mTvBeamWidth, R.string.beamwidth_ex, bean.getBeamWidth());
        Util.fillText(this, mTvCarrierNum, R.string.carrier_num_ex, bean.getCarriersNum());
        Util.fillText(this, mTvCellName, R.string.cell_name_ex, bean.getCellName());
        Util.fillText(this, mTvENBID, R.string.enbid_ex, bean.getENodeID());
        Util.fillText(this, mTvENBIP, R.string.enbip_ex, bean.getENodeIP());
        // Uses six fixed decimals, so 31.2 becomes "31.200000".
        DecimalFormat df = new DecimalFormat("#.000000");
        Util.fillText(this, mTvLatitude, R.string.latitude_ex, df.format(bean.getLatitude()));
        Util.fillText(this, mTvLongitude, R.string.longitude_ex, df.format(bean.getLongitude()));
        Util.fillText(this, mTvPCI, R.string.pci_ex, bean.getPCI());
        Util.fillText(this, mTvTilt, R.string.tilt_ex, bean.getMech_tilt());
        Util.fillText(this, mTvSiteName, R.string.site_name_ex, bean.getSiteName());
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mHandler == null) {
            return;
        }
        switch (msg.what) {
            // After a successful import, updateLte runs the query again and starts drawing.
            case MSG_INIT_LTE_SUCCESS:
                updateLte();
                break;
            case MSG_INIT_LTE_ERROR:
                // Clears the flag so the next updateLte call retries the import.
                isImportStarted = false;
                ToastUtil.showToast(this, "解析错误，请重新下载");
                break;
            // Each batch message queries the visible sites again through updateLte, which refills
            // mSiteList and then draws the batch at mCurrentStep.
            case MSG_DRAW_CLOVER:
                updateLte();
                break;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tests the tap against every drawn sector; each sector that contains the point opens a
        // site dialog, so overlapping sectors each open one.
        if(mPolygons != null && mPolygons.size() > 0) {
            for(Polygon polygon : mPolygons) {
                boolean contain = SpatialRelationUtil.isPolygonContainsPoint(polygon.getPoints(), latLng);
                if(contain) {
                    // drawClover stored this bundle under the key "bean".
                    Bundle bundle = polygon.getExtraInfo();
                    SiteBean siteBean = (SiteBean) bundle.getSerializable("bean");
                    DialogUtil.getInstance().showSiteDialog(EnbActivity.this, siteBean);
                }
            }
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Old sectors are always removed; new ones are drawn only at zoom 16 or closer, and only
        // after the first location fix.
        removePolygons();
        if(mapStatus.zoom < 16 || !isLocation) {
            return;
        }
        drawClovers();
    }

    @Override
    protected void mapInitialized() {
        // The listeners are registered here, once the map exists.
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    protected void firstLocation() {
        // Allows redraws in onMapStatusChangeFinish and draws the first set of sectors.
        isLocation = true;
        drawClovers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued batch messages are cancelled before the Realm is closed, so they do not run
        // against a closed Realm.
        removePolygons();
        if(realm != null) {
            realm.close();
        }
    }
}
