/*
 * Lists the outdoor log files of type mType found in mPath and merges in any upload state saved in
 * Realm. It then shows them through UploadOutdoorAdapter. Tapping a row opens its report. The
 * upload action copies the bean into a Bundle for LogFileUploadService, and a local broadcast
 * receiver feeds start, progress, error and success events back to the matching adapter rows. The
 * field list holds the full unfiltered set: search filters from it, swipeDelete removes from it,
 * and a project change empties it and rebuilds it from the new directory.
 */
package com.cyravel.android.inpno;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyravel.android.inpno.adapter.UploadOutdoorAdapter;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.receiver.OutdoorReceiver;
import com.cyravel.android.inpno.service.LogFileUploadService;
import com.cyravel.android.inpno.util.CSVUtil;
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
 * 室外日志上传
 */
public class OutdoorLogActivity extends BaseLogActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens on the outdoor upload action; its handlers forward upload events to the adapter.
        mReceiver = new UploadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyravel.android.inpno.receiver.upload.outdoor");
        Util.registerLocalReceiver(this, mReceiver, filter);
        mAdapter = new UploadOutdoorAdapter(this);

        mAdapter.setOnItemClickListener(new UploadOutdoorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OutdoorFileStateBean bean) {
                // Resolved against the current mPath, which changes when another project is
                // selected.
                File file = new File(mPath, bean.getFileName());

                // Only an existing regular file opens a report; otherwise a toast says the file is
                // wrong or missing.
                if (file.exists() && !file.isDirectory()) {
                    ParamBean paramBean = new ParamBean(file.getPath(), false);
                    viewReport(paramBean);
                    CSVUtil.get();
                } else {
                    ToastUtil.showToast(mContext, "文件错误或不存在");
                }

            }

            @Override
            public void upload(OutdoorFileStateBean bean) {
                // Builds a separate bean field by field, so the object put in the bundle is not
                // the one shown in the list; uploadSize is not among the copied fields.
                OutdoorFileStateBean data = new OutdoorFileStateBean();
                data.setCreateTime(bean.getCreateTime());
                data.setFileName(bean.getFileName());
                data.setStatus(bean.getStatus());
                data.setUpdateTime(bean.getUpdateTime());
                data.setProgress(bean.getProgress());
                data.setFileSize(bean.getFileSize());
                data.setProjectId(bean.getProjectId());
                data.setCities(bean.getCities());
                data.setDesc(bean.getDesc());
                data.setIntervalMs(bean.getIntervalMs());
                data.setOperatorId(bean.getOperatorId());
                data.setScene(bean.getScene());
                Bundle bundle = new Bundle();
                bundle.putSerializable("uploadBean", data);
                bundle.putString("TYPE", "OUTDOOR");

                LogFileUploadService.startUpload(mContext, bundle);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setRecyclerView(mRecyclerView);
        initData();
    }

    @Override
    protected void search(String searchKey) {
        // With no loaded files the search does nothing; an empty key restores the full list.
        if (null == list || list.isEmpty()) return;
        if (TextUtils.isEmpty(searchKey)) {
            mAdapter.setData(list);
        } else {
            List<OutdoorFileStateBean> newList = new ArrayList<>();

            for (OutdoorFileStateBean bean : list) {
                if (!TextUtils.isEmpty(bean.getFileName())) {
                    // All ".csv" occurrences are removed before a case-sensitive substring match,
                    // so "route.csv" matches the key "route" but not ".csv".
                    String fileName = bean.getFileName().replace(".csv", "");
                    if (fileName.contains(searchKey)) {
                        newList.add(bean);
                    }
                }
            }
            // No match clears the adapter instead of passing it an empty list.
            if (newList.isEmpty()) {
                mAdapter.clearData();
            } else {
                mAdapter.setData(newList);
            }
        }
    }

    @Override
    protected void onProjectSelected() {
        super.onProjectSelected();
        // The path is recomputed for the new project and the list emptied before reloading;
        // otherwise the new project's files would be appended to the old ones.
        mPath = Util.getOutdoorLogPath(this);
        clear();
        list.clear();
        initData();
    }

    @Override
    protected void initData() {
        initStatus();
        File directory = new File(mPath);
        // A missing directory shows the current list, which is empty after a project change.
        if (!directory.exists()) {
            mAdapter.setData(list);
        } else {
            File[] files = directory.listFiles();
            if (null != files && files.length != 0) {
                // Sorted before the walk, so rows appear in the order FileUtil.sortFilesByTime
                // produces.
                FileUtil.sortFilesByTime(files);

                //遍历文件
                for (File file : files) {
                    if (file.isFile()) {
                        if (file.getName().endsWith(mType)) {
                            OutdoorFileStateBean outdoorFileStateBean = new OutdoorFileStateBean();
                            outdoorFileStateBean.setFileName(file.getName());
                            Date date = new Date(file.lastModified());
                            // Times are always formatted in GMT+8 regardless of the device zone;
                            // for example lastModified 0 becomes "1970-01-01 08:00:00".
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                            outdoorFileStateBean.setCreateTime(format.format(date));
                            // Status "3" is the default for a file with no saved Realm record; a
                            // matching record below overwrites it.
                            outdoorFileStateBean.setStatus("3");
                            outdoorFileStateBean.setFileSize(file.length());
                            list.add(outdoorFileStateBean);
                        }
                    }
                }
                if (list.isEmpty()) {
                    mAdapter.setData(list);
                } else {
                    // Each stored record is copied out of Realm and located with indexOf, which
                    // relies on the bean's equals. On a match every listed field, including
                    // fileSize and createTime, is overwritten with the saved values, so they
                    // replace what the file system reported. Records with no file on disk are
                    // ignored.
                    RealmResults<OutdoorFileStateBean> all = realm.where(OutdoorFileStateBean.class)
                            .findAll();

                    for (OutdoorFileStateBean bean : all) {
                        OutdoorFileStateBean mBean = realm.copyFromRealm(bean);
                        int index = list.indexOf(mBean);
                        if (index >= 0) {
                            OutdoorFileStateBean dst = list.get(index);
                            dst.setStatus(mBean.getStatus());
                            dst.setProgress(mBean.getProgress());
                            dst.setUpdateTime(mBean.getUpdateTime());
                            dst.setUploadSize(mBean.getUploadSize());
                            dst.setFileSize(mBean.getFileSize());
                            dst.setFileName(mBean.getFileName());
                            dst.setCreateTime(mBean.getCreateTime());
                            dst.setScene(mBean.getScene());
                            dst.setOperatorId(mBean.getOperatorId());
                            dst.setIntervalMs(mBean.getIntervalMs());
                            dst.setDesc(mBean.getDesc());
                            dst.setCities(mBean.getCities());
                            dst.setProjectId(mBean.getProjectId());
                            list.set(index, dst);
                        }
                    }

                    mAdapter.setData(list);
                }
            } else {
                mAdapter.setData(list);
            }
        }
    }

    @Override
    protected void setData() {
    }

    private UploadReceiver mReceiver = null;
    private UploadOutdoorAdapter mAdapter = null;
    /**
     * Full set of loaded beans; the adapter may show only a filtered subset.
     */
    private List<OutdoorFileStateBean> list = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void swipeDelete(final int position) {
        // The position indexes the adapter's current, possibly filtered, data, so the bean is
        // taken from the adapter and removed from list by equality.
        OutdoorFileStateBean bean = mAdapter.getData().get(position);
        File outFile = new File(mPath, bean.getFileName());
        if (outFile.exists())
            outFile.delete();
        mAdapter.delete(position);
        list.remove(bean);
        // Every Realm record with this file name is removed, not just one.
        RealmResults<OutdoorFileStateBean> all = realm.where(OutdoorFileStateBean.class)
                .equalTo("fileName", bean.getFileName())
                .findAll();
        // A transaction is opened only if none is already open, so the commit below has one to
        // close.
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        for (OutdoorFileStateBean outdoorFileStateBean : all) {
            outdoorFileStateBean.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    @Override
    protected int getTitleResId() {
        return R.drawable.ab_outdoor_report;
    }

    /**
     * onComplete, onDelete and onStop only defer to the base receiver; the other handlers also
     * update the matching adapter row.
     */
    private class UploadReceiver extends OutdoorReceiver {
        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onDelete(OutdoorFileStateBean bundle) {
            super.onDelete(bundle);
        }

        @Override
        public void onError(OutdoorFileStateBean bundle, String result) {
            super.onError(bundle, result);
            mAdapter.updateError(bundle);
        }

        @Override
        public void onProgress(OutdoorFileStateBean bundle, int progress) {
            super.onProgress(bundle, progress);
            mAdapter.updateProgress(bundle, progress);
        }

        @Override
        public void onStart(OutdoorFileStateBean bundle) {
            super.onStart(bundle);
            mAdapter.updateWaiting(bundle);
        }

        @Override
        public void onStop(OutdoorFileStateBean bundle) {
            super.onStop(bundle);
        }

        @Override
        public void onSuccess(OutdoorFileStateBean bundle) {
            super.onSuccess(bundle);
            mAdapter.updateSuccess(bundle);
        }
    }
}
