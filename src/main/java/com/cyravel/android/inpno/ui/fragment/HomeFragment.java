/*
 * Shows a self-refreshing screen of phone and cellular details: device identifiers, network codes,
 * location, the serving cell for LTE, CDMA, WCDMA or GSM, NR data and neighbouring cells.
 * onCreateView inflates the layout, binds widgets in initView and initNeighbours, then
 * initProcessThread creates a main-thread Handler and queues the first update at once. Each
 * handled message reads fresh snapshots through getCellInfo, getPhoneInfo and getLocation, writes
 * them into the views and queues the next message 1000 ms later; onDestroyView ends this chain.
 * neighboursSelectType is shared between the neighbour tab click listeners and the refresh loop,
 * which moves the selection off a technology whose neighbour list has become empty.
 */
package com.cyravel.android.inpno.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.NeighboursCdmaAdapter;
import com.cyravel.android.inpno.adapter.NeighboursGsmAdapter;
import com.cyravel.android.inpno.adapter.NeighboursLteAdapter;
import com.cyravel.android.inpno.adapter.NeighboursWcdmaAdapter;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.CellCdma;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CellGsm;
import com.cyravel.android.inpno.obj.CellLte;
import com.cyravel.android.inpno.obj.CellWcdma;
import com.cyravel.android.inpno.obj.PhoneGeneralInfo;
import com.cyravel.android.inpno.util.ColorRangeUtil;
import com.cyravel.android.inpno.util.GPSConverterUtils;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.SimulateListView;
import com.cyravel.android.inpno.view.widget.NrInfoWidget;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fragment whose widget fields stay null until onCreateView binds them, after which the handler
 * loop writes into them on every tick.
 */
public class HomeFragment extends BaseFragment{
    private static final String TAG = "HomeFragment";
    @Nullable
    private View mRootView;

    private TextView mDeviceIdView = null;
    private TextView mRatTypeView = null;
    private TextView mMncView = null;
    private TextView mMccView = null;
    private TextView mOperatorView = null;
    private TextView mSdkView = null;
    private TextView mImsiView = null;
    private TextView mSerialNumView = null;
    private TextView mModelView = null;
    private TextView mSoftwareVersionView = null;
    private TextView mAllCellInfoView = null;
    private TextView mCellTypeView = null;
    private TextView mTacView = null;
    private TextView mCidView = null;
    private TextView mPciView = null;
    private TextView mRsrpView = null;
    private TextView mRsrqView = null;
    private TextView mSinrView = null;
    private TextView mCqiView = null;
    private TextView mGetCellTypeView = null;
    private TextView mGetCellIdView = null;
    private TextView mENBIdView = null;
    private TextView mCellBandView = null;
    private TextView mBandView = null;
    private TextView mFrequencyView = null;
    private TextView mEARFCNView = null;
    private TextView mLocationView = null;
    private TextView mLatView = null;
    private TextView mLonView = null;
    private TextView mAltitudeView = null;
    private TextView mENBLabel = null;
    private TextView mGeneralLabel = null;

    private LinearLayout mLocationLayout = null;
    private LinearLayout mLteInfoLayout = null;
    private LinearLayout mGsmInfoLayout = null;
    private LinearLayout mCdmaInfoLayout = null;
    private LinearLayout mWcdmaInfoLayout = null;
    private TextView mGsmLacView = null;
    private TextView mGsmCidView = null;
    private TextView mGsmArfcnView = null;
    private TextView mGsmBsicView = null;
    private TextView mGsmRxView = null;
    private TextView mCdmaNetworkIdView = null;
    private TextView mCdmaSystemIdView = null;
    private TextView mCdmaBaseStationView = null;
    private TextView mCdmaSnrView = null;
    private TextView mCdma2GRxView = null;
    private TextView mCdma2GEcioView = null;
    private TextView mCdma3GRxView = null;
    private TextView mCdma3GEcioView = null;
    private TextView mWcdmaLacView = null;
    private TextView mWcdmaCidView = null;
    private TextView mWcdmaPscView = null;
    private TextView mWcdmaUarfcnView = null;
    private TextView mWcdmaRxView = null;

    private LinearLayout mNeighboursLayout = null;
    private TextView mNeighboursLteView = null;
    private TextView mNeighboursCdmaView = null;
    private TextView mNeighboursWcdmaView = null;
    private TextView mNeighboursGsmView = null;
    private LinearLayout mNeighboursLteLayout = null;
    private LinearLayout mNeighboursCdmaLayout = null;
    private LinearLayout mNeighboursWcdmaLayout = null;
    private LinearLayout mNeighboursGsmLayout = null;
    private SimulateListView mLteListView = null;
    private SimulateListView mCdmaListView = null;
    private SimulateListView mWcdmaListView = null;
    private SimulateListView mGsmListView = null;
    private NeighboursLteAdapter mNeighboursLteAdapter = null;
    private NeighboursCdmaAdapter mNeighboursCdamaAdapter = null;
    private NeighboursWcdmaAdapter mNeighboursWcdmaAdapter = null;
    private NeighboursGsmAdapter mNeighboursGsmAdapter = null;

