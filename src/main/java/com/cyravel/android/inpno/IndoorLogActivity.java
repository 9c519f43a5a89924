/*
 * Lists the indoor log files found in the directory held in mPath and joins each one to its
 * picture path and its stored upload state from Realm. The user can open, search, upload or
 * swipe-delete the entries. onCreate registers UploadReceiver for the indoor upload broadcast,
 * wires the adapter callbacks, then calls initData to fill fileList. fileList is the full
 * unfiltered list; search narrows it only for display. Upload requests go to LogFileUploadService
 * as a Bundle, and broadcasts that reach UploadReceiver update the matching adapter rows.
 */
package com.cyravel.android.inpno;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyravel.android.inpno.adapter.UploadIndoorAdapter;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.obj.IndoorFileStateBean;
import com.cyravel.android.inpno.receiver.IndoorReceiver;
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
 * 室内日志
 */

public class IndoorLogActivity extends BaseLogActivity {


    private UploadReceiver mReceiver = null;
    private UploadIndoorAdapter mAdapter = null;
    /**
     * Full list built by initData; search shows filtered copies of it, and swipeDelete removes
     * entries so later searches do not bring deleted files back.
     */
    private List<IndoorFileStateBean> fileList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReceiver = new UploadReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action reach UploadReceiver, so any sender must use the
        // same string.
        filter.addAction("com.cyravel.android.inpno.receiver.upload.indoor");
        Util.registerLocalReceiver(this, mReceiver, filter);

        mAdapter = new UploadIndoorAdapter(this);
        mAdapter.setOnItemClickListener(new UploadIndoorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IndoorFileStateBean bigFileInfo) {
                // The bean holds only a name, so the path is rebuilt against the current mPath; a
                // report opens only for an existing regular file.
                File file = new File(mPath, bigFileInfo.getFileName());
                if (file.exists() && !file.isDirectory()) {
                    ParamBean paramBean = new ParamBean(file.getPath(), true);
                    viewReport(paramBean);
                }
            }

