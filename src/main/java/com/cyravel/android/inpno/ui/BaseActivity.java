/*
 * Base activity that gathers live radio, phone and location measurements so that subclasses can
 * read them from protected fields and react through overridable hooks. onCreate starts the
 * location listener, points the TelephonyManager at the default data subscription, listens for
 * service-state and signal-strength changes, binds NetRateService, builds the custom action bar
 * and registers a connectivity receiver. Each signal-strength callback rebuilds mPhoneGeneralInfo
 * and mCellGeneralInfo by calling getNetworkInfo, getPhoneGeneralInfo and getServerCellInfo in
 * that order. Each location fix calibrates the position and turns the service's byte counters into
 * upload and download rates. onDestroy undoes each registration made in onCreate.
 */
package com.cyravel.android.inpno.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.BandBean;
import com.cyravel.android.inpno.model.BandNrBean;
import com.cyravel.android.inpno.model.CaliLocation;
import com.cyravel.android.inpno.model.ProjectBean;
import com.cyravel.android.inpno.obj.CellCdma;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CellGsm;
import com.cyravel.android.inpno.obj.CellLte;
import com.cyravel.android.inpno.obj.CellNr;
import com.cyravel.android.inpno.obj.CellWcdma;
import com.cyravel.android.inpno.obj.NeighboursBean;
import com.cyravel.android.inpno.obj.PhoneGeneralInfo;
import com.cyravel.android.inpno.service.NetRateService;
import com.cyravel.android.inpno.util.AngleUtil;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.LocationTools;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Abstract so that concrete screens extend it and override supportSwitchProject, getTitleResId,
 * onProjectSelected, onServiceChanged, onLocationChanged and notifyNetworkChanged; each of these
 * does nothing or returns a neutral value here.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Last accepted fix together with its speed and time; calibrateLocation measures new fixes
     * against it and replaces it only when a fix is accepted.
     */
    private CaliLocation mCaliLocation;
    /**
     * Expected interval between fixes, set by subclasses; when it is 0 or less, calibrateLocation
     * counts elapsed whole seconds instead.
     */
    protected long mReferenceFreqMs;
    protected int mReferenceSpeed;
    /**
     * Calibrated position for the latest fix, which may be a projected point rather than the raw
     * coordinates.
     */
    protected LatLng mRecordLatLng;
    /**
     * Raw previous fix; while it is null the next fix is taken as the calibration baseline without
     * any check.
     */
    protected BDLocation location;
    public TelephonyManager mPhoneManager = null;// 电话通信管理类
    private MyPhoneStateListener mPhoneStateListener = null;// 电话状态监听类
    public SignalStrength mSignalStrength;
    /**
     * Replaced with a fresh object on every signal-strength callback, so anything written into the
     * previous object, such as the rates from the location listener, is not carried over.
     */
    protected CellGeneralInfo mCellGeneralInfo = null;
    protected PhoneGeneralInfo mPhoneGeneralInfo = null;
    protected String netType;
    public Context mContext;
    private MapLocationListener mLocationListener;
    /**
     * 绑定service开启Activity与Service的传值
     */
    private NetRateService mService;
    /**
     * True only between onServiceConnected and onServiceDisconnected or onDestroy; the location
     * listener reads byte counters only while it is set.
     */
    private boolean mBound;
    /**
     * Byte counters and timestamp from the previous fix, used to turn counter deltas into rates;
     * mNetRateMs stays 0 until the first bound fix.
     */
    private long mLastTxBytes = 0;
    private long mLastRxBytes = 0;
    private long mNetRateMs;
    /**
     * LTE downlink channel number, -1 until an LTE cell reports one; it is never reset, so
     * setEarfcn can reuse a value from an earlier callback.
     */
    private int earfcn_dl = -1;
    protected TextView mTvTitle;
    /**
     * Projects shown in the title spinner; the selection listener indexes into this list by
     * position.
     */
    private List<ProjectBean> projectList;
    protected Chronometer mChronometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location updates start before the telephony setup; the listener only checks mBound and
        // the location fields, so it can run before the service is bound.
        initLocation();
        // Must be assigned before setCustomActionBar, because attachSpinner reads and writes
        // preferences through mContext.
        mContext = this;
        mCellGeneralInfo = new CellGeneralInfo();
        mPhoneGeneralInfo = new PhoneGeneralInfo();
        mPhoneStateListener = new MyPhoneStateListener();
        mPhoneManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (mPhoneManager != null) {
            try {
                // Writes the hidden mSubId field through reflection so that the TelephonyManager
                // queries refer to the default data SIM; any exception, including one thrown
                // inside getDefaultDataSubId, is caught here and the manager keeps its own
                // subscription.
                Field field = TelephonyManager.class.getDeclaredField("mSubId");
                field.setAccessible(true);
                int defaultSubId = getDefaultDataSubId();
                if (defaultSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    field.setInt(mPhoneManager, defaultSubId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only service-state and signal-strength events are requested, so the listener's
            // onCellLocationChanged is not triggered by this registration.
            mPhoneManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        // Binding is asynchronous; mService stays null and mBound false until onServiceConnected
        // runs.
        Intent i = new Intent(this, NetRateService.class);
        bindService(i, mConnection, Context.BIND_AUTO_CREATE);
        setCustomActionBar();


        // Connectivity broadcasts refresh netType and re-register the phone listener; the receiver
        // is unregistered in onDestroy.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Calls the hidden getDefaultDataSubscriptionId method through reflection and returns
     * INVALID_SUBSCRIPTION_ID when the method is missing, not accessible or throws; only those
     * three reflection exceptions are caught here.
     */
    @SuppressLint("NewApi")
    public int getDefaultDataSubId() {
        int subId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
        try {
            Method getSubId = subscriptionManager.getClass().getDeclaredMethod("getDefaultDataSubscriptionId");
            if (getSubId != null) {
                subId = (Integer) getSubId.invoke(subscriptionManager);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return subId;
    }

    /**
     * Replaces the action bar content with the inflated custom layout; the back button calls
     * onBackPressed, and the layout holds the title text, a chronometer and a project spinner
     * group.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.layout_actionbar, null);
        mTvTitle = customActionBarView.findViewById(R.id.top_title);
        mChronometer = customActionBarView.findViewById(R.id.top_chronometer);
        customActionBarView.findViewById(R.id.back).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                onBackPressed();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(customActionBarView, lp);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            mTvTitle.setText(getTitle());

            // A custom view inside a Toolbar gets default start and end insets; zeroing them lets
            // the MATCH_PARENT layout span the full width.
            if (customActionBarView.getParent() instanceof Toolbar) {
                Toolbar parent = (Toolbar) customActionBarView.getParent();
                parent.setContentInsetsAbsolute(0, 0);
            }
        }
        NiceSpinner spinner = customActionBarView.findViewById(R.id.ns_project);
        ViewGroup groupTopTitle = customActionBarView.findViewById(R.id.ll_title);
        // Subclasses that return true get the project spinner and an optional title icon in place
        // of the plain title text; the two are never visible together.
        if (supportSwitchProject()) {
            groupTopTitle.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);
            attachSpinner(spinner);
            int titleResId = getTitleResId();
            if (titleResId > 0) {
                ImageView ivTitle = customActionBarView.findViewById(R.id.iv_title);
                ivTitle.setImageResource(titleResId);
            }
        } else {
            groupTopTitle.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the project list from the "project" preference, restores the saved project_id into the
     * spinner and saves a new id whenever the user picks an item.
     */
    private void attachSpinner(NiceSpinner spinner) {
        String projectData = SPUtil.getString(this, "project");
        // If no project data is stored, the spinner falls back to a single built-in project with
        // id 1, so projectList is never empty here unless the parser returns an empty list.
        if (projectData != null) {
            projectList = Util.parseProjectList(projectData);
        } else {
            projectList = new ArrayList<>();
            projectList.add(new ProjectBean(1, "npo测试", "测试虚拟项目"));
        }
        spinner.attachDataSource(projectList);
        // A stored id of 0 means nothing has been chosen yet, so the first project's id is saved;
        // the local projectId stays 0, so the search below normally finds no match and saves the
        // same id again.
        int projectId = SPUtil.getInt(mContext, "project_id", 0);
        if (projectId == 0) {
            SPUtil.putInt(mContext, "project_id", projectList.get(0).getId());
        }
        boolean projectFind = false;
        for (int i = 0; i < projectList.size(); i++) {
            ProjectBean projectBean = projectList.get(i);
            if (projectBean.getId() == projectId) {
                spinner.setSelectedIndex(i);
                projectFind = true;
                break;
            }
        }
        // When the saved id matches no listed project, the first project's id is stored without
        // calling setSelectedIndex, so the spinner keeps its default selection.
        if (!projectFind) {
            SPUtil.putInt(mContext, "project_id", projectList.get(0).getId());
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps a position beyond the list from throwing; after the id is
                // saved, the onProjectSelected hook lets the subclass reload for the new project.
                if (projectList != null && projectList.size() > position) {
                    ProjectBean projectBean = projectList.get(position);
                    SPUtil.putInt(BaseActivity.this, "project_id", projectBean.getId());
                    onProjectSelected();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired with onPause so that each visible period of the
        // screen is recorded.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration from onCreate: the connectivity receiver, the service binding
        // while mBound is set, the location listener and the phone-state listener.
        unregisterReceiver(mReceiver);
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        LocationTools.getInstance(this).stop(mLocationListener);
        if (mPhoneManager != null) {
            // LISTEN_NONE removes every event this listener was registered for, including the
            // re-registrations made by the connectivity receiver.
            mPhoneManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Hook: return true to show the project spinner in the action bar; it is read once, while
     * onCreate builds the action bar.
     */
    protected boolean supportSwitchProject() {
        return false;
    }

    /**
     * Hook called after a new project id has been saved to preferences.
     */
    protected void onProjectSelected() {

    }

    /**
     * Hook: a drawable id greater than 0 is shown as the title icon when the project spinner is
     * enabled.
     */
    protected int getTitleResId() {
        return 0;
    }

    /**
     * 监听器PhoneStateListener实现类
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        // 获取信号强度
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Fresh info objects are created before the three readers run, so fields from the
            // previous callback never leak into the new snapshot.
            super.onSignalStrengthsChanged(signalStrength);
            mSignalStrength = signalStrength;
            mCellGeneralInfo = new CellGeneralInfo();
            mPhoneGeneralInfo = new PhoneGeneralInfo();
            // Order matters: getNetworkInfo sets netType and getPhoneGeneralInfo sets the RAT
            // type, and getServerCellInfo reads both.
            getNetworkInfo();
            getPhoneGeneralInfo();
            getServerCellInfo(signalStrength);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            // Only forwards to the onServiceChanged hook; the ServiceState itself is not passed
            // on.
            onServiceChanged();
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
        }
    }

    /**
     * Hook called on every service-state change; subclasses refresh their views here.
     */
    public void onServiceChanged() {

    }


    /**
     * 启动MapLocationListener
     */
    private void initLocation() {

        // Starts a shared LocationTools instance with this activity's listener; onDestroy stops
        // the same listener.
        mLocationListener = new MapLocationListener();
        LocationTools.getInstance(this).start(mLocationListener);
    }

    /**
     * Runs on each location fix: calibrates the position, updates the cached province and city,
     * computes data rates from the service's counters and then calls the onLocationChanged hook.
     */
    private class MapLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The first fix becomes the calibration baseline as reported; later fixes go through
            // calibrateLocation, which may replace them with a projected point.
            if (BaseActivity.this.location == null) {
                mCaliLocation = new CaliLocation(bdLocation, mReferenceSpeed);
                mRecordLatLng = new LatLng(mCaliLocation.getLatitude(), mCaliLocation.getLongitude());
            } else {
                mRecordLatLng = calibrateLocation(bdLocation);
            }
            location = bdLocation;
            checkCity();
            if (mBound) {
                long rxBytes = mService.getRxBytes();
                long txBytes = mService.getTxBytes();
                long curr = System.currentTimeMillis();
                // Rates are in bits per second: byte delta times 8 times 1000 divided by elapsed
                // milliseconds. For example, 125000 bytes over 1000 ms gives 1000000. The first
                // bound fix only records the baseline, and a zero or negative interval skips the
                // update.
                if (mNetRateMs > 0 && curr - mNetRateMs > 0) {
                    mCellGeneralInfo.setTxSpeed((txBytes - mLastTxBytes) * 8 * 1000 / (curr - mNetRateMs));
                    mCellGeneralInfo.setRxSpeed((rxBytes - mLastRxBytes) * 8 * 1000 / (curr - mNetRateMs));
                }
                // Counters are stored even when no rate was computed, so the next fix always
                // measures from this one.
                mLastRxBytes = rxBytes;
                mLastTxBytes = txBytes;
                mNetRateMs = curr;
            }
            // Subclasses receive the raw fix; the calibrated point is left in mRecordLatLng.
            onLocationChanged(bdLocation);
        }
    }

    /**
     * Rewrites the cached province and city preferences only when either one differs from the
     * current fix, which avoids a write on every fix; a null city or province from the fix is
     * stored as it is.
     */
    private void checkCity() {
        if (location != null) {
            String cacheProvince = SPUtil.getString(this, "province", "");
            String cacheCity = SPUtil.getString(this, "city", "");
            if (!TextUtils.equals(location.getCity(), cacheCity)
                    || !TextUtils.equals(location.getProvince(), cacheProvince)) {
                SPUtil.putString(this, "province", location.getProvince());
                SPUtil.putString(this, "city", location.getCity());
            }
        }
    }

    /**
     * Hook called after calibration and the rate update for each fix.
     */
    protected void onLocationChanged(BDLocation bdLocation) {

    }

    /**
     * Returns the point to record for a new fix. A stationary baseline always accepts the new fix.
     * Otherwise a jump larger than the distance the baseline speed allows, plus 20 percent, within
     * fewer than 4 expected fixes is replaced by a point projected from the baseline along its
     * direction.
     */
    private LatLng calibrateLocation(BDLocation bdLocation) {
        LatLng latLngBd = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // A speed of zero gives no distance budget to compare against, so the fix is accepted and
        // becomes the new baseline.
        if (Math.abs(mCaliLocation.getSpeed()) < 1e-8f) {
            // 速度为0，坐标使用最新位置
            mCaliLocation = new CaliLocation(bdLocation, mReferenceSpeed);
        } else {
            long currTimes = System.currentTimeMillis();
            long diffMs = currTimes - mCaliLocation.getTimeMs();
            LatLng oldLatLng = new LatLng(mCaliLocation.getLatitude(), mCaliLocation.getLongitude());
            // Speed times elapsed hours; the check below scales this by 1000. For example, a speed
            // of 36 over 2000 ms gives 36 × 2000 / 3600000 = 0.02, so the limit is 0.02 × 1000 ×
            // 1.2 = 24.
            double speedDistance = mCaliLocation.getSpeed() * (diffMs / 1000.0 / 3600.0);
            double calcDistance = AngleUtil.getDistance(oldLatLng, latLngBd);
            // Number of expected fixes since the baseline. With mReferenceFreqMs of 1000 and 2000
            // ms elapsed this is 2; with no reference interval it is the number of whole seconds.
            long ptCount = mReferenceFreqMs > 0 ? (diffMs / mReferenceFreqMs) : diffMs / 1000;
            // A rejected fix leaves mCaliLocation untouched, so diffMs keeps growing; once 4 or
            // more intervals have passed, the next fix is accepted even if it is far away, which
            // stops the projection from drifting indefinitely.
            if (calcDistance > 1000 * speedDistance * 1.2 && ptCount < 4) {
                // 速度不合理，计算新坐标
                latLngBd = AngleUtil.getLatLngB(oldLatLng, speedDistance, mCaliLocation.getDirection());
            } else {
                // 速度合理，依然使用最新位置
                mCaliLocation = new CaliLocation(bdLocation, mReferenceSpeed);
            }
        }
        return latLngBd;
    }

    /**
     * 获取手机基本信息
     */
    private void getPhoneGeneralInfo() {
        // A single try covers all the getters, so if any one of them throws, the fields after it
        // stay unset in this snapshot.
        try {
            mPhoneGeneralInfo.setOperateName(mPhoneManager.getNetworkOperatorName());//运营商
            String operator = mPhoneManager.getNetworkOperator();
            mPhoneGeneralInfo.setOperateId(operator);//MCC+MNC(三位的国家码，和两位的运营商id)
            // The operator string is split after three characters: for example "31026" gives an
            // MCC of 310 and an MNC of 26. An empty string leaves both unset, and a non-numeric
            // string throws into the catch below.
            if (!TextUtils.isEmpty(operator)) {
                mPhoneGeneralInfo.setMnc(Integer.parseInt(operator.substring(3)));//运营商id
                mPhoneGeneralInfo.setMcc(Integer.parseInt(operator.substring(0, 3)));//手机国家码
            }
            mPhoneGeneralInfo.setPhoneDatastate(mPhoneManager.getDataState());//DataState
            mPhoneGeneralInfo.setDeviceSoftwareVersion(android.os.Build.VERSION.RELEASE);//系统版本
            mPhoneGeneralInfo.setPhoneModel(Build.MODEL);//产品名
            mPhoneGeneralInfo.setRatType(mPhoneManager.getNetworkType());//网络类型
            mPhoneGeneralInfo.setSdk(android.os.Build.VERSION.SDK_INT);//sdk版本
            mPhoneGeneralInfo.setSerialNumber(mPhoneManager.getSimSerialNumber());//SIM卡序列号
            mPhoneGeneralInfo.setImsi(mPhoneManager.getSubscriberId());//imsi
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getImei exists from API 26; older releases use getDeviceId for the same field.
                mPhoneGeneralInfo.setDeviceId(mPhoneManager.getImei());//手机IMEI
            } else {
                mPhoneGeneralInfo.setDeviceId(mPhoneManager.getDeviceId());//手机IMEI
            }
            mPhoneGeneralInfo.setImei(mPhoneManager.getSimSerialNumber());//sim卡序列号
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises an LTE RSSNR reading: the two integer extremes become 0. A value above 30 is
     * divided by 10, and anything still above 30 is capped at 30; values of 30 or less, including
     * negatives, pass through unchanged. For example, 150 gives 15.0 and 400 gives 30.
     */
    private float getSinr(int rssnr) {
        float sinr = rssnr;
        if (rssnr == Integer.MAX_VALUE || rssnr == Integer.MIN_VALUE) {
            sinr = 0;
        } else {
            if (sinr > 30f)
                sinr = rssnr / 10f;
            if (sinr > 30)
                sinr = 30;
        }

        return sinr;
    }

    private void getStrengthData(SignalStrength signalStrength) {
    }

    /**
     * 判断手机是否连接网络 进行有关处理
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // Each connectivity change recomputes netType, registers the phone listener again for the
        // same two events and passes the new type to the notifyNetworkChanged hook.
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.getNetworkInfo();
            mPhoneManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            notifyNetworkChanged(netType);
        }
    };

    /**
     * Fills mCellGeneralInfo from getAllCellInfo: the serving LTE cell, the first NR cell, the
     * neighbour lists by technology, the main cell label and a neighbour JSON. It falls back to
     * getServerCellInfoOnOlderDevices when the list is null or empty or when anything throws, then
     * derives eNB, the cell id, the timestamp and the LTE band.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void getServerCellInfo(SignalStrength signalStrength) {
        try {
            mCellGeneralInfo.setType(mPhoneGeneralInfo.getRatType());
            // The type was set from the RAT type written by getPhoneGeneralInfo just before this
            // call.
            List<CellInfo> cellInfoList = mPhoneManager.getAllCellInfo();
            if (cellInfoList != null && !cellInfoList.isEmpty()) {
                // Counts entries before the first CellInfoLte. It stays 0 when the list starts
                // with an LTE cell and equals the list size when no LTE cell exists, and both
                // values are tested further down.
                int mainCellPosition = 0;
                // 主小区数据获取
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo instanceof CellInfoLte) {
                        CellInfoLte lte = (CellInfoLte) cellInfo;
                        mCellGeneralInfo.setCid(lte.getCellIdentity().getCi());
                        mCellGeneralInfo.setPci(lte.getCellIdentity().getPci());
                        mCellGeneralInfo.setTac(lte.getCellIdentity().getTac());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The downlink channel is read only on API 24 and above; on older
                            // releases earfcn_dl keeps its previous value and setEarfcn works with
                            // that.
                            earfcn_dl = lte.getCellIdentity().getEarfcn();
                        }
                        mCellGeneralInfo.setAsulevel(lte.getCellSignalStrength().getAsuLevel());

                        String cellInfoLte = lte.getCellSignalStrength().toString();
                        String[] tempval = cellInfoLte.split(" ");
                        // 是否主小区数据
                        if (mainCellPosition == 0) {
                            int rssnr = 0;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                List<CellSignalStrength> ssList = signalStrength.getCellSignalStrengths();
                                for (CellSignalStrength ss : ssList) {
                                    if (ss instanceof CellSignalStrengthLte) {
                                        CellSignalStrengthLte ssLte = (CellSignalStrengthLte) ss;
                                        rssnr = ssLte.getRssnr();
                                        int rsrp = ssLte.getRsrp();
                                        int rsrq = ssLte.getRsrq();
                                        mCellGeneralInfo.setRsrp(rsrp);
                                        mCellGeneralInfo.setRsrq(rsrq);
                                        mCellGeneralInfo.setSinr(getSinr(rssnr));
                                        break;
                                    }
                                }
                            } else {
                                // On the reflection path a reading of 0 or Integer.MAX_VALUE is
                                // treated as absent and stored as a SINR of 0, while the raw rssnr
                                // still feeds getCqi below.
                                rssnr = (Integer) signalStrength.getClass().getMethod("getLteRssnr").invoke(signalStrength);
                                float sinr = 0;
                                if (rssnr != 0 && rssnr != Integer.MAX_VALUE) {
                                    sinr = getSinr(rssnr);
                                }
                                // 获取信噪比
                                mCellGeneralInfo.setSinr(sinr);
                                int rsrp = (Integer) signalStrength.getClass().getMethod("getLteRsrp").invoke(signalStrength);
                                mCellGeneralInfo.setRsrp(rsrp);
                                int rsrq = (Integer) signalStrength.getClass().getMethod("getLteRsrq").invoke(signalStrength);
                                mCellGeneralInfo.setRsrq(rsrq);
                            }
                            // The CQI comes from the unscaled rssnr, not from the normalised SINR,
                            // so a raw value of 150 maps to CQI 15 even though the SINR stored is
                            // 15.0.
                            mCellGeneralInfo.setCqi(getCqi(rssnr));
                        } else {
                            // When other entries come first, the values are parsed from the cell's
                            // toString tokens: "rsrp=-95".substring(5) gives -95, and a token
                            // containing "ss=" is parsed from its fourth character onward. A
                            // malformed token throws a NumberFormatException, which sends the
                            // whole method to the fallback.
                            for (String value : tempval) {
                                if (value.contains("ss=")) {
                                    int sinr = Integer.parseInt(value.substring(3, value.length()));
                                    mCellGeneralInfo.setSinr(getSinr(sinr));
                                    mCellGeneralInfo.setCqi(getCqi(sinr));
                                } else if (value.contains("rsrp=")) {
                                    int rsrp = Integer.parseInt(value.substring(5, value.length()));
                                    mCellGeneralInfo.setRsrp(rsrp);
                                } else if (value.contains("rsrq=")) {
                                    int rsrq = Integer.parseInt(value.substring(5, value.length()));
                                    mCellGeneralInfo.setRsrq(rsrq);
                                }
                            }
                        }
                        // Only the first LTE entry is used as the serving cell; later LTE entries
                        // are handled as neighbours below.
                        break;
                    } else {
                        mainCellPosition++;
                    }
                }

                //5G邻区
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Only the first CellInfoNr is read, on API 29 and above. Identity values
                    // outside the accepted ranges are blanked, a positive RSRP or RSRQ gets a
                    // leading minus sign (95 becomes "-95"), and a SINR outside ±200 is blanked.
                    for (CellInfo cellInfo : cellInfoList) {
                        if (cellInfo instanceof CellInfoNr) {
                            CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                            CellNr cellNr = mCellGeneralInfo.getCellInfoNr();
                            if (cellNr == null) {
                                cellNr = new CellNr();
                            }
                            CellIdentityNr cellIdentityNr = (CellIdentityNr) cellInfoNr.getCellIdentity();
                            CellSignalStrengthNr signalNr = (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
                            int mcc = cellIdentityNr.getPci();
                            int nrARFCN = cellIdentityNr.getNrarfcn();
                            int tac = cellIdentityNr.getTac();
                            long nci = cellIdentityNr.getNci();
                            int rsrp = signalNr.getSsRsrp();
                            int rsrq = signalNr.getSsRsrq();
                            int sinr = signalNr.getSsSinr();
                            cellNr.setmPci((mcc >= 0 && mcc <= 1007) ? String.valueOf(mcc) : "");
                            cellNr.setmNrArfcn((nrARFCN >= 0 && nrARFCN <= 3279165) ? String.valueOf(nrARFCN) : "");
                            cellNr.setmTac((tac >= 0 && tac <= 65535) ? String.valueOf(tac) : "");
                            cellNr.setmNci(String.valueOf(nci));
                            cellNr.setmSsRsrp((rsrp != Integer.MAX_VALUE && rsrp != Integer.MIN_VALUE) ? (rsrp > 0 ? ("-" + String.valueOf(rsrp)) : String.valueOf(rsrp)) : "");
                            cellNr.setmSsRsrq((rsrq != Integer.MAX_VALUE && rsrq != Integer.MIN_VALUE) ? (rsrq > 0 ? ("-" + String.valueOf(rsrq)) : String.valueOf(rsrq)) : "");
                            cellNr.setmSsSinr((sinr > 200 || sinr < -200) ? "" : String.valueOf(sinr));
                            // A blanked ARFCN stores the CellNr without frequency or band.
                            setNrArfcn(cellNr);
                            break;
                        }
                    }
                }

                // 邻区数据获取
                List<CellLte> lteCellList = new ArrayList<>();
                List<CellWcdma> wcdmaCellList = new ArrayList<>();
                List<CellCdma> cdmaCellList = new ArrayList<>();
                List<CellGsm> gsmCellList = new ArrayList<>();
                // Every LTE cell with a valid PCI that differs from the serving PCI is a
                // neighbour; setCellInfoLte is called for each one, so the last such cell in the
                // list is the one that remains stored.
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo instanceof CellInfoLte) {
                        CellInfoLte lte = (CellInfoLte) cellInfo;

                        // 排除异常数据，排除现在测试主小区
                        if (lte.getCellIdentity().getPci() != Integer.MAX_VALUE && lte.getCellIdentity().getPci() != mCellGeneralInfo.getPci()) {
                            lteCellList.add(getCellLte(lte));
                            mCellGeneralInfo.setCellInfoLte(lte);
                        }
                    } else if (cellInfo instanceof CellInfoCdma) {
                        CellInfoCdma cdma = (CellInfoCdma) cellInfo;
                        cdmaCellList.add(getCellCdma(cdma));
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma cdma = (CellInfoWcdma) cellInfo;
                        wcdmaCellList.add(getCellWcdma(cdma));
                    } else if (cellInfo instanceof CellInfoGsm) {
                        CellInfoGsm cdma = (CellInfoGsm) cellInfo;
                        gsmCellList.add(getCellGsm(cdma));
                    }
                }

                mCellGeneralInfo.setLteList(lteCellList);
                mCellGeneralInfo.setCdmaList(cdmaCellList);
                mCellGeneralInfo.setWcdmaList(wcdmaCellList);
                mCellGeneralInfo.setGsmList(gsmCellList);
                // The raw CellInfo list is serialised with Gson for storage as it is, next to the
                // filtered lists above.
                mCellGeneralInfo.setNeighboursAllCell(new Gson().toJson(cellInfoList));

                // netType says LTE but no CellInfoLte was found (mainCellPosition == size), so the
                // serving cell comes from the legacy path. Otherwise the label is LTE when netType
                // says so or the first entry is LTE (also on "Nr", "WIFI" or 3G), else the type of
                // the first entry.
                if (TextUtils.equals(netType, "LTE") && mainCellPosition == cellInfoList.size()) {
                    getServerCellInfoOnOlderDevices(signalStrength);
                } else if (TextUtils.equals(netType, "LTE") || mainCellPosition == 0) {
                    mCellGeneralInfo.setMainCell("CellInfoLte");
                } else if (cellInfoList.get(0) instanceof CellInfoCdma) {
                    // Setting the CDMA, WCDMA or GSM detail object here is required before the
                    // neighbour loop below, which compares each candidate's id against that
                    // object's id.
                    CellInfoCdma cdma = (CellInfoCdma) cellInfoList.get(0);
                    mCellGeneralInfo.setMainCell("CellInfoCdma");
                    mCellGeneralInfo.setCellInfoCdma(getCellCdma(cdma));
                } else if (cellInfoList.get(0) instanceof CellInfoWcdma) {
                    mCellGeneralInfo.setMainCell("CellInfoWcdma");
                    CellInfoWcdma wcdma = (CellInfoWcdma) cellInfoList.get(0);
                    mCellGeneralInfo.setCellInfoWcdma(getCellWcdma(wcdma));
                } else if (cellInfoList.get(0) instanceof CellInfoGsm) {
                    mCellGeneralInfo.setMainCell("CellInfoGsm");
                    CellInfoGsm gsm = (CellInfoGsm) cellInfoList.get(0);
                    mCellGeneralInfo.setCellInfoGsm(getCellGsm(gsm));
                } else if (cellInfoList.get(0) instanceof CellInfoNr) {
                    mCellGeneralInfo.setMainCell("CellInfoNr");
                }

                //邻区
                List<NeighboursBean> neighboursBeans = new ArrayList<>();
                // Builds the neighbour JSON for the main cell's technology only; entries of any
                // other type are skipped.
                for (int k = 0; k < cellInfoList.size(); k++) {
                    // The first entry is always examined, and every other entry is examined unless
                    // it is the serving LTE position; an LTE entry at position 0 is then dropped
                    // by the PCI check below.
                    if (k != mainCellPosition || k <= 0) {
                        NeighboursBean neighbours = new NeighboursBean();
                        CellInfo cellInfo = cellInfoList.get(k);
                        String network = mCellGeneralInfo.getMainCell();
                        if (TextUtils.equals(network, "CellInfoLte") && cellInfo instanceof CellInfoLte) {//Lte
                            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                            // 排除异常数据，排除现在测试主小区
                            if (cellInfoLte.getCellIdentity().getPci() != Integer.MAX_VALUE && cellInfoLte.getCellIdentity().getPci() != mCellGeneralInfo.getPci()) {
                                neighbours.setPci(cellInfoLte.getCellIdentity().getPci());
                                neighbours.setNetType("LTE");
                                // Only the RSRP is taken from the neighbour's toString tokens; a
                                // neighbour with no "rsrp=" token is still added without RSRP.
                                String cellInfoLteSignalStrength = cellInfoLte.getCellSignalStrength().toString();
                                String[] tempval = cellInfoLteSignalStrength.split(" ");
                                for (String value : tempval) {
                                    if (value.contains("rsrp=")) {
                                        int rsrp = Integer.parseInt(value.substring(5, value.length()));
                                        neighbours.setRsrp(rsrp);
                                        break;
                                    }
                                }
                                neighboursBeans.add(neighbours);
                            }
                        } else if (TextUtils.equals(network, "CellInfoCdma") && cellInfo instanceof CellInfoCdma) {//Cdma
                            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                            neighbours.setNetType("CDMA");
                            int ci = cellInfoCdma.getCellIdentity().getBasestationId();
                            int RX = cellInfoCdma.getCellSignalStrength().getCdmaDbm();
                            // A CDMA neighbour is kept when its base station id is valid and
                            // differs from the main cell's id; the RX value is blanked at either
                            // integer extreme.
                            if (ci != Integer.MAX_VALUE && !TextUtils.equals(mCellGeneralInfo.getCellInfoCdma().getCid(), String.valueOf(ci))) {
                                neighbours.setCi(String.valueOf(ci));
                                neighbours.setRx((RX == Integer.MAX_VALUE || RX == Integer.MIN_VALUE) ? "" : String.valueOf(RX));
                                neighboursBeans.add(neighbours);
                            }
                        } else if (TextUtils.equals(network, "CellInfoWcdma") && cellInfo instanceof CellInfoWcdma) {///Wcdma
                            CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
                            neighbours.setNetType("WCDMA");
                            int ci = wcdma.getCellIdentity().getCid();
                            int RX = wcdma.getCellSignalStrength().getDbm();
                            // For WCDMA and GSM the same id check applies, but the RX value is
                            // blanked when it equals Integer.MAX_VALUE or 0.
                            if (ci != Integer.MAX_VALUE && !TextUtils.equals(mCellGeneralInfo.getCellInfoWcdma().getCi(), String.valueOf(ci))) {
                                neighbours.setCi(String.valueOf(ci));
                                neighbours.setRx((RX == Integer.MAX_VALUE || RX == 0) ? "" : String.valueOf(RX));
                                neighboursBeans.add(neighbours);
                            }
                        } else if (TextUtils.equals(network, "CellInfoGsm") && cellInfo instanceof CellInfoGsm) {//Gsm
                            CellInfoGsm wcdma = (CellInfoGsm) cellInfo;
                            neighbours.setNetType("GSM");
                            int ci = wcdma.getCellIdentity().getCid();
                            int RX = wcdma.getCellSignalStrength().getDbm();
                            if (ci != Integer.MAX_VALUE && !TextUtils.equals(mCellGeneralInfo.getCellInfoGsm().getCellId(), String.valueOf(ci))) {
                                neighbours.setCi(String.valueOf(ci));
                                neighbours.setRx((RX == Integer.MAX_VALUE || RX == 0) ? "" : String.valueOf(RX));
                                neighboursBeans.add(neighbours);
                            }
                        }
                    }
                }
                mCellGeneralInfo.setNeighbors(new Gson().toJson(neighboursBeans));
            } else getServerCellInfoOnOlderDevices(signalStrength);
        } catch (Exception | Error ex) {
            // Catches Error as well as Exception, so missing methods on older releases, including
            // those reached by reflection, also lead to the legacy path.
            getServerCellInfoOnOlderDevices(signalStrength);
        }
        // Splits the 28-bit LTE cell identity: for example cid 12345678 gives an eNB of 12345678 /
        // 256 = 48225 and a cell id of 12345678 % 256 = 78. When no cid was set, both are derived
        // from whatever the info object holds by default.
        mCellGeneralInfo.seteNB(mCellGeneralInfo.getCid() / 256);
        int cellId = mCellGeneralInfo.getCid() % 256;
        mCellGeneralInfo.setCellId(cellId);
        // The timestamp is always formatted in GMT+8 whatever the device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        mCellGeneralInfo.setTime(sdf.format(new Date()));

        // Runs after the serving cell is read so that the band lookup uses this callback's
        // earfcn_dl when one was reported.
        setEarfcn();
    }

    /**
     * Converts an LTE neighbour into strings: the TAC and PCI are blanked when they equal
     * Integer.MAX_VALUE, the CI is stored as an int, and the RSRP is parsed from the first "rsrp="
     * token of the signal's toString.
     */
    @SuppressLint("NewApi")
    private CellLte getCellLte(CellInfoLte lte) {
        CellSignalStrengthLte lteSignalStrengthLte = lte.getCellSignalStrength();
        // Lte
        CellLte cellLte = new CellLte();
        int tac = lte.getCellIdentity().getTac();
        int mcc = lte.getCellIdentity().getPci();
        int ci = lte.getCellIdentity().getCi();
        String cellInfoLte = lteSignalStrengthLte.toString();
        String[] tempval = cellInfoLte.split(" ");
        for (String value : tempval) {
            if (value.contains("rsrp=")) {
                int rsrp = Integer.parseInt(value.substring(5, value.length()));
                cellLte.setRsrp(rsrp == Integer.MAX_VALUE ? "" : String.valueOf(rsrp));
                break;
            }
        }
        cellLte.setTac(tac == Integer.MAX_VALUE ? "" : String.valueOf(tac));
        cellLte.setPci(mcc == Integer.MAX_VALUE ? "" : String.valueOf(mcc));
        cellLte.setCi(ci);

        return cellLte;
    }

    /**
     * Converts a GSM cell into strings, blanking each field that equals Integer.MAX_VALUE, which
     * is used for unavailable values.
     */
    @SuppressLint("NewApi")
    private CellGsm getCellGsm(CellInfoGsm gsm) {
        CellSignalStrengthGsm gsmSignalStrengthLte = gsm.getCellSignalStrength();
        // Gsm
        int lac = gsm.getCellIdentity().getLac();
        int arfcn = gsm.getCellIdentity().getArfcn();
        int cellId = gsm.getCellIdentity().getCid();
        int bsic = gsm.getCellIdentity().getBsic();
        int RX = gsmSignalStrengthLte.getDbm();

        CellGsm cellGsm = new CellGsm();
        cellGsm.setLac(lac == Integer.MAX_VALUE ? "" : String.valueOf(lac));
        cellGsm.setArfcn(arfcn == Integer.MAX_VALUE ? "" : String.valueOf(arfcn));
        cellGsm.setBsic(bsic == Integer.MAX_VALUE ? "" : String.valueOf(bsic));
        cellGsm.setCellId(cellId == Integer.MAX_VALUE ? "" : String.valueOf(cellId));
        cellGsm.setRx(RX == Integer.MAX_VALUE ? "" : String.valueOf(RX));

        return cellGsm;
    }

    /**
     * Converts a WCDMA cell; here 0 is blanked as well as Integer.MAX_VALUE, so a real id or
     * channel of 0 also shows as empty.
     */
    @SuppressLint("NewApi")
    private CellWcdma getCellWcdma(CellInfoWcdma wcdma) {
        // Wcdma
        int ci = wcdma.getCellIdentity().getCid();
        int lac = wcdma.getCellIdentity().getLac();
        int psc = wcdma.getCellIdentity().getPsc();
        int uarfcn = wcdma.getCellIdentity().getUarfcn();
        int RX = wcdma.getCellSignalStrength().getDbm();

        CellWcdma cellWcdma = new CellWcdma();
        cellWcdma.setCi((ci == Integer.MAX_VALUE || ci == 0) ? "" : String.valueOf(ci));
        cellWcdma.setLac((lac == Integer.MAX_VALUE || lac == 0) ? "" : String.valueOf(lac));
        cellWcdma.setPsc((psc == Integer.MAX_VALUE || psc == 0) ? "" : String.valueOf(psc));
        cellWcdma.setUarfcn((uarfcn == Integer.MAX_VALUE || uarfcn == 0) ? "" : String.valueOf(uarfcn));
        cellWcdma.setRx((RX == Integer.MAX_VALUE || RX == 0) ? "" : String.valueOf(RX));

        return cellWcdma;
    }

    /**
     * Converts a CDMA cell; signal readings are blanked at either integer extreme, while identity
     * values and SNR are blanked only at Integer.MAX_VALUE.
     */
    @SuppressLint("NewApi")
    private CellCdma getCellCdma(CellInfoCdma cdma) {
        CellSignalStrengthCdma signalCdma = cdma.getCellSignalStrength();
        // Cdma
        int ci = cdma.getCellIdentity().getBasestationId();
        int sid = cdma.getCellIdentity().getSystemId();
        int nid = cdma.getCellIdentity().getNetworkId();
        int snr = signalCdma.getEvdoSnr();
        int RX2g = signalCdma.getCdmaDbm();
        int EcIo2g = signalCdma.getCdmaEcio();
        int RX3g = signalCdma.getEvdoDbm();
        int EcIo3g = signalCdma.getEvdoEcio();

        CellCdma cellCdma = new CellCdma();
        cellCdma.setCid(ci == Integer.MAX_VALUE ? "" : String.valueOf(ci));
        cellCdma.setSid(sid == Integer.MAX_VALUE ? "" : String.valueOf(sid));
        cellCdma.setNid(nid == Integer.MAX_VALUE ? "" : String.valueOf(nid));
        cellCdma.setSnr(snr == Integer.MAX_VALUE ? "" : String.valueOf(snr));
        cellCdma.setRx2g((RX2g == Integer.MAX_VALUE || RX2g == Integer.MIN_VALUE) ? "" : String.valueOf(RX2g));
        // Ec/Io values are divided by 10 before display: for example -75 becomes "-7.5".
        cellCdma.setEcio2g((EcIo2g == Integer.MAX_VALUE || EcIo2g == Integer.MIN_VALUE) ? "" : String.valueOf(EcIo2g / 10.0f));
        cellCdma.setRx3g((RX3g == Integer.MAX_VALUE || RX3g == Integer.MIN_VALUE) ? "" : String.valueOf(RX3g));
        cellCdma.setEcio3g((EcIo3g == Integer.MAX_VALUE || EcIo3g == Integer.MIN_VALUE) ? "" : String.valueOf(EcIo3g / 10.0f));

        return cellCdma;
    }

    /**
     * Maps a SINR to a CQI from 0 to 15 using fixed thresholds, checked from the highest down; the
     * first threshold met decides. For example, 10.5 gives 10, 19.61 or more gives 15, and
     * anything below -6.71 gives 0.
     */
    private int getCqi(float sinr) {
        int cqi = 0;
        if (sinr >= 19.61) {
            cqi = 15;
        } else if (sinr >= 17.68) {
            cqi = 14;
        } else if (sinr >= 15.81) {
            cqi = 13;
        } else if (sinr >= 14.01) {
            cqi = 12;
        } else if (sinr >= 12.22) {
            cqi = 11;
        } else if (sinr >= 10.30) {
            cqi = 10;
        } else if (sinr >= 8.326) {
            cqi = 9;
        } else if (sinr >= 6.431) {
            cqi = 8;
        } else if (sinr >= 4.606) {
            cqi = 7;
        } else if (sinr >= 2.529) {
            cqi = 6;
        } else if (sinr >= 0.710) {
            cqi = 5;
        } else if (sinr >= -0.870) {
            cqi = 4;
        } else if (sinr >= -3.150) {
            cqi = 3;
        } else if (sinr >= -5.110) {
            cqi = 2;
        } else if (sinr >= -6.710) {
            cqi = 1;
        }
        return cqi;
    }

    /**
     * Looks up the LTE band whose downlink channel range contains earfcn_dl and stores the band,
     * the "dl/ul" channel pair, the "dl/ul" frequencies truncated to whole numbers, and the duplex
     * mode. A channel outside every range leaves these fields unset.
     */
    private void setEarfcn() {
        if (earfcn_dl >= 0) {
            List<BandBean> bandList = DataParser.getBands(this);
            for (int i = 0; i < bandList.size(); i++) {
                BandBean bandBean = bandList.get(i);
                if (earfcn_dl >= bandBean.getN_offs_dl() && earfcn_dl <= bandBean.getN_offs_dl_max()) {
                    mCellGeneralInfo.setCellBand(String.valueOf(bandBean.getBand()));
                    // The uplink channel keeps the same offset from the band start. For example, a
                    // band row with a downlink offset of 1200, an uplink offset of 19200, a
                    // downlink low of 1805 and an uplink low of 1710, with earfcn_dl 1300, gives
                    // uplink 19300 and frequencies "1815/1720".
                    int earfcn_ul = bandBean.getN_offs_ul() + (earfcn_dl - bandBean.getN_offs_dl());
                    mCellGeneralInfo.setEARFCN(earfcn_dl + "/" + earfcn_ul);
                    mCellGeneralInfo.setFreq((int) (bandBean.getF_dl_low() + (earfcn_dl - bandBean.getN_offs_dl()) * 0.1f) + "/" +
                            (int) (bandBean.getF_ul_low() + (earfcn_ul - bandBean.getN_offs_ul()) * 0.1f));
                    mCellGeneralInfo.setDuplexMode(bandBean.getDuplex_mode());
                    break;
                }
            }
        }
    }

    /**
     * Computes the NR frequency from the ARFCN with the global raster formula, collects every NR
     * band whose range contains it into a "/"-joined string, and stores the cell. When more than
     * one band matches, the duplex mode of the last match is kept.
     */
    private void setNrArfcn(CellNr cellNr) {
        if (cellNr != null) {
            int NR_ARFCN = TextUtils.isEmpty(cellNr.getmNrArfcn()) ? -1 : Integer.parseInt(cellNr.getmNrArfcn());
            if (NR_ARFCN >= 0 && NR_ARFCN <= 3279167) {
                float freq;
                float Freq_Ref;
                int N_Ref_Offset, delta_F_Global;
                // Three raster ranges: 5 kHz steps from 0 MHz, 15 kHz steps from 3000 MHz starting
                // at 600000, and 60 kHz steps from 24250 MHz starting at 2016667.
                if (NR_ARFCN <= 599999) {
                    delta_F_Global = 5;
                    Freq_Ref = 0f;
                    N_Ref_Offset = 0;
                } else if (NR_ARFCN <= 2016666) {
                    delta_F_Global = 15;
                    Freq_Ref = 3000f;
                    N_Ref_Offset = 600000;
                } else {
                    delta_F_Global = 60;
                    Freq_Ref = 24250f;
                    N_Ref_Offset = 2016667;
                }
                // For example, ARFCN 627264 gives 3000 + (627264 − 600000) × 15 / 1000 = 3408.96
                // MHz.
                freq = (Freq_Ref + (NR_ARFCN - N_Ref_Offset) * delta_F_Global / 1000f);
                List<BandNrBean> bandList = DataParser.getNrBands(this);
                String duplexMode = "";
                StringBuilder sb = new StringBuilder();
                cellNr.setFreq(String.valueOf(freq));
                // Bands with a downlink range are matched on it; bands whose downlink low is 0 or
                // less are matched on their uplink range.
                for (BandNrBean bandBean : bandList) {
                    if (bandBean.getF_dl_low() > 0) {
                        if (freq >= bandBean.getF_dl_low() && freq <= bandBean.getF_dl_high()) {
                            sb.append(bandBean.getBand()).append("/");
                            duplexMode = bandBean.getDuplex_mode();
                        }
                    } else {
                        if (freq >= bandBean.getF_ul_low() && freq <= bandBean.getF_ul_high()) {
                            sb.append(bandBean.getBand()).append("/");
                            duplexMode = bandBean.getDuplex_mode();
                        }
                    }
                }
                // Drops the trailing separator: "n77/n78/" becomes "n77/n78"; with no match the
                // band is stored as an empty string.
                if (sb.length() > 0) sb.replace(sb.length() - 1, sb.length(), "");
                cellNr.setBand(sb.toString());
                cellNr.setDuplex_mode(duplexMode);
                mCellGeneralInfo.setCellInfoNr(cellNr);
            } else {
                mCellGeneralInfo.setCellInfoNr(cellNr);
            }
        }
    }

    /**
     * Legacy path when the CellInfo list is empty or unusable. On API 29 and above it first takes
     * NR signal values from SignalStrength, then fills the serving cell from the hidden LTE
     * getters when netType is LTE, or otherwise from the GSM or CDMA CellLocation.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void getServerCellInfoOnOlderDevices(SignalStrength signalStrength) {
        try {
            // Unlike the CellInfo path, positive NR RSRP and RSRQ values are stored here without a
            // leading minus sign. This block catches only Error, so an exception here skips the
            // LTE, GSM and CDMA part below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                List<CellSignalStrength> ssList = signalStrength.getCellSignalStrengths();
                for (CellSignalStrength ss : ssList) {
                    if (ss instanceof CellSignalStrengthNr) {
                        CellSignalStrengthNr signalNr = (CellSignalStrengthNr) ss;
                        CellNr cellNr = mCellGeneralInfo.getCellInfoNr();
                        if (cellNr == null) {
                            cellNr = new CellNr();
                        }
                        cellNr.setmSsRsrp((signalNr.getSsRsrp() != Integer.MAX_VALUE && signalNr.getSsRsrp() != Integer.MIN_VALUE) ? String.valueOf(signalNr.getSsRsrp()) : "");
                        cellNr.setmSsRsrq((signalNr.getSsRsrq() != Integer.MAX_VALUE && signalNr.getSsRsrq() != Integer.MIN_VALUE) ? String.valueOf(signalNr.getSsRsrq()) : "");
                        cellNr.setmSsSinr((signalNr.getSsSinr() > 200 || signalNr.getSsSinr() < -200 || signalNr.getSsSinr() == Integer.MAX_VALUE || signalNr.getSsSinr() == Integer.MIN_VALUE) ? "" : String.valueOf(signalNr.getSsSinr()));
                        mCellGeneralInfo.setCellInfoNr(cellNr);
                        break;
                    }
                }
            }
        } catch (Error ignored) {
        }

        try {
            mCellGeneralInfo.setType(mPhoneGeneralInfo.getRatType());
            if (TextUtils.equals(netType, "LTE")) {
                mCellGeneralInfo.setMainCell("CellInfoLte");

                int rssnr;
                // All three readings come from hidden methods called by reflection; if any is
                // missing, the catch below leaves the LTE signal fields unset.
                rssnr = (Integer) signalStrength.getClass().getMethod("getLteRssnr").invoke(signalStrength);
                int rsrp = (Integer) signalStrength.getClass().getMethod("getLteRsrp").invoke(signalStrength);
                int rsrq = (Integer) signalStrength.getClass().getMethod("getLteRsrq").invoke(signalStrength);

                int cqi = getCqi(getSinr(rssnr));
                mCellGeneralInfo.setSinr(getSinr(rssnr));
                mCellGeneralInfo.setRsrp(rsrp);
                mCellGeneralInfo.setRsrq(rsrq);
                mCellGeneralInfo.setCqi(cqi);
            } else {
                // getCellLocation is called again for each type check and cast; a location of any
                // other type leaves the main cell unset.
                if (mPhoneManager.getCellLocation() instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) mPhoneManager.getCellLocation();
                    mCellGeneralInfo.setMainCell("CellInfoGsm");

                    int lac = gsm.getLac();
                    int cid = gsm.getCid();

                    CellGsm gsmBean = new CellGsm();
                    gsmBean.setLac(lac == Integer.MAX_VALUE ? "" : String.valueOf(lac));
                    gsmBean.setCellId(cid == Integer.MAX_VALUE ? "" : String.valueOf(cid));

                    mCellGeneralInfo.setCellInfoGsm(gsmBean);
                } else if (mPhoneManager.getCellLocation() instanceof CdmaCellLocation) {
                    CdmaCellLocation cdma = (CdmaCellLocation) mPhoneManager.getCellLocation();
                    mCellGeneralInfo.setMainCell("CellInfoCdma");

                    int cid = cdma.getBaseStationId();
                    int nid = cdma.getNetworkId();
                    int sid = cdma.getSystemId();

                    // The CDMA and EVDO signal values come from the SignalStrength getters invoked
                    // by reflection rather than from a CellInfoCdma object.
                    int snr = (Integer) signalStrength.getClass().getMethod("getEvdoSnr").invoke(signalStrength);
                    int RX2g = (Integer) signalStrength.getClass().getMethod("getCdmaDbm").invoke(signalStrength);
                    int EcIo2g = (Integer) signalStrength.getClass().getMethod("getCdmaEcio").invoke(signalStrength);
                    int RX3g = (Integer) signalStrength.getClass().getMethod("getEvdoDbm").invoke(signalStrength);
                    int EcIo3g = (Integer) signalStrength.getClass().getMethod("getEvdoEcio").invoke(signalStrength);

                    CellCdma cdmaBean = new CellCdma();
                    cdmaBean.setCid((cid != Integer.MAX_VALUE && cid != Integer.MIN_VALUE) ? String.valueOf(cid) : "");
                    cdmaBean.setSid((sid != Integer.MAX_VALUE && sid != Integer.MIN_VALUE) ? String.valueOf(sid) : "");
                    cdmaBean.setNid((nid != Integer.MAX_VALUE && nid != Integer.MIN_VALUE) ? String.valueOf(nid) : "");
                    cdmaBean.setSnr((snr != Integer.MAX_VALUE && snr != Integer.MIN_VALUE) ? String.valueOf(snr) : "");
                    cdmaBean.setRx2g((RX2g != Integer.MAX_VALUE && RX2g != Integer.MIN_VALUE) ? String.valueOf(RX2g) : "");
                    cdmaBean.setEcio2g((EcIo2g != Integer.MAX_VALUE && EcIo2g != Integer.MIN_VALUE) ? String.valueOf(EcIo2g / 10.0f) : "");
                    cdmaBean.setRx3g((RX3g != Integer.MAX_VALUE && RX3g != Integer.MIN_VALUE) ? String.valueOf(RX3g) : "");
                    cdmaBean.setEcio3g((EcIo3g != Integer.MAX_VALUE && EcIo3g != Integer.MIN_VALUE) ? String.valueOf(EcIo3g / 10.0f) : "");

                    mCellGeneralInfo.setCellInfoCdma(cdmaBean);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns "c/c" where c = base + (req − freqBase) × 10, so the same channel appears on both
     * sides. For example, req 1815, base 1200 and freqBase 1805 give "1300/1300".
     */
    private String getEARFCN(int req, int base, int freqBase) {
        int centerEARFCN = base + ((req - freqBase) * 10);
        return centerEARFCN + "/" + centerEARFCN;
    }

    /**
     * Maps a channel number to a letter in blocks of 60: 1–60 gives "D", 61–120 gives "E", 121–180
     * gives "F", above 180 gives "Reserved", and 0 or less gives "Invalid".
     */
    private String getCellBand(int centerEARFCN) {
        String value;
        if (centerEARFCN > 0 && centerEARFCN <= 60)
            value = "D";
        else if (centerEARFCN > 60 && centerEARFCN <= 120)
            value = "E";
        else if (centerEARFCN > 120 && centerEARFCN <= 180)
            value = "F";
        else if (centerEARFCN > 180)
            value = "Reserved";
        else
            value = "Invalid";

        return value;
    }

    /**
     * Sets netType from the active network: "WIFI", a mobile subtype name, or "UNKNOWN" when
     * nothing is connected or the subtype is not listed. getServerCellInfo compares netType with
     * "LTE" to choose the serving-cell path.
     */
    private void getNetworkInfo() {

        String strNetworkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo manager = null;
        try {
            manager = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ex) {
        }
        // A failed lookup leaves the info null, which is treated the same as no connection.
        if (manager != null && manager.isConnected()) {

            if (manager.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            } else if (manager.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = manager.getSubtype();

                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        strNetworkType = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        strNetworkType = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        strNetworkType = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        strNetworkType = "EVDO_0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        strNetworkType = "EVDO_A";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        strNetworkType = "EVDO_B";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        strNetworkType = "UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        strNetworkType = "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        strNetworkType = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        strNetworkType = "HSPAP";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        strNetworkType = "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        strNetworkType = "1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = "IDEN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        strNetworkType = "EHRPD";
                        break;
                    // The literal 20 is matched directly and reported as "Nr", which is also not
                    // "LTE" for the serving-cell checks.
                    case 20:
                        strNetworkType = "Nr";
                        break;
                    default:
                        strNetworkType = "UNKNOWN";
                        break;
                }
            }
        } else {
            strNetworkType = "UNKNOWN";
        }

        netType = strNetworkType;
    }

    /**
     * Stores the service instance from the local binder; the location listener and the download
     * and upload helpers reach NetRateService through it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to NetRateService: obtain the service instance from the binder
            NetRateService.NetRateBinder binder = (NetRateService.NetRateBinder) service;
            mService = binder.getService();
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; mService keeps the last instance, and enableDownload and
            // enableUpload check mService rather than mBound.
            mBound = false;
        }
    };

    /**
     * Hook called with the new netType after each connectivity broadcast.
     */
    protected void notifyNetworkChanged(String netType) {

    }

    /**
     * Passes the download switch to the bound service; before the binding completes the call does
     * nothing.
     */
    protected void enableDownload(boolean enable) {
        if (mService != null) {
            mService.enableDownload(enable);
        }
    }

    protected void enableUpload(boolean enable) {
        if (mService != null) {
            mService.enableUpload(enable);
        }
    }
}