    /**
     * The what value that sendMessageDelay puts on every message it builds; handleMessage
     * refreshes the views only for this value.
     */
    public static final int NP_CELL_INFO_UPDATE = 1001;
    public PhoneGeneralInfo mPhoneGeneralInfo;
    /**
     * Assigned in initProcessThread; onDestroyView and sendMessageDelay dereference it, so both
     * depend on onCreateView having run first.
     */
    public Handler mMainHandler;
    public CellGeneralInfo mCellGeneralInfo;

    private ViewGroup mInfoView;
    private AVLoadingIndicatorView mLoadingView;
    private NrInfoWidget mNrWidget;

    // 无网或WIFI环境提示
    private ViewGroup mGroupNotice;
    private TextView mTvNotice;
    private TextView mTvLocAddr;
    private View mDividerAddr, mView24Earfcn, mView24Divider;
    /**
     * -1 is handled like LTE by setNeighboursState and updateSelectNeighbours; the click listeners
     * set this directly, and setNeighboursSelectType may change it on any tick.
     */
    private int neighboursSelectType = -1;//-1=未选择, 0=LTE, 1=WCDMA, 2=CDMA, 3=GSM
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView has to be assigned before initView and initNeighbours run, because the private
        // findViewById returns null while it is unset; attachToRoot is false, so the container is
        // used only for layout parameters.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_phone, container, false);
        mCellGeneralInfo = new CellGeneralInfo();
        mPhoneGeneralInfo = new PhoneGeneralInfo();
        initView();
        initNeighbours();
        // Called last because it queues the first message with no delay; that message runs on the
        // main looper once the current work finishes, and by then every view field is bound.
        initProcessThread();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending message and callback, which breaks the
        // self-rescheduling chain so handleMessage no longer writes to views after they are gone.
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Binds each widget by id through the private findViewById. A view missing from the layout
     * comes back null; of these, mLoadingView, mGroupNotice and mTvNotice are null-checked before
     * use.
     */
    private void initView() {
        mGroupNotice = (ViewGroup) findViewById(R.id.rl_notice);
        mTvNotice = (TextView) findViewById(R.id.tv_notice);
        mInfoView = (ViewGroup) findViewById(R.id.childlayout);
        // 基本信息
        mCellTypeView = (TextView) findViewById(R.id.tvCellType);
        mTacView = (TextView) findViewById(R.id.tvTac);
        mCidView = (TextView) findViewById(R.id.tvCid);
        mPciView = (TextView) findViewById(R.id.tvPCI);
        mRsrpView = (TextView) findViewById(R.id.tvRsrp);
        mRsrqView = (TextView) findViewById(R.id.tvRsrq);
        mSinrView = (TextView) findViewById(R.id.tvSINR);
        mCqiView = (TextView) findViewById(R.id.tvCqi);
        mGetCellTypeView = (TextView) findViewById(R.id.tvGetCellType);
        mGetCellIdView = (TextView) findViewById(R.id.tvCellId);
        mENBIdView = (TextView) findViewById(R.id.tvENB);
        mCellBandView = (TextView) findViewById(R.id.tvCellBand);
        mBandView = (TextView) findViewById(R.id.tvBand);
        mFrequencyView = (TextView) findViewById(R.id.tvFrequency);
        mEARFCNView = (TextView) findViewById(R.id.tvEARFCN);
        mTvLocAddr = (TextView) findViewById(R.id.tvAddress);
        mDividerAddr = findViewById(R.id.divider_addr);

        mLocationLayout = (LinearLayout) findViewById(R.id.ll_location);
        mLocationView = (TextView) findViewById(R.id.tvLocation);
        mLatView = (TextView) findViewById(R.id.tvLatitude);
        mLonView = (TextView) findViewById(R.id.tvLongitude);
        mAltitudeView = (TextView) findViewById(R.id.tvAltitude);

        // 通用信息
        mDeviceIdView = (TextView) findViewById(R.id.tvDeviceId);
        mRatTypeView = (TextView) findViewById(R.id.tvRatType);
        mMncView = (TextView) findViewById(R.id.tMnc);
        mMccView = (TextView) findViewById(R.id.tvMcc);
        mOperatorView = (TextView) findViewById(R.id.tvOperaterName);
        mSdkView = (TextView) findViewById(R.id.tvSdk);
        mImsiView = (TextView) findViewById(R.id.tvImsi);
        mSerialNumView = (TextView) findViewById(R.id.tvSerialNum);
        mModelView = (TextView) findViewById(R.id.tvModel);
        mSoftwareVersionView = (TextView) findViewById(R.id.tvSoftware);
        mAllCellInfoView = (TextView) findViewById(R.id.tvStaticInfoLableHistory);
        mENBLabel = (TextView) findViewById(R.id.tvStaticInfoLable1);
        mGeneralLabel = (TextView) findViewById(R.id.tvGeneralLabel);
        mLoadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_view);
        // The widget is built with mContext and then given the ll_nr_info container; the handler
        // passes it getCellInfoNr() on every tick.
        mNrWidget = new NrInfoWidget(mContext);
        mNrWidget.initView(findViewById(R.id.ll_nr_info));
        // LTE
        mLteInfoLayout = (LinearLayout) findViewById(R.id.ll_lte_info);
        // gsm
        mGsmInfoLayout = (LinearLayout) findViewById(R.id.ll_gsm_info);
        // cdma
        mCdmaInfoLayout = (LinearLayout) findViewById(R.id.ll_cdma_info);
        // wcdma
        mWcdmaInfoLayout = (LinearLayout) findViewById(R.id.ll_wcdma_info);