            @Override
            public void upload(IndoorFileStateBean indoorFileStateBean) {
                //Determine whether there is a picture
                File imagefile = indoorFileStateBean.getImagePath() == null ? null : new File(indoorFileStateBean.getImagePath());
                // An upload needs the test picture on disk; a null path, a missing file or a
                // directory all fall to the toast below.
                if (imagefile != null && imagefile.exists() && !imagefile.isDirectory()) {
                    // A new bean is filled field by field so the Bundle carries a separate object
                    // rather than the adapter's row item.
                    IndoorFileStateBean stateBean = new IndoorFileStateBean();
                    stateBean.setCreateTime(indoorFileStateBean.getCreateTime());
                    stateBean.setFileName(indoorFileStateBean.getFileName());
                    stateBean.setStatus(indoorFileStateBean.getStatus());
                    stateBean.setUpdateTime(indoorFileStateBean.getUpdateTime());
                    stateBean.setProgress(indoorFileStateBean.getProgress());
                    stateBean.setFileSize(indoorFileStateBean.getFileSize());
                    stateBean.setImagePath(indoorFileStateBean.getImagePath());
                    stateBean.setTotalSize(indoorFileStateBean.getTotalSize());
                    stateBean.setScene(indoorFileStateBean.getScene());
                    stateBean.setProjectId(indoorFileStateBean.getProjectId());
                    stateBean.setOperatorId(indoorFileStateBean.getOperatorId());
                    stateBean.setDesc(indoorFileStateBean.getDesc());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("uploadBean", stateBean);
                    // TYPE tells LogFileUploadService which kind of log the bundled bean
                    // describes.
                    bundle.putString("TYPE", "INDOOR");
                    LogFileUploadService.startUpload(mContext, bundle);
                } else {
                    ToastUtil.showToast(mContext, "无图片信息，请重新测试");
                }

            }


        });
        mRecyclerView.setAdapter(mAdapter);

        initData();
    }

    @Override
    protected void search(String searchKey) {
        // Returns without touching the adapter when nothing has been loaded yet.
        if (fileList == null || fileList.isEmpty()) return;
        if (TextUtils.isEmpty(searchKey)) {
            mAdapter.setData(fileList);
        } else {
            List<IndoorFileStateBean> files = new ArrayList<>();
            for (IndoorFileStateBean fileStateBean : fileList) {
                // String.contains is case-sensitive, so a key of "abc" does not match a file named
                // "ABC.csv".
                if (fileStateBean.getFileName().contains(searchKey)) {
                    files.add(fileStateBean);
                }
            }
            // With no matches the list is cleared instead of being given an empty list.
            if (files.isEmpty()) {
                mAdapter.clearData();
            } else {
                mAdapter.setData(files);
            }
        }
    }

    @Override
    protected void onProjectSelected() {
        super.onProjectSelected();
        // The project change may move the log directory, so the path is read again before the list
        // is rebuilt.
        mPath = Util.getIndoorLogPath(this);
        clear();
        // initData only appends to fileList, so it must be emptied first or every file would be
        // listed twice.
        fileList.clear();
        initData();
    }

    @Override
    protected void initData() {
        initStatus();

        File sFile = new File(mPath);

        // A missing directory or an unreadable listing still pushes the current, usually empty,
        // list so the adapter shows no stale rows.
        if (!sFile.exists()) {
            mAdapter.setData(fileList);
            return;
        }

        File[] files = sFile.listFiles();
        if (null == files) {
            mAdapter.setData(fileList);
            return;
        }
        // The sorted order of the files array becomes the display order, because beans are
        // appended in this sequence.
        FileUtil.sortFilesByTime(files);

        ArrayList<PicConfigBean> picConfigFiles = new ArrayList<>();
        // Picture links are loaded only when mPath is the indoor log directory; for any other path
        // no entry gets an image path from this step.
        if (mPath.equals(Util.getIndoorLogPath(this))) {

            RealmResults<PicConfigBean> picConfigBeans = realm.where(PicConfigBean.class).findAll();
            if (!picConfigBeans.isEmpty()) {
                for (PicConfigBean configBean : picConfigBeans) {
                    // Each Realm row is copied into a plain bean so the list stays usable outside
                    // Realm.
                    picConfigFiles.add(new PicConfigBean(configBean.getCsvName(), configBean.getPicPath(), configBean.getTime(), configBean.getSize()));
                }
            }
        }


        for (File file : files) {
            if (file.isFile()) {
                // Zero-length files are deleted from disk instead of being listed.
                if (file.length() == 0) {
                    file.delete();
                } else {
                    // Only names ending in the suffix held in mType are listed; other non-empty
                    // files stay on disk but are skipped.
                    if (file.getName().endsWith(mType)) {
                        IndoorFileStateBean bean = new IndoorFileStateBean();
                        bean.setFileName(file.getName());
                        Date date = new Date(file.lastModified());

                        // The time is always rendered in GMT+8 as yyyy-MM-dd HH:mm:ss, whatever
                        // the device time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                        String dateStr = simpleDateFormat.format(date);
                        bean.setCreateTime(dateStr);
                        bean.setFileSize(file.length());
                        // Every file found on disk starts with status "3"; a stored Realm record
                        // for the same file replaces it below.
                        bean.setStatus("3");
                        PicConfigBean picConfigBean = new PicConfigBean();
                        picConfigBean.setCsvName(file.getName());
                        // The probe carries only the file name, so whether a picture is found
                        // depends on what PicConfigBean.equals compares.
                        int index = picConfigFiles.indexOf(picConfigBean);
                        if (index >= 0) {
                            PicConfigBean config = picConfigFiles.get(index);
                            bean.setImagePath(config.getPicPath());
                        }
                        fileList.add(bean);
                    }
                }
            }
        }

        // Stored upload records overwrite the disk-derived fields of matching entries; records
        // with no matching file on disk are ignored.
        RealmResults<IndoorFileStateBean> indoorFileStateBeans = realm.where(IndoorFileStateBean.class).findAll();

        for (IndoorFileStateBean fileStateBean : indoorFileStateBeans) {
            // A detached copy is compared and read so the list never holds live Realm objects.
            IndoorFileStateBean indoorFileStateBean = realm.copyFromRealm(fileStateBean);
            int index = fileList.indexOf(indoorFileStateBean);
            if (index >= 0) {
                IndoorFileStateBean providerLogBean = fileList.get(index);
                providerLogBean.setStatus(indoorFileStateBean.getStatus());
                providerLogBean.setProgress(indoorFileStateBean.getProgress());
                providerLogBean.setUpdateTime(indoorFileStateBean.getUpdateTime());
                providerLogBean.setUploadSize(indoorFileStateBean.getUploadSize());
                providerLogBean.setFileSize(indoorFileStateBean.getFileSize());
                providerLogBean.setFileName(indoorFileStateBean.getFileName());
                providerLogBean.setCreateTime(indoorFileStateBean.getCreateTime());
                providerLogBean.setProjectId(indoorFileStateBean.getProjectId());
                providerLogBean.setDesc(indoorFileStateBean.getDesc());
                // This replaces the image path taken from the picture link table, even with a null
                // one stored in the record.
                providerLogBean.setImagePath(indoorFileStateBean.getImagePath());
                providerLogBean.setScene(indoorFileStateBean.getScene());
                providerLogBean.setOperatorId(indoorFileStateBean.getOperatorId());
                providerLogBean.setTotalSize(indoorFileStateBean.getTotalSize());
                fileList.set(index, providerLogBean);
            }
        }
        mAdapter.setData(fileList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void swipeDelete(int position) {
        // The position indexes the adapter's current, possibly filtered, data rather than
        // fileList.
        IndoorFileStateBean bean = (IndoorFileStateBean) mAdapter.getData().get(position);
        File file = new File(mPath, bean.getFileName());
        if (file.exists()) {
            file.delete();
        }
        mAdapter.delete(position);
        fileList.remove(bean);

        // Both queries match by file name, so every record and picture link for that file is
        // removed.
        RealmResults<IndoorFileStateBean> realmResults = realm.where(IndoorFileStateBean.class).
                equalTo("fileName", bean.getFileName()).findAll();
        RealmResults<PicConfigBean> picConfigBeans = realm.where(PicConfigBean.class).
                equalTo("csvName", bean.getFileName()).findAll();
        // A new transaction is begun unless one is already open, and the commit below ends it.
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        for (IndoorFileStateBean stateBean : realmResults) {
            stateBean.deleteFromRealm();
        }

        for (PicConfigBean configBean : picConfigBeans) {
            configBean.deleteFromRealm();
        }

        realm.commitTransaction();
    }

    @Override
    protected int getTitleResId() {
        return R.drawable.ab_indoor_report;
    }

    /**
     * Each upload event is passed to IndoorReceiver first, then the matching adapter row is
     * updated; onStop, onDelete and onComplete only pass the event on.
     */
    private class UploadReceiver extends IndoorReceiver {

        @Override
        public void onSuccess(IndoorFileStateBean bigUploadStateBean) {
            super.onSuccess(bigUploadStateBean);
            mAdapter.updateSuccess(bigUploadStateBean);
        }

        @Override
        public void onStop(IndoorFileStateBean bigUploadStateBean) {
            super.onStop(bigUploadStateBean);
        }

        @Override
        public void onStart(IndoorFileStateBean bigUploadStateBean) {
            super.onStart(bigUploadStateBean);
            mAdapter.updateWaiting(bigUploadStateBean);
        }

        @Override
        public void onProgress(IndoorFileStateBean bigUploadStateBean, int progress) {
            super.onProgress(bigUploadStateBean, progress);
            mAdapter.updateProgress(bigUploadStateBean, progress);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }

        @Override
        public void onError(IndoorFileStateBean bigUploadStateBean, String error) {
            super.onError(bigUploadStateBean, error);
            mAdapter.updateError(bigUploadStateBean);
        }

        @Override
        public void onDelete(IndoorFileStateBean bigUploadStateBean) {
            super.onDelete(bigUploadStateBean);
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }
    }
}
