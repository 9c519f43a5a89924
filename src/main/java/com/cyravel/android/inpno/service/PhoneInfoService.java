/*
 * Keeps one set of cell, device and network records up to date from telephony callbacks and hands
 * them to bound clients as objects or as Gson JSON. onCreate builds the three record objects and
 * the binder and registers a listener for signal-strength events only. Each signal change
 * refreshes the device fields, then the serving LTE cell fields, then queries the active network.
 * The cell reader tries getAllCellInfo first and falls back to GsmCellLocation when the list is
 * null or any step throws. Clients receive the same mutable objects the listener writes into, so
 * their values change between callbacks.
 */
package com.cyravel.android.inpno.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.PhoneGeneralInfo;
import com.cyravel.android.inpno.obj.PhoneStateInfo;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Des: 设备基本信息获取服务
 */
public class PhoneInfoService extends Service {
    //小区基本信息
    private CellGeneralInfo mCellGeneralInfo = null;
    //设备基本信息
    private PhoneGeneralInfo mPhoneGeneralInfo = null;
    //设备状态信息
    private PhoneStateInfo mPhoneStateInfo = null;
    //与外部的接口
    private PhoneInfoBinder mBinder = null;
    private TelephonyManager mPhoneManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mCellGeneralInfo = new CellGeneralInfo();
        mPhoneGeneralInfo = new PhoneGeneralInfo();
        mPhoneStateInfo = new PhoneStateInfo();
        mBinder = new PhoneInfoBinder();

        MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
        mPhoneManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is only registered when the manager exists, so the readers it calls can use
        // mPhoneManager without a check.
        if (mPhoneManager != null) {
            // Only LISTEN_SIGNAL_STRENGTHS is requested, so this registration does not deliver
            // onServiceStateChanged to the listener.
            mPhoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 获取设备基本信息
     */
    public PhoneGeneralInfo getPhoneInfo() {
        return mPhoneGeneralInfo;
    }

    /**
     * 获取小区信息json
     */
    public String getCellJson() {
        // The record is serialized at call time, so the JSON shows whatever the latest signal
        // callback wrote; an empty string is returned only when the record is null.
        String data = "";
        if (mCellGeneralInfo != null) {
            Gson gson = new Gson();
            data = gson.toJson(mCellGeneralInfo);
        }
        return data;
    }

    /**
     * 获取设备信息json
     */
    public String getPhoneJson() {
        String data = "";
        if (mPhoneGeneralInfo != null) {
            Gson gson = new Gson();
            data = gson.toJson(mPhoneGeneralInfo);
        }
        return data;
    }

    /**
     * 获取小区信息基本详情
     */
    public CellGeneralInfo getCellInfo() {
        return mCellGeneralInfo;
    }

    public class PhoneInfoBinder extends Binder {
        public PhoneInfoService getService() {
            return PhoneInfoService.this;
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // Device info is read first so that the GSM fallback inside getServerCellInfo can copy
            // the network type just stored in mPhoneGeneralInfo.
            getPhoneGeneralInfo();
            getServerCellInfo(signalStrength);
            getNetworkInfo();
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);

            getNetworkInfo();
        }
    }

    /**
     * 获取设备基本信息
     */
    private void getPhoneGeneralInfo() {
        // Any exception, such as a SecurityException from an identifier getter without permission,
        // silently skips the remaining setters and keeps the fields already written.
        try {
            mPhoneGeneralInfo.setOperateName(mPhoneManager.getNetworkOperatorName());
            String mno = mPhoneManager.getNetworkOperator();
            mPhoneGeneralInfo.setOperateId(mno);
            // Guards the parse against an empty operator string; e.g. "12345" gives MCC 123 and
            // MNC 45, while a non-numeric value throws into the catch below.
            if (!TextUtils.isEmpty(mno)) {
                // 运营商编号前3位为MCC，其余为MNC
                mPhoneGeneralInfo.setMcc(Integer.parseInt(mno.substring(0, 3)));
                mPhoneGeneralInfo.setMnc(Integer.parseInt(mno.substring(3)));
            }
            mPhoneGeneralInfo.setPhoneDatastate(mPhoneManager.getDataState());
            mPhoneGeneralInfo.setDeviceId(mPhoneManager.getDeviceId());
            mPhoneGeneralInfo.setImei(mPhoneManager.getSimSerialNumber());
            mPhoneGeneralInfo.setImsi(mPhoneManager.getSubscriberId());
            mPhoneGeneralInfo.setSerialNumber(mPhoneManager.getSimSerialNumber());
            mPhoneGeneralInfo.setDeviceSoftwareVersion(Build.VERSION.RELEASE);
            mPhoneGeneralInfo.setPhoneModel(Build.MODEL);
            mPhoneGeneralInfo.setRatType(mPhoneManager.getNetworkType());
            mPhoneGeneralInfo.setSdk(Build.VERSION.SDK_INT);
        } catch (Exception e) {
        }
    }