        mGsmLacView = (TextView) findViewById(R.id.tv_gsm_lac);
        mGsmBsicView = (TextView) findViewById(R.id.tv_gsm_bsic);
        mGsmCidView = (TextView) findViewById(R.id.tv_gsm_cid);
        mGsmArfcnView = (TextView) findViewById(R.id.tv_gsm_arfcn);
        mGsmRxView = (TextView) findViewById(R.id.tv_gsm_rx);

        mCdmaBaseStationView = (TextView) findViewById(R.id.tv_cdma_base_station_id);
        mCdmaNetworkIdView = (TextView) findViewById(R.id.tv_cdma_network_id);
        mCdmaSystemIdView = (TextView) findViewById(R.id.tv_cdma_system_id);
        mCdmaSnrView = (TextView) findViewById(R.id.tv_cdma_snr);
        mCdma2GEcioView = (TextView) findViewById(R.id.tv_cdma_2g_ecio);
        mCdma2GRxView = (TextView) findViewById(R.id.tv_cdma_2g_rx);
        mCdma3GEcioView = (TextView) findViewById(R.id.tv_cdma_3g_ecio);
        mCdma3GRxView = (TextView) findViewById(R.id.tv_cdma_3g_rx);

        mWcdmaCidView = (TextView) findViewById(R.id.tv_wcdma_cid);
        mWcdmaLacView = (TextView) findViewById(R.id.tv_wcdma_lac);
        mWcdmaPscView = (TextView) findViewById(R.id.tv_wcdma_psc);
        mWcdmaUarfcnView = (TextView) findViewById(R.id.tv_wcdma_uarfcn);
        mWcdmaRxView = (TextView) findViewById(R.id.tv_wcdma_rx);

        // These two views are shown or hidden by updateServerCellView, depending on whether the
        // LTE snapshot has a cell band.
        mView24Divider = findViewById(R.id.ll_24_divider);
        mView24Earfcn = findViewById(R.id.ll_24_earfcn);

        // The indicator stays visible until the first tick that gets past the phone-model check
        // hides it in handleMessage.
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    /**
     * Each technology gets a tab TextView, a container layout and a SimulateListView with its own
     * adapter. The adapters are created once here, and each tick only replaces their data through
     * setData.
     */
    private void initNeighbours() {
        mNeighboursLayout = (LinearLayout) findViewById(R.id.ll_neighbours);//周边小区信息
        mNeighboursLteView = (TextView) findViewById(R.id.tv_neighbours_lte);
        mNeighboursCdmaView = (TextView) findViewById(R.id.tv_neighbours_cdma);
        mNeighboursWcdmaView = (TextView) findViewById(R.id.tv_neighbours_wcdma);
        mNeighboursGsmView = (TextView) findViewById(R.id.tv_neighbours_gsm);
        mNeighboursLteLayout = (LinearLayout) findViewById(R.id.ll_neighbours_lte);
        mNeighboursCdmaLayout = (LinearLayout) findViewById(R.id.ll_neighbours_cdma);
        mNeighboursWcdmaLayout = (LinearLayout) findViewById(R.id.ll_neighbours_wcdma);
        mNeighboursGsmLayout = (LinearLayout) findViewById(R.id.ll_neighbours_gsm);
        mLteListView = (SimulateListView) findViewById(R.id.slv_neighbours_lte);
        mCdmaListView = (SimulateListView) findViewById(R.id.slv_neighbours_cdma);
        mWcdmaListView = (SimulateListView) findViewById(R.id.slv_neighbours_wcdma);
        mGsmListView = (SimulateListView) findViewById(R.id.slv_neighbours_gsm);
        mNeighboursLteAdapter = new NeighboursLteAdapter(mContext);
        mLteListView.setAdapter(mNeighboursLteAdapter);
        mNeighboursCdamaAdapter = new NeighboursCdmaAdapter(mContext);
        mCdmaListView.setAdapter(mNeighboursCdamaAdapter);
        mNeighboursWcdmaAdapter = new NeighboursWcdmaAdapter(mContext);
        mWcdmaListView.setAdapter(mNeighboursWcdmaAdapter);
        mNeighboursGsmAdapter = new NeighboursGsmAdapter(mContext);
        mGsmListView.setAdapter(mNeighboursGsmAdapter);
        initNeighboursOnclick();
    }

