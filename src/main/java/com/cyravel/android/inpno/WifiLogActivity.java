/*
 * Lists the WiFi test CSV files in the current project's log directory, merges each with a stored
 * picture path and with the upload state saved in Realm, and shows them through UploadWifiAdapter.
 * onCreate registers a local receiver for WiFi upload broadcasts, wires item clicks to the report
 * view and upload requests to LogFileUploadService, then loads the list. Upload events coming back
 * through the receiver update individual adapter rows. fileList keeps the full unfiltered list:
 * search shows subsets of it, a project change reloads it, and a swipe deletes the file together
 * with its Realm records.
 */
package com.cyravel.android.inpno;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyravel.android.inpno.adapter.UploadWifiAdapter;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.obj.WifiFileStateBean;
import com.cyravel.android.inpno.receiver.WifiReceiver;
import com.cyravel.android.inpno.service.LogFileUploadService;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;

import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * mPath, mType, mContext, mRecyclerView and realm are inherited from the base activity. mPath is
 * the directory being listed, and mType is the file-name suffix that is accepted.
 */
public class WifiLogActivity extends BaseLogActivity {
    private UploadReceiver mReceiver = null;
    private UploadWifiAdapter mAdapter = null;

    /**
     * Master list that search filters from. Lookups in it with indexOf and remove rely on
     * WifiFileStateBean.equals.
     */
    private List<WifiFileStateBean> fileList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new UploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one the upload side broadcasts, or no progress events
        // reach the adapter.
        intentFilter.addAction("com.cyravel.android.inpno.receiver.upload.wifi");
        Util.registerLocalReceiver(this, mReceiver, intentFilter);
        mAdapter = new UploadWifiAdapter(this);
        mAdapter.setOnItemClickListener(new UploadWifiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WifiFileStateBean item) {
                // The file is resolved against the current mPath, so a click on an item that was
                // deleted from disk or is a directory does nothing.
                File file = new File(mPath, item.getFileName());
                if (!file.exists() || file.isDirectory()) {
                    return;
                }
                ParamBean bean = new ParamBean(file.getPath(), true);
                viewWifiReport(bean);
            }

            @Override
            public void upload(WifiFileStateBean item) {
                // An upload is refused unless the item has an existing, non-directory image file.
                File imgFile = item.getImagePath() == null ? null : new File(item.getImagePath());
                if (imgFile == null || !imgFile.exists() || imgFile.isDirectory()) {
                    ToastUtil.showToast(mContext, "无图片信息，请重新测试");
                    return;
                }

                // A fresh bean carries only the fields copied below into the bundle; uploadSize is
                // not among them.
                WifiFileStateBean temp = new WifiFileStateBean();
                temp.setCreateTime(item.getCreateTime());
                temp.setFileName(item.getFileName());
                temp.setStatus(item.getStatus());
                temp.setUpdateTime(item.getUpdateTime());
                temp.setProgress(item.getProgress());
                temp.setFileSize(item.getFileSize());
                temp.setImagePath(item.getImagePath());
                temp.setTotalSize(item.getTotalSize());
                temp.setScene(item.getScene());
                temp.setProjectId(item.getProjectId());
                temp.setOperatorId(item.getOperatorId());
                temp.setDesc(item.getDesc());
                Bundle bundle = new Bundle();
                // The service reads the keys "uploadBean" and "TYPE" under these exact names.
                bundle.putSerializable("uploadBean", temp);
                bundle.putString("TYPE", "WIFI");
                LogFileUploadService.startUpload(mContext, bundle);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Runs after the adapter is created because initData ends by calling mAdapter.setData.
        initData();
    }