    /**
     * 获取小区信息，Android 4.3 及以上
     */
    @TargetApi(18)
    private void getServerCellInfo(SignalStrength signalStrength) {
        // Counts the list entries passed before the first LTE entry; both LTE branches break, so
        // at most one LTE cell is read, and mainServer is 0 only when that cell is first in the
        // list.
        int mainServer = 0;
        try {
            List<CellInfo> celllist = mPhoneManager.getAllCellInfo();
            if (celllist != null) {
                for (CellInfo cellInfo : celllist) {
                    if (cellInfo instanceof CellInfoLte) {
                        int cid = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                        mCellGeneralInfo.setCid(cid);
                        mCellGeneralInfo.setPci(((CellInfoLte)cellInfo).getCellIdentity().getPci());
                        mCellGeneralInfo.setTac(((CellInfoLte)cellInfo).getCellIdentity().getTac());
                        mCellGeneralInfo.setAsulevel(((CellInfoLte)cellInfo).getCellSignalStrength().getAsuLevel());

                        // The signal strength's toString is split on spaces and scanned for
                        // key=value tokens, the value being taken after the fixed key length, e.g.
                        // "cqi=7" gives 7.
                        String[] imei = ((CellInfoLte) cellInfo).getCellSignalStrength().toString().split(" ");
                        for (String item : imei) {
                            if (item.contains("cqi=")) {
                                mCellGeneralInfo.setCqi(Integer.parseInt(item.substring(4, item.length())));
                                break;
                            }
                        }
                        //主服务小区通过反射从SignalStrength读取
                        if (mainServer == 0) {
                            // Reads from the SignalStrength passed to the callback, not from the
                            // cell entry; a missing method or a null result throws and sends
                            // control to the fallback. SINR is stored in tenths, e.g. 135 becomes
                            // 13.5.
                            Method getLteRssr = signalStrength.getClass().getMethod("getLteRssnr");
                            int sinr = (Integer) getLteRssr.invoke(signalStrength);
                            mCellGeneralInfo.setSinr((float) sinr / 10);
                            Method getLteRsrp = signalStrength.getClass().getMethod("getLteRsrp");
                            mCellGeneralInfo.setRsrp((Integer) getLteRsrp.invoke(signalStrength));
                            Method getLteRsrq = signalStrength.getClass().getMethod("getLteRsrq");
                            mCellGeneralInfo.setRsrq((Integer)getLteRsrq.invoke(signalStrength));
                            break;
                        } else {
                            // When the LTE cell is not first, the values come from its own tokens
                            // instead, e.g. "rsrp=-95" gives -95 and "ss=200" gives a SINR of
                            // 20.0.
                            for (String item : imei) {
                                if (item.contains("ss=")) {
                                    int ss = Integer.parseInt(item.substring(3, item.length()));
                                    mCellGeneralInfo.setSinr((float) ss / 10);
                                } else  if (item.contains("rsrp=")) {
                                    int rsrp = Integer.parseInt(item.substring(5, item.length()));
                                    mCellGeneralInfo.setRsrp(rsrp);
                                } else  if (item.contains("rsrq=")) {
                                    int rsrq = Integer.parseInt(item.substring(5, item.length()));
                                    mCellGeneralInfo.setRsrq(rsrq);
                                }
                            }
                            break;
                        }
                    }
                    mainServer ++;
                }

            } else {
                // A null list falls back to the legacy GsmCellLocation reader.
                getServerCellInfoOnOlderDevices();
            }
        } catch (Exception e) {
            // Fields already written by the LTE branch before a failure stay unless the fallback
            // overwrites them.
            getServerCellInfoOnOlderDevices();
        }

        // Runs after either path, using whatever cid the record holds; e.g. cid 12345 gives eNB 48
        // (12345/256) and cell id 57 (12345 - 48*256).
        mCellGeneralInfo.seteNB(mCellGeneralInfo.getCid() / 256);
        mCellGeneralInfo.setCellId(mCellGeneralInfo.getCid() % 256);
        // The timestamp uses the fixed GMT+8 zone whatever the device zone is, with a new
        // formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        mCellGeneralInfo.setTime(sdf.format(new Date()));
    }

    /**
     * 获取天线频率
     */
    private String getEARFCN(int req, int base, int freqBase) {
        // Example: req 1850, base 1200 and freqBase 1805 give 1200 + 45*10 = 1650, returned as
        // "1650/1650".
        int centerEARFCN = base + (req - freqBase) * 10;
        return centerEARFCN + "/" + centerEARFCN;
    }

    //获取小区频段
    private String getCellBand(int cid) {
        String band = "Invalid";
        // Buckets of 60: 1 to 60 give "D", 61 to 120 "E", 121 to 180 "F", above 180 "Reserved";
        // zero or negative stays "Invalid".
        if (cid > 0 && cid <= 60) {
            band = "D";
        } else if (cid >60 && cid <= 120) {
            band = "E";
        } else if (cid>120 && cid<=180) {
            band = "F";
        } else if (cid > 180) {
            band = "Reserved";
        }
        return band;
    }

    /**
     * 获取小区信息，Android4.2 及以下
     */
    private void getServerCellInfoOnOlderDevices() {
        try {
            // A non-GSM location throws a ClassCastException here and leaves every field
            // unchanged, while a null location only throws at getCid, after getInfoType has been
            // set to 0.
            GsmCellLocation gsmCellLocation = (GsmCellLocation) mPhoneManager.getCellLocation();
            mCellGeneralInfo.setGetInfoType(0);
            int cid = gsmCellLocation.getCid();
            mCellGeneralInfo.setCid(cid);
            mCellGeneralInfo.setTac(gsmCellLocation.getLac());
            mCellGeneralInfo.setPsc(gsmCellLocation.getPsc());
            // Copies the network type that getPhoneGeneralInfo read earlier in the same callback.
            mCellGeneralInfo.setType(mPhoneGeneralInfo.getRatType());
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 获取接入信息
     */
    private void getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        // Only a connected network that is not Wi-Fi but is of the mobile type reaches the subtype
        // switch.
        if (info != null && info.isConnected()) {
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int networkType = info.getSubtype();
                    switch (networkType) {
                        default:
                            break;
                    }
                }
            }
        }
    }
}