    /**
     * Each listener stores its type code, refreshes the tab highlights and shows only its own
     * layout and list. The next tick can still override the choice through setNeighboursSelectType
     * if that list has become empty.
     */
    private void initNeighboursOnclick() {
        mNeighboursLteView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The visibility writes below produce the same state that setNeighboursState would
                // derive from 0, so the switch appears at once rather than on the next tick.
                neighboursSelectType = 0;
                updateSelectNeighbours();
                mNeighboursLteLayout.setVisibility(View.VISIBLE);
                mNeighboursCdmaLayout.setVisibility(View.GONE);
                mNeighboursWcdmaLayout.setVisibility(View.GONE);
                mNeighboursGsmLayout.setVisibility(View.GONE);
                mLteListView.setVisibility(View.VISIBLE);
                mCdmaListView.setVisibility(View.GONE);
                mWcdmaListView.setVisibility(View.GONE);
                mGsmListView.setVisibility(View.GONE);
            }
        });
        mNeighboursCdmaView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // CDMA is code 2 and WCDMA is code 1, even though this listener is registered
                // before the WCDMA one.
                neighboursSelectType = 2;
                updateSelectNeighbours();
                mNeighboursLteLayout.setVisibility(View.GONE);
                mNeighboursCdmaLayout.setVisibility(View.VISIBLE);
                mNeighboursWcdmaLayout.setVisibility(View.GONE);
                mNeighboursGsmLayout.setVisibility(View.GONE);
                mLteListView.setVisibility(View.GONE);
                mCdmaListView.setVisibility(View.VISIBLE);
                mWcdmaListView.setVisibility(View.GONE);
                mGsmListView.setVisibility(View.GONE);
            }
        });
        mNeighboursWcdmaView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                neighboursSelectType = 1;
                updateSelectNeighbours();
                mNeighboursLteLayout.setVisibility(View.GONE);
                mNeighboursCdmaLayout.setVisibility(View.GONE);
                mNeighboursWcdmaLayout.setVisibility(View.VISIBLE);
                mNeighboursGsmLayout.setVisibility(View.GONE);
                mLteListView.setVisibility(View.GONE);
                mCdmaListView.setVisibility(View.GONE);
                mWcdmaListView.setVisibility(View.VISIBLE);
                mGsmListView.setVisibility(View.GONE);
            }
        });
        mNeighboursGsmView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                neighboursSelectType = 3;
                updateSelectNeighbours();
                mNeighboursLteLayout.setVisibility(View.GONE);
                mNeighboursCdmaLayout.setVisibility(View.GONE);
                mNeighboursWcdmaLayout.setVisibility(View.GONE);
                mNeighboursGsmLayout.setVisibility(View.VISIBLE);
                mLteListView.setVisibility(View.GONE);
                mCdmaListView.setVisibility(View.GONE);
                mWcdmaListView.setVisibility(View.GONE);
                mGsmListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化每秒刷新界面的Handler
     */
    @SuppressLint("HandlerLeak")
    private void initProcessThread() {
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread here because onCreateView runs there, so handleMessage may touch views directly.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replaces the shared snapshot on every tick and stamps it with the time of day in
                // GMT+8 as HH:mm:ss, for example 14:05:09, whatever the device time zone is.
                mCellGeneralInfo = getCellInfo();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                mCellGeneralInfo.setTime(sdf.format(new Date()));
                // If getPhoneInfo returns null, an empty PhoneGeneralInfo takes its place, so the
                // phone-model check below runs on an object.
                mPhoneGeneralInfo = getPhoneInfo();
                // 防止错误
                if (mPhoneGeneralInfo == null) {
                    mPhoneGeneralInfo = new PhoneGeneralInfo();
                }

                // 手机信息未就绪时稍后重试
                if (TextUtils.isEmpty(mPhoneGeneralInfo.getPhoneModel())) {
                    // The return skips the sendMessageDelay at the end, so exactly one follow-up
                    // message is queued on either path; while the model stays empty, the loading
                    // view remains shown and the info container stays as it was.
                    sendMessageDelay(1000);
                    return;
                }
                // A message with any other what skips the refresh but still reaches the
                // sendMessageDelay at the bottom, which queues an NP_CELL_INFO_UPDATE message.
                if (msg.what == NP_CELL_INFO_UPDATE) {
                    // The info container is revealed on the first tick that passes the model
                    // check; nothing in this class hides it again.
                    if (mInfoView.getVisibility() == View.GONE) {
                        mInfoView.setVisibility(View.VISIBLE);
                    }
                    if (mLoadingView != null) {
                        mLoadingView.hide();
                    }
                    // The header timestamp uses the full yyyy/MM/dd HH:mm:ss pattern, also pinned
                    // to GMT+8.
                    Date now = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    fillText(mGeneralLabel, R.string.general_info,
                            formatter.format(now));

                    // A null or empty IMEI is shown as an empty string rather than passed on to
                    // fillText.
                    fillText(mDeviceIdView, R.string.imei_ex,
                            TextUtils.isEmpty(mPhoneGeneralInfo.getDeviceId()) ? "" : mPhoneGeneralInfo.getDeviceId());
                    fillText(mRatTypeView, R.string.network_type_ex, getNetType());
                    fillText(mMncView, R.string.mnc_ex, mPhoneGeneralInfo.getMnc());
                    fillText(mMccView, R.string.mcc_ex, mPhoneGeneralInfo.getMcc());
                    // The eNB section label receives two values, MCC first and MNC second.
                    fillText(mENBLabel, R.string.enb_info_ex, mPhoneGeneralInfo.getMcc(),mPhoneGeneralInfo.getMnc());
                    fillText(mOperatorView, R.string.operator_ex, mPhoneGeneralInfo.getOperateName());
                    fillText(mSdkView, R.string.sdk_ex, mPhoneGeneralInfo.getSdk());
                    fillText(mImsiView, R.string.imsi_ex,
                            TextUtils.isEmpty(mPhoneGeneralInfo.getImsi()) ? "" : mPhoneGeneralInfo.getImsi());
                    fillText(mSerialNumView, R.string.sn_ex,
                            TextUtils.isEmpty(mPhoneGeneralInfo.getSerialNumber())
                                    ? "" : mPhoneGeneralInfo.getSerialNumber());
                    fillText(mModelView, R.string.phone_ex, mPhoneGeneralInfo.getPhoneModel());
                    fillText(mSoftwareVersionView, R.string.version_ex, mPhoneGeneralInfo.getDeviceSoftwareVersion());
                    // Returning here also skips the sendMessageDelay at the end of handleMessage,
                    // so this tick queues no further refresh.
                    if (mCellGeneralInfo == null) {
                        return;
                    }
                    // 获取位置信息
                    BDLocation location = getLocation();
                    if (location != null) {
                        mLocationLayout.setVisibility(View.VISIBLE);
                        // The Baidu location is in BD-09 coordinates and is converted to WGS-84
                        // before display. The radius is truncated to an int, for example 35.8
                        // becomes 35, while altitude is passed through as is.
                        LatLng gpsLatLng = GPSConverterUtils.bd09_To_Gps84(location.getLatitude(), location.getLongitude());
                        fillText(mLocationView, R.string.location_ex, getLocationMode(location.getLocType()), (int) location.getRadius());
                        fillText(mLatView, R.string.latitude_ex, Util.formatLatLon(gpsLatLng.latitude));
                        fillText(mLonView, R.string.longitude_ex, Util.formatLatLon(gpsLatLng.longitude));
                        fillText(mAltitudeView, R.string.altitude_ex, location.getAltitude());
                        String addr = location.getAddrStr();
                        // The address row and its divider are shown only when the address string
                        // is non-empty; otherwise both are hidden.
                        if (!TextUtils.isEmpty(addr)) {
                            fillText(mTvLocAddr, R.string.address_ex, location.getAddrStr());
                            mTvLocAddr.setVisibility(View.VISIBLE);
                            mDividerAddr.setVisibility(View.VISIBLE);
                        } else {
                            mTvLocAddr.setVisibility(View.GONE);
                            mDividerAddr.setVisibility(View.GONE);
                        }
                    }
                    // 更新NR信息
                    mNrWidget.setData(mCellGeneralInfo.getCellInfoNr());
                    // 邻区信息
                    updateNeighboursInfo(mCellGeneralInfo);

                    // The serving panel is chosen by exact match on the main-cell class name.
                    // TextUtils.equals is null-safe, so a null or unknown name falls through to
                    // the else branch, which hides all four panels.
                    if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoLte")) {
                        mLteInfoLayout.setVisibility(View.VISIBLE);
                        mGsmInfoLayout.setVisibility(View.GONE);
                        mWcdmaInfoLayout.setVisibility(View.GONE);
                        mCdmaInfoLayout.setVisibility(View.GONE);
                        // The common serving-cell fields such as TAC, PCI, RSRP and band are
                        // filled only for an LTE main cell; the other branches use their own
                        // update methods.
                        updateServerCellView();
                    } else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoCdma")) {
                        mCdmaInfoLayout.setVisibility(View.VISIBLE);
                        mLteInfoLayout.setVisibility(View.GONE);
                        mGsmInfoLayout.setVisibility(View.GONE);
                        mWcdmaInfoLayout.setVisibility(View.GONE);
                        updateCdmaInfo();

                    } else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoWcdma")) {
                        mCdmaInfoLayout.setVisibility(View.GONE);
                        mLteInfoLayout.setVisibility(View.GONE);
                        mGsmInfoLayout.setVisibility(View.GONE);
                        mWcdmaInfoLayout.setVisibility(View.VISIBLE);
                        updateWcdmaInfo();
                    } else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoGsm")) {
                        mCdmaInfoLayout.setVisibility(View.GONE);
                        mLteInfoLayout.setVisibility(View.GONE);
                        mGsmInfoLayout.setVisibility(View.VISIBLE);
                        mWcdmaInfoLayout.setVisibility(View.GONE);
                        updateGsmInfo();
                    } else {
                        mLteInfoLayout.setVisibility(View.GONE);
                        mGsmInfoLayout.setVisibility(View.GONE);
                        mWcdmaInfoLayout.setVisibility(View.GONE);
                        mCdmaInfoLayout.setVisibility(View.GONE);
                        mNeighboursLayout.setVisibility(View.GONE);
                    }
                }

                // The next tick is queued 1000 ms after this one is handled, so refreshes are
                // spaced by one second plus the processing time, not at a fixed rate.
                sendMessageDelay(1000);
                super.handleMessage(msg);
            }
        };
        // The first tick is queued with no delay, which starts the chain that every handled
        // message continues.
        sendMessageDelay(0);
    }

    /**
     * Only the network and offline location types get their own labels; every other locType value,
     * including error codes, is labelled GPS.
     */
    private String getLocationMode(int locType) {
        String mode;
        if (locType == BDLocation.TypeNetWorkLocation) {
            mode = "网络";
        } else if (locType == BDLocation.TypeOffLineLocation) {
            mode = "离线";
        } else {
            mode = "GPS";
        }
        return mode;
    }

    /**
     * Builds a new message on every call. The "UPDATE" bundle entry is not read by handleMessage.
     * Because every handled message queues its successor, each extra outside call starts an
     * additional refresh chain alongside the existing one.
     */
    public void sendMessageDelay(long time) {
        Message message = new Message();
        message.what = NP_CELL_INFO_UPDATE;
        Bundle bundle = new Bundle();
        bundle.putString("UPDATE", "UPDATE_TIME");
        message.setData(bundle);
        // mMainHandler must already exist, so this may only be called after initProcessThread.
        mMainHandler.sendMessageDelayed(message, time);
    }

    @SuppressLint("NewApi")
    private void updateGsmInfo() {
        try {
            CellGsm cellGsm = mCellGeneralInfo.getCellInfoGsm();
            if (cellGsm != null) {
                mGsmLacView.setText("Lac：" + cellGsm.getLac());
                mGsmArfcnView.setText("Arfcn：" + (TextUtils.isEmpty(cellGsm.getArfcn()) ? "" : cellGsm.getArfcn()));
                mGsmCidView.setText("CellId：" + cellGsm.getCellId());
                mGsmBsicView.setText("Bsic：" + (TextUtils.isEmpty(cellGsm.getBsic()) ? "" : (cellGsm.getBsic())));
                mGsmRxView.setText("Rx：" + (TextUtils.isEmpty(cellGsm.getRx()) ? "" : cellGsm.getRx() + "dBm"));
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("NewApi")
    private void updateCdmaInfo() {
        try {
            CellCdma cdma = mCellGeneralInfo.getCellInfoCdma();
            if (cdma != null) {
                mCdmaSystemIdView.setText("SId：" + cdma.getSid());
                mCdmaNetworkIdView.setText("NId：" + cdma.getNid());
                mCdmaBaseStationView.setText("CId：" + cdma.getCid());
                mCdmaSnrView.setText("Snr：" + cdma.getSnr());
                mCdma2GRxView.setText("2GRx：" + (TextUtils.isEmpty(cdma.getRx2g()) ? "" : cdma.getRx2g() + "dBm"));
                mCdma2GEcioView.setText("2GEcio：" + cdma.getEcio2g());
                mCdma3GRxView.setText("3GRx：" + (TextUtils.isEmpty(cdma.getRx3g()) ? "" : cdma.getRx3g() + "dBm"));
                mCdma3GEcioView.setText("3GEcio：" + cdma.getEcio3g());
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("NewApi")
    private void updateWcdmaInfo() {
        try {
            CellWcdma wcdma = mCellGeneralInfo.getCellInfoWcdma();
            if (wcdma != null) {
                mWcdmaUarfcnView.setText("Uarfcn：" + wcdma.getUarfcn());
                mWcdmaPscView.setText("Psc：" + wcdma.getPsc());
                mWcdmaLacView.setText("Lac：" + wcdma.getLac());
                mWcdmaCidView.setText("CellId：" + wcdma.getCi());
                mWcdmaRxView.setText("Rx：" + (TextUtils.isEmpty(wcdma.getRx()) ? "" : wcdma.getRx() + "dBm"));
            }
        } catch (Exception ignored) {
        }
    }

    public void updateService() {
    }

    /**
     * Reads the serving-cell fields from mCellGeneralInfo and band or operator data from
     * mPhoneGeneralInfo, so both must be set, as the handler guarantees before calling this for an
     * LTE main cell.
     */
    public void updateServerCellView() {
        fillText(mCellTypeView, R.string.rat_ex, mCellGeneralInfo.getType());
        fillText(mTacView, R.string.tac_ex, mCellGeneralInfo.getTac());
        fillText(mCidView, R.string.ci_ex, mCellGeneralInfo.getCid());
        fillText(mPciView, R.string.pci_ex, mCellGeneralInfo.getPci());
        fillText(mCqiView, R.string.cqi_ex, mCellGeneralInfo.getCqi());
        fillText(mGetCellTypeView, R.string.cell_type_ex, mCellGeneralInfo.getGetInfoType());
        fillText(mGetCellIdView, R.string.cell_id_ex, mCellGeneralInfo.getCellId());
        // 未获取到eNB时由CI推算
        int enb = mCellGeneralInfo.geteNB() == 0 ? mCellGeneralInfo.getCid() / 256 : mCellGeneralInfo.geteNB();
        fillText(mENBIdView, R.string.enb_ex, enb);

        ColorRangeUtil.getRsrpColor(mContext, mCellGeneralInfo.getRsrp());
        ColorRangeUtil.getRsrqColor(mContext, mCellGeneralInfo.getRsrq());
        ColorRangeUtil.getSinrColor(mContext, (int) mCellGeneralInfo.getSinr());

        // Each value is turned into a String before formatting, so these string resources need a
        // placeholder that accepts a string.
        String rsrp = String.format(getString(R.string.rsrp_ex), "" + mCellGeneralInfo.getRsrp());
        mRsrpView.setText(rsrp);
        String rsrq = String.format(getString(R.string.rsrq_ex), "" + mCellGeneralInfo.getRsrq());
        mRsrqView.setText(rsrq);
        String sinr = String.format(getString(R.string.sinr_ex), "" + mCellGeneralInfo.getSinr());
        mSinrView.setText(sinr);
        String cellBand = mCellGeneralInfo.getCellBand();
        // With no cell band, the band row shows TDD or FDD inferred from the operator name, and
        // the EARFCN group and its divider are hidden. Otherwise the band row shows the duplex
        // mode, and band, frequency and EARFCN are filled and shown.
        if (TextUtils.isEmpty(cellBand)) {
            fillText(mBandView, R.string.band_ex, getBand(mPhoneGeneralInfo.getOperateName()));
            mView24Earfcn.setVisibility(View.GONE);
            mView24Divider.setVisibility(View.GONE);
        } else {
            fillText(mBandView, R.string.band_ex, mCellGeneralInfo.getDuplexMode());
            fillText(mCellBandView, R.string.cellband_ex, cellBand);
            fillText(mFrequencyView, R.string.freq_ex, mCellGeneralInfo.getFreq());
            fillText(mEARFCNView, R.string.earfcn_ex, mCellGeneralInfo.getEARFCN());
            mView24Earfcn.setVisibility(View.VISIBLE);
            mView24Divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 运营商名称含"移动"时按TDD处理，否则按FDD处理。
     */
    private String getBand(String operaterName) {
        // A null name, or any name without "移动", yields FDD.
        return operaterName != null && operaterName.contains("移动") ? "TDD" : "FDD";
    }

    /**
     * Shadows view lookup for this class and returns null until onCreateView has assigned
     * mRootView.
     */
    private View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    /**
     * Does nothing until initView has bound the notice views. Matching is exact and
     * case-sensitive: "WIFI" and "UNKNOWN" show their notices, and any other value, including
     * null, hides the notice group.
     */
    public void notifyNetworkChanged(String netType) {
        if (mGroupNotice != null && mTvNotice != null) {
            if (TextUtils.equals(netType, "WIFI")) {
                mTvNotice.setText(R.string.notice_wifi);
                mGroupNotice.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(netType, "UNKNOWN")) {
                mTvNotice.setText(R.string.notice_unknown);
                mGroupNotice.setVisibility(View.VISIBLE);
            } else {
                mGroupNotice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the current selection while its list is non-empty. Otherwise it moves to the first
     * non-empty list in the order LTE, WCDMA, CDMA, GSM, skipping the current one. For example,
     * selection 2 with empty CDMA and LTE lists but WCDMA entries becomes 1. If every list is
     * empty the value is unchanged; the caller only calls this when at least one list has entries.
     */
    private void setNeighboursSelectType(List<CellLte> lteList, List<CellWcdma> wcdmaList, List<CellCdma> cdamList, List<CellGsm> gsmList) {
        // -1 is grouped with LTE, so the first tick that has LTE neighbours turns it into 0.
        if (neighboursSelectType == -1 || neighboursSelectType == 0) {
            if (lteList.isEmpty()) {
                if (!wcdmaList.isEmpty()) {
                    neighboursSelectType = 1;
                } else if (!cdamList.isEmpty()) {
                    neighboursSelectType = 2;
                } else if (!gsmList.isEmpty()) {
                    neighboursSelectType = 3;
                }
            } else {
                neighboursSelectType = 0;
            }
        } else if (neighboursSelectType == 1) {
            if (wcdmaList.isEmpty()) {
                if (!lteList.isEmpty()) {
                    neighboursSelectType = 0;
                } else if (!cdamList.isEmpty()) {
                    neighboursSelectType = 2;
                } else if (!gsmList.isEmpty()) {
                    neighboursSelectType = 3;
                }
            }
        } else if (neighboursSelectType == 2) {
            if (cdamList.isEmpty()) {
                if (!lteList.isEmpty()) {
                    neighboursSelectType = 0;
                } else if (!wcdmaList.isEmpty()) {
                    neighboursSelectType = 1;
                } else if (!gsmList.isEmpty()) {
                    neighboursSelectType = 3;
                }
            }
        } else {
            if (gsmList.isEmpty()) {
                if (!lteList.isEmpty()) {
                    neighboursSelectType = 0;
                } else if (!wcdmaList.isEmpty()) {
                    neighboursSelectType = 1;
                } else if (!cdamList.isEmpty()) {
                    neighboursSelectType = 2;
                }
            }
        }
    }

    /**
     * Shows exactly one layout-and-list pair for the selection code, with -1 showing LTE, and
     * hides the other three.
     */
    private void setNeighboursState() {
        mNeighboursLteLayout.setVisibility(neighboursSelectType == 0 || neighboursSelectType == -1 ? View.VISIBLE : View.GONE);
        mLteListView.setVisibility(neighboursSelectType == 0 || neighboursSelectType == -1 ? View.VISIBLE : View.GONE);
        mNeighboursWcdmaLayout.setVisibility(neighboursSelectType == 1 ? View.VISIBLE : View.GONE);
        mWcdmaListView.setVisibility(neighboursSelectType == 1 ? View.VISIBLE : View.GONE);
        mNeighboursCdmaLayout.setVisibility(neighboursSelectType == 2 ? View.VISIBLE : View.GONE);
        mCdmaListView.setVisibility(neighboursSelectType == 2 ? View.VISIBLE : View.GONE);
        mNeighboursGsmLayout.setVisibility(neighboursSelectType == 3 ? View.VISIBLE : View.GONE);
        mGsmListView.setVisibility(neighboursSelectType == 3 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("NewApi")
    private void updateNeighboursInfo(CellGeneralInfo cellGeneralInfo) {
        // The lists are read from a clone of the snapshot; any null list is replaced by an empty
        // ArrayList, so the checks below need no null tests.
        CellGeneralInfo newCellInfo = (CellGeneralInfo) cellGeneralInfo.clone();
        List<CellLte> lteList = newCellInfo.getLteList();
        List<CellWcdma> wcdmaList = newCellInfo.getWcdmaList();
        List<CellCdma> cdamList = newCellInfo.getCdmaList();
        List<CellGsm> gsmList = newCellInfo.getGsmList();
        if (lteList == null) {
            lteList = new ArrayList<>();
        }
        if (wcdmaList == null) {
            wcdmaList = new ArrayList<>();
        }
        if (cdamList == null) {
            cdamList = new ArrayList<>();
        }
        if (gsmList == null) {
            gsmList = new ArrayList<>();
        }

        try {
            // Returning here also skips updateSelectNeighbours at the end, so the tab highlights
            // keep their last state while the section is hidden.
            if (lteList.isEmpty() && cdamList.isEmpty() && wcdmaList.isEmpty() && gsmList.isEmpty()) {
                mNeighboursLayout.setVisibility(View.GONE);
                return;
            } else {
                mNeighboursLayout.setVisibility(View.VISIBLE);
                // - 设置 neighboursSelectType
                setNeighboursSelectType(lteList, wcdmaList, cdamList, gsmList);
                // - 设置 Neighbours状态
                setNeighboursState();
                // - 设置view是否可见
                mNeighboursLteView.setVisibility(lteList.isEmpty() ? View.GONE : View.VISIBLE);
                mNeighboursWcdmaView.setVisibility(wcdmaList.isEmpty() ? View.GONE : View.VISIBLE);
                mNeighboursCdmaView.setVisibility(cdamList.isEmpty() ? View.GONE : View.VISIBLE);
                mNeighboursGsmView.setVisibility(gsmList.isEmpty() ? View.GONE : View.VISIBLE);
                // 设置数据
                mNeighboursLteAdapter.setData(lteList, mCellGeneralInfo.getSinr());
                mNeighboursWcdmaAdapter.setData(wcdmaList);
                mNeighboursCdamaAdapter.setData(cdamList);
                mNeighboursGsmAdapter.setData(gsmList);
            }
        } catch (Exception e) {
            // Any exception while updating hides the whole neighbour section, after which the tab
            // highlights are still refreshed below.
            mNeighboursLayout.setVisibility(View.GONE);
        }
        updateSelectNeighbours();
    }

    /**
     * Marks the selected state on one tab to match neighboursSelectType, with -1 highlighting the
     * LTE tab; called after both clicks and ticks.
     */
    private void updateSelectNeighbours() {
        mNeighboursLteView.setSelected(neighboursSelectType == -1 || neighboursSelectType == 0);
        mNeighboursWcdmaView.setSelected(neighboursSelectType == 1);
        mNeighboursCdmaView.setSelected(neighboursSelectType == 2);
        mNeighboursGsmView.setSelected(neighboursSelectType == 3);
    }
}