    @Override
    protected void search(String trim) {
        // With an empty master list the search leaves the adapter as it is. An empty query
        // restores the full list, and matching uses case-sensitive String.contains.
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(trim)) {
            mAdapter.setData(fileList);
        } else {
            List<WifiFileStateBean> searchList = new ArrayList<>();
            for (WifiFileStateBean item : fileList) {
                if (item.getFileName().contains(trim)) {
                    searchList.add(item);
                }
            }
            if (searchList.isEmpty()) {
                // No matches clears the adapter instead of passing an empty list.
                mAdapter.clearData();
            } else {
                mAdapter.setData(searchList);
            }
        }
    }


    @Override
    protected void onProjectSelected() {
        super.onProjectSelected();
        // The path must be switched before the reload. fileList is cleared first because initData
        // appends to it instead of replacing it.
        mPath = Util.getWifiLogPath(this);
        clear();
        fileList.clear();
        initData();
    }

    @Override
    protected void initData() {
        initStatus();
        File file = new File(mPath);
        // If the directory is missing or cannot be listed, the adapter gets the current fileList,
        // which is empty after a project change.
        if (!file.exists()) {
            mAdapter.setData(fileList);
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            mAdapter.setData(fileList);
            return;
        }
        // The file order set here becomes the display order, because fileList is filled in array
        // order.
        FileUtil.sortFilesByTime(files);
        ArrayList<PicConfigBean> picList = new ArrayList<>();
        // Picture configs are loaded only when mPath equals the indoor log path; otherwise picList
        // stays empty and no image path is set from it.
        if (mPath.equals(Util.getIndoorLogPath(this))) {
            RealmResults<PicConfigBean> result = realm.where(PicConfigBean.class).findAll();
            if (!result.isEmpty()) {
                for (PicConfigBean item : result) {
                    // Each Realm result is copied into a new plain bean through its constructor.
                    PicConfigBean bean = new PicConfigBean(item.getCsvName(), item.getPicPath(), item.getTime(), item.getSize());
                    picList.add(bean);
                }
            }
        }
        for (File csvFile : files) {
            if (!csvFile.isFile()) {
                continue;
            }
            // 删除空文件
            if (csvFile.length() == 0) {
                csvFile.delete();
                continue;
            }
            // Only files whose names end with mType are shown.
            if (!csvFile.getName().endsWith(mType)) {
                continue;
            }
            WifiFileStateBean bean = new WifiFileStateBean();
            bean.setFileName(csvFile.getName());
            Date date = new Date(csvFile.lastModified());
            // The timestamp is formatted in GMT+8 whatever the device time zone. For example,
            // lastModified 0 becomes "1970-01-01 08:00:00".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            bean.setCreateTime(dateFormat.format(date));
            bean.setFileSize(csvFile.length());
            // "3" is the status for any file without a stored Realm record; a matching record
            // overwrites it below.
            bean.setStatus("3");
            PicConfigBean picConfigBean = new PicConfigBean();
            picConfigBean.setCsvName(csvFile.getName());
            // The probe bean sets only csvName, so the match depends on PicConfigBean.equals
            // comparing that field.
            int i = picList.indexOf(picConfigBean);
            if (i >= 0) {
                PicConfigBean item = picList.get(i);
                bean.setImagePath(item.getPicPath());
            }
            fileList.add(bean);
        }
        // 用数据库中保存的上传状态覆盖文件列表中的对应项
        RealmResults<WifiFileStateBean> realmResult = realm.where(WifiFileStateBean.class).findAll();
        for (WifiFileStateBean item : realmResult) {
            // copyFromRealm gives a detached copy. Stored records with no matching file on disk
            // are skipped, and matched entries take every stored value, including fileSize,
            // createTime and imagePath, over what was read from disk.
            WifiFileStateBean temp = realm.copyFromRealm(item);
            int i = fileList.indexOf(temp);
            if (i >= 0) {
                WifiFileStateBean wifiFileStateBean = fileList.get(i);
                wifiFileStateBean.setStatus(temp.getStatus());
                wifiFileStateBean.setProgress(temp.getProgress());
                wifiFileStateBean.setUpdateTime(temp.getUpdateTime());
                wifiFileStateBean.setUploadSize(temp.getUploadSize());
                wifiFileStateBean.setFileSize(temp.getFileSize());
                wifiFileStateBean.setFileName(temp.getFileName());
                wifiFileStateBean.setCreateTime(temp.getCreateTime());
                wifiFileStateBean.setProjectId(temp.getProjectId());
                wifiFileStateBean.setDesc(temp.getDesc());
                wifiFileStateBean.setImagePath(temp.getImagePath());
                wifiFileStateBean.setScene(temp.getScene());
                wifiFileStateBean.setOperatorId(temp.getOperatorId());
                wifiFileStateBean.setTotalSize(temp.getTotalSize());
                fileList.set(i, wifiFileStateBean);
            }
        }
        mAdapter.setData(fileList);
    }


    /**
     * Empty on purpose; all loading happens in initData.
     */
    @Override
    protected void setData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }


    @Override
    protected int getTitleResId() {
        return R.drawable.ab_indoor_report;
    }


    /**
     * Every callback calls the WifiReceiver implementation first. Only start, progress, success
     * and error then update the adapter row; stop, delete, complete and receive do nothing more.
     */
    private class UploadReceiver extends WifiReceiver {
        @Override
        public void onSuccess(WifiFileStateBean bundle) {
            super.onSuccess(bundle);
            mAdapter.updateSuccess(bundle);
        }

        @Override
        public void onStop(WifiFileStateBean bundle) {
            super.onStop(bundle);
        }

        @Override
        public void onStart(WifiFileStateBean bundle) {
            super.onStart(bundle);
            mAdapter.updateWaiting(bundle);
        }

        @Override
        public void onProgress(WifiFileStateBean bundle, int progress) {
            super.onProgress(bundle, progress);
            mAdapter.updateProgress(bundle, progress);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }

        @Override
        public void onError(WifiFileStateBean bundle, String err) {
            super.onError(bundle, err);
            mAdapter.updateError(bundle);
        }

        @Override
        public void onDelete(WifiFileStateBean bundle) {
            super.onDelete(bundle);
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }
    }

    @Override
    protected void swipeDelete(int position) {
        // The position indexes the adapter's current data, which may be a search subset. The item
        // is then removed from fileList by equals, not by position.
        WifiFileStateBean item = mAdapter.getData().get(position);
        File file = new File(mPath, item.getFileName());
        if (file.exists()) {
            file.delete();
        }
        mAdapter.delete(position);
        fileList.remove(item);
        // Both queries run before the transaction and match on the file name, removing the upload
        // state and the picture config for that CSV.
        RealmResults<WifiFileStateBean> all = realm.where(WifiFileStateBean.class).equalTo("fileName", item.getFileName()).findAll();
        RealmResults<PicConfigBean> picAll = realm.where(PicConfigBean.class).equalTo("csvName", item.getFileName()).findAll();
        // A transaction is started only when one is not already open, and the commit below ends it
        // either way.
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        for (WifiFileStateBean bean : all) {
            bean.deleteFromRealm();
        }
        for (PicConfigBean bean : picAll) {
            bean.deleteFromRealm();
        }
        realm.commitTransaction();
    }
}
