/*
 * Queues and uploads three kinds of log file (outdoor, indoor and wifi) and keeps each file's
 * upload state in Realm records. startUpload hands a bundle to onStartCommand, which reads the
 * kind and record from it. If fewer than maxTask records of that kind are marked in progress, the
 * upload starts at once; otherwise the record is stored as queued with the current time. Each
 * upload task's result listener writes progress to the record, deletes it on success or marks it
 * stopped on error, and then calls the kind's handleNext method to start the oldest queued record.
 * Every change is broadcast on the kind's own action, and one Realm instance, opened in onCreate
 * and closed in onDestroy, is shared by all these steps.
 */
package com.cyravel.android.inpno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyravel.android.inpno.MainApp;
import com.cyravel.android.inpno.obj.IndoorFileStateBean;
import com.cyravel.android.inpno.obj.LogNetResultBean;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.obj.WifiFileStateBean;
import com.cyravel.android.inpno.task.UploadIndoorTask;
import com.cyravel.android.inpno.task.UploadRoadTask;
import com.cyravel.android.inpno.task.UploadWifiIndoorTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.Util;
import com.lzy.okgo.model.Progress;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;

/**
 * 日志上传Service
 */

public class LogFileUploadService extends Service {

    /**
     * Intent actions for the broadcasts, one per upload kind, so a receiver tells the kinds apart
     * by action alone.
     */
    public static final String BROADCAST_ACTION_OUTDOOR = "com.cyravel.android.inpno.receiver.upload.outdoor";
    public static final String BROADCAST_ACTION_INDOOR = "com.cyravel.android.inpno.receiver.upload.indoor";
    public static final String BROADCAST_ACTION_WIFI = "com.cyravel.android.inpno.receiver.upload.wifi";

    /**
     * Status codes. Realm records keep them as decimal strings, so STATUS_IN_PROGRESS is stored as
     * "1" and all Realm queries compare against STATUS_x + "". Broadcasts put the same codes as
     * int extras under STATUS.
     */
    public static final int STATUS_WAITING = -1;
    public static final int STATUS_TASK_START = 0;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_DELETE = 5;
    public static final int STATUS_COMPLETE = 6;

    /**
     * Key of the Bundle extra that startUpload attaches; onStartCommand reads TYPE and UPLOAD_BEAN
     * out of that bundle.
     */
    public static final String UPLOAD_TASK = "uploadTask";
    /**
     * Ids given to the upload tasks so that each listener can drop a callback whose task does not
     * carry its own id.
     */
    private static final int TASK_ID_UPLOAD_OUTDOOR = 0x101;
    private static final int TASK_ID_UPLOAD_INDOOR = 0x102;
    private static final int TASK_ID_UPLOAD_WIFI = 0x103;

    /**
     * Keys and values for intent and bundle extras. DATA carries the record, STATUS an int status
     * and PROGRESS a 0–100 percentage, and TYPE takes OUTDOOR, INDOOR or WIFI.
     */
    public static final String ERROR = "error";
    public static final String PROGRESS = "progress";
    public static final String STATUS = "status";
    public static final String DATA = "data";
    public static final String TYPE = "TYPE";
    public static final String OUTDOOR = "OUTDOOR";
    public static final String INDOOR = "INDOOR";
    public static final String WIFI = "WIFI";
    public static final String UPLOAD_BEAN = "uploadBean";
    public static final String StopUpload = "StopUpload";

    /**
     * The single Realm instance used by every query and transaction below, from onCreate until
     * onDestroy closes it.
     */
    private Realm realm;
    /**
     * Kind of the command being handled; it is written and read only inside onStartCommand.
     */
    private String type;
    /**
     * Cap on records of one kind that are marked in progress. It is checked per kind, so up to
     * three outdoor, three indoor and three wifi uploads can run together.
     */
    private int maxTask = 3;

    /**
     * Public accessors for the broadcast actions, used to build the outgoing intents.
     */
    public static String getOutdoorAction() {
        return BROADCAST_ACTION_OUTDOOR;
    }

    public static String getIndoorAction() {
        return BROADCAST_ACTION_INDOOR;
    }

    public static String getWifiAction() {
        return BROADCAST_ACTION_WIFI;
    }

    /**
     * Realm.getDefaultInstance opens the instance that every helper here relies on, so it has to
     * run before any command is handled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化Realm访问
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; each getDefaultInstance call has to be paired
        // with one close.
        realm.close();
    }

    /**
     * Routes one start command. A StopUpload action stops the service. Any other command adds the
     * record from the bundle to its kind, either uploading it now or queueing it behind the
     * in-progress cap.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can call with a null intent when it restarts the service. There is no bundle
        // to read then, so nothing is queued.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        // 停止任务
        if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(StopUpload)) {
            // This branch only runs when the StopUpload action comes in through startService.
            // stopUpload itself calls stopService, which ends the service without calling
            // onStartCommand.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // 响应启动任务
        Bundle bundle = intent.getBundleExtra(UPLOAD_TASK);
        // The record arrives as a Serializable extra, so it is a detached object that can be
        // changed with setters outside a Realm transaction.
        type = bundle.getString(TYPE);
        // 加入道路状况检测任务
        if (!TextUtils.isEmpty(type) && type.equals(OUTDOOR)) {
            OutdoorFileStateBean bean = (OutdoorFileStateBean) bundle.getSerializable(UPLOAD_BEAN);
            // The number of stored outdoor records with status "1" is how many outdoor uploads
            // count as running.
            RealmResults<OutdoorFileStateBean> all = realm.where(OutdoorFileStateBean.class).equalTo("status", STATUS_IN_PROGRESS + "").findAll();
            if (bean != null) {
                // For example, with two outdoor records in progress the new one starts at once.
                // With three, it is stored as queued instead.
                if (all.size() < maxTask) {
                    bean.setStatus(STATUS_IN_PROGRESS + "");
                    updateOutdoorRealm(bean);
                    broadcastOutdoorProgress(0, bean);
                    uploadOutdoorFile(bean);
                } else {
                    // Queued records keep status "0", and updateTime is set to now so that
                    // handleNextOutdoor picks the oldest by ascending updateTime.
                    bean.setStatus(STATUS_TASK_START + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    updateOutdoorRealm(bean);
                    broadcastOutdoorStart(bean);
                }
            }
        } else if (type.equals(WIFI)) {
            // 加入指纹库检测任务
            WifiFileStateBean bean = (WifiFileStateBean) bundle.getSerializable(UPLOAD_BEAN);
            // The same count and cap as the outdoor branch, applied to wifi records only.
            RealmResults<WifiFileStateBean> all = realm.where(WifiFileStateBean.class).equalTo("status", STATUS_IN_PROGRESS + "").findAll();
            if (bean != null) {
                if (all.size() < maxTask) {
                    bean.setStatus(STATUS_IN_PROGRESS + "");
                    updateWifiRealm(bean);
                    broadcastWifiProgress(0, bean);
                    uploadWifiFile(bean);
                } else {
                    bean.setStatus(STATUS_TASK_START + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    updateWifiRealm(bean);
                    broadcastWifiStart(bean);
                }
            }
        } else {
            // 加入室内检测任务
            IndoorFileStateBean bean = (IndoorFileStateBean) bundle.getSerializable(UPLOAD_BEAN);
            // The indoor branch, with the same count and cap as the others applied to indoor
            // records.
            RealmResults<IndoorFileStateBean> all = realm.where(IndoorFileStateBean.class).equalTo("status", STATUS_IN_PROGRESS + "").findAll();
            if (bean != null) {
                if (all.size() < maxTask) {
                    bean.setStatus(STATUS_IN_PROGRESS + "");
                    updateIndoorRealm(bean);
                    broadcastIndoorProgress(0, bean);
                    uploadIndoorFile(bean);
                } else {
                    bean.setStatus(STATUS_TASK_START + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    updateIndoorRealm(bean);
                    broadcastIndoorStart(bean);
                }
            }
        }

        // The return value of Service.onStartCommand decides whether the system restarts the
        // service after it is killed; that restart is what delivers the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    /** 户外Outdoor文件上传 */
    private void uploadOutdoorFile(OutdoorFileStateBean bean) {
        // A missing file, or a name that resolves to a directory, is skipped without any
        // broadcast. The stored record is marked as stopped, and the next queued upload is tried
        // instead.
        File file = new File(Util.getOutdoorLogPath(this), bean.getFileName());

        // handle if this file not exists or is directory.
        if (!file.exists() || file.isDirectory()) {
            bean.setStatus(STATUS_STOP + "");
            bean.setUpdateTime(System.currentTimeMillis());
            updateOutdoorRealm(bean);
            handleNextOutdoor();
            return;
        }
        // The outdoor upload sends the log file together with the interval, project, description,
        // operator, scene and cities stored in the record.
        UploadRoadTask task = new UploadRoadTask(file,
                bean.getIntervalMs(),
                bean.getProjectId(),
                bean.getDesc(),
                bean.getOperatorId(),
                bean.getScene(),
                bean.getCities());
        task.setId(TASK_ID_UPLOAD_OUTDOOR);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {

            @Override
            public void onResult(CyravelNetTask task, CyravelNetResult result) {
                // A null result leaves the record untouched, so it stays in progress until a later
                // callback arrives.
                if (task.getId() != TASK_ID_UPLOAD_OUTDOOR) return;
                if (result == null) return;

                // upload success
                if (result.isSuccess()) {
                    // On success the status and time are set only on the detached bean that goes
                    // out in the success broadcast. The stored records for this file name are
                    // deleted.
                    bean.setStatus(STATUS_SUCCESS + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    // Deleting first takes this record out of the in-progress count, so
                    // handleNextOutdoor sees a free slot.
                    deleteOutdoorRealm(bean);

                    // handle next and broadcast
                    handleNextOutdoor();
                    // handleNextOutdoor runs first, so the next file's progress-0 broadcast goes
                    // out before this file's success broadcast.
                    broadcastOutdoorSuccess(bean);
                    return;
                }

                // update realm and broadcast progress
                if (result.getData() instanceof LogNetResultBean) {
                    // Any non-success result whose data is a LogNetResultBean is treated as
                    // progress. Any other non-success result is treated as an error.
                    LogNetResultBean bean1 = (LogNetResultBean) result.getData();
                    Progress progress = bean1.getProgress();
                    // Multiplying before dividing keeps the integer percentage precise. For
                    // example, currentSize 512000 and totalSize 2048000 give 51200000 / 2048000 =
                    // 25.
                    int p = (int) (progress.currentSize * 100 / progress.totalSize);
                    bean.setProgress(p);
                    updateOutdoorRealm(bean);
                    broadcastOutdoorProgress(p, bean);
                } else {
                    // otherwise error, stop this task and broadcast
                    bean.setStatus(STATUS_STOP + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    // On error the record is stored as stopped with upload size 0. Leaving status
                    // "1" frees a slot for handleNextOutdoor.
                    bean.setUploadSize(0);
                    updateOutdoorRealm(bean);

                    // handle next and broadcast
                    handleNextOutdoor();
                    // broadcastOutdoorError calls stopForeground(false) before it sends.
                    broadcastOutdoorError(bean);
                }
            }
        });
        task.execute();
    }

    /** 室内Indoor文件上传 */
    private void uploadIndoorFile(IndoorFileStateBean bean) {
        // Indoor uploads follow the same flow as outdoor ones. A missing or directory log file is
        // marked stopped and the next queued indoor record is tried, with no broadcast.
        File file = new File(Util.getIndoorLogPath(this), bean.getFileName());
        // handle if this file not exists or is directory.
        if (!file.exists() || file.isDirectory()) {
            bean.setStatus(STATUS_STOP + "");
            bean.setUpdateTime(System.currentTimeMillis());
            updateIndoorRealm(bean);
            handleNextIndoor();
            return;
        }

        // deal with imagePath maybe not exists.
        File iFile = new File(bean.getImagePath());
        // The image is optional. The second array slot is null unless the record's image path
        // names an existing regular file.
        File files = iFile.exists() && !iFile.isDirectory() ? iFile : null;

        // The task gets the log file and image plus the project, description, operator and scene
        // from the record.
        UploadIndoorTask task = new UploadIndoorTask(new File[]{file, files},
                bean.getProjectId(),
                bean.getDesc(),
                bean.getOperatorId(),
                bean.getScene());
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        task.setId(TASK_ID_UPLOAD_INDOOR);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {

            @Override
            public void onResult(CyravelNetTask task, CyravelNetResult result) {
                // Callbacks from a task with another id, and null results, are ignored.
                if (task.getId() != TASK_ID_UPLOAD_INDOOR) return;
                if (result == null) return;

                // upload success
                if (result.isSuccess()) {
                    bean.setStatus(STATUS_SUCCESS + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    // Removes every indoor record with this file name, which drops it from the
                    // in-progress count before handleNextIndoor checks the cap.
                    deleteIndoorRealm(bean);

                    // handle next and broadcast
                    handleNextIndoor();
                    broadcastIndoorSuccess(bean);
                    return;
                }

                // update realm and broadcast progress
                if (result.getData() instanceof LogNetResultBean) {
                    LogNetResultBean bean1 = (LogNetResultBean) result.getData();
                    Progress progress = bean1.getProgress();
                    // The same integer percentage as in the outdoor upload, written to the record
                    // and broadcast.
                    int p = (int) (progress.currentSize * 100 / progress.totalSize);
                    bean.setProgress(p);
                    updateIndoorRealm(bean);
                    broadcastIndoorProgress(p, bean);
                } else {
                    // otherwise error, stop this task and broadcast
                    bean.setStatus(STATUS_STOP + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    // The indoor error path: stopped, upload size reset, then the next queued
                    // indoor record, then the error broadcast.
                    bean.setUploadSize(0);
                    updateIndoorRealm(bean);

                    // handle next and broadcast
                    handleNextIndoor();
                    broadcastIndoorError(bean);
                }
            }
        });
        task.execute();
    }

    /** 指纹库文件 */
    private void uploadWifiFile(WifiFileStateBean bean) {
        // Wifi uploads mirror the indoor flow, with records under the wifi log path.
        File file = new File(Util.getWifiLogPath(this), bean.getFileName());
        // handle if this file not exists or is directory.
        if (!file.exists() || file.isDirectory()) {
            bean.setStatus(STATUS_STOP + "");
            bean.setUpdateTime(System.currentTimeMillis());
            updateWifiRealm(bean);
            handleNextWifi();
            return;
        }

        // deal with imagePath maybe not exists.
        File iFile = new File(bean.getImagePath());
        // As with indoor uploads, the image slot is null when the image path is not an existing
        // regular file.
        File files = iFile.exists() && !iFile.isDirectory() ? iFile : null;

        // The wifi task takes no operator id, only the project, description and scene.
        UploadWifiIndoorTask task = new UploadWifiIndoorTask(new File[]{file, files},
                bean.getProjectId(),
                bean.getDesc(),
                bean.getScene());
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        task.setId(TASK_ID_UPLOAD_WIFI);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {

            @Override
            public void onResult(CyravelNetTask task, CyravelNetResult result) {
                // Callbacks from a task with another id, and null results, are ignored.
                if (task.getId() != TASK_ID_UPLOAD_WIFI) return;
                if (result == null) return;

                // upload success
                if (result.isSuccess()) {
                    bean.setStatus(STATUS_SUCCESS + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    // Removes every stored wifi record with this file name before the next queued
                    // one is looked up.
                    deleteWifiRealm(bean);

                    // handle next and broadcast
                    handleNextWifi();
                    broadcastWifiSuccess(bean);
                    return;
                }

                // update realm and broadcast progress
                if (result.getData() instanceof LogNetResultBean) {
                    LogNetResultBean bean1 = (LogNetResultBean) result.getData();
                    Progress progress = bean1.getProgress();
                    // Percentage of bytes sent, computed as in the outdoor upload.
                    int p = (int) (progress.currentSize * 100 / progress.totalSize);
                    bean.setProgress(p);
                    updateWifiRealm(bean);
                    broadcastWifiProgress(p, bean);
                } else {
                    // otherwise error, stop this task and broadcast
                    bean.setStatus(STATUS_STOP + "");
                    bean.setUpdateTime(System.currentTimeMillis());
                    // The wifi error path resets the upload size and stores the record as stopped.
                    bean.setUploadSize(0);
                    updateWifiRealm(bean);

                    // handle next and broadcast
                    handleNextWifi();
                    broadcastWifiError(bean);
                }
            }
        });
        task.execute();
    }

    /**
     * Writes the bean into Realm with copyToRealmOrUpdate, which replaces the stored object that
     * has the same primary key.
     */
    private void updateOutdoorRealm(OutdoorFileStateBean bean) {
        // Realm transactions do not nest. If one is already open it is reused, and the commit
        // below ends it.
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        // The bean passed in stays detached, so later setters on it change nothing stored until
        // this method is called again.
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
    }

    /**
     * Deletes matches by file name rather than by the object passed in, so every stored outdoor
     * record with that name goes.
     */
    private void deleteOutdoorRealm(OutdoorFileStateBean bean) {
        RealmResults<OutdoorFileStateBean> results = realm.where(OutdoorFileStateBean.class)
                .equalTo("fileName", bean.getFileName())
                .findAll();
        // The same rule as in the update helpers: reuse an open transaction or begin one, then
        // commit.
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        for (OutdoorFileStateBean b :
                results) {
            // deleteFromRealm has to run inside the write transaction begun above.
            b.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * The indoor twin of deleteOutdoorRealm: every indoor record with the same file name is
     * deleted in one transaction.
     */
    private void deleteIndoorRealm(IndoorFileStateBean bean) {
        RealmResults<IndoorFileStateBean> results = realm.where(IndoorFileStateBean.class)
                .equalTo("fileName", bean.getFileName())
                .findAll();
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        for (IndoorFileStateBean b :
                results) {
            b.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * The indoor twin of updateOutdoorRealm.
     */
    private void updateIndoorRealm(IndoorFileStateBean bean) {
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
    }

    /**
     * The wifi twin of deleteOutdoorRealm.
     */
    private void deleteWifiRealm(WifiFileStateBean bean) {
        RealmResults<WifiFileStateBean> results = realm.where(WifiFileStateBean.class)
                .equalTo("fileName", bean.getFileName())
                .findAll();
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        for (WifiFileStateBean b :
                results) {
            b.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * The wifi twin of updateOutdoorRealm.
     */
    private void updateWifiRealm(WifiFileStateBean bean) {
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
    }

    /**
     * Each broadcast starts from a fresh intent carrying only its kind's action; the callers add
     * the extras.
     */
    private Intent getOutdoorIntent() {
        return new Intent(LogFileUploadService.getOutdoorAction());
    }

    private Intent getIndoorIntent() {
        return new Intent(LogFileUploadService.getIndoorAction());
    }

    private Intent getWifiIntent() {
        return new Intent(LogFileUploadService.getWifiAction());
    }

    /**
     * Starts at most one queued outdoor upload, and only if fewer than maxTask outdoor records are
     * in progress. It runs after each outdoor upload is stopped, deleted or ends in error, so the
     * queue drains one file per finished upload.
     */
    private void handleNextOutdoor() {
        RealmResults<OutdoorFileStateBean> all = realm.where(OutdoorFileStateBean.class).equalTo("status", STATUS_IN_PROGRESS + "").findAll();
        if (all.size() < maxTask) {
            RealmResults<OutdoorFileStateBean> results = realm.where(OutdoorFileStateBean.class)
                    .equalTo("status", STATUS_TASK_START + "")
                    .findAllSorted("updateTime", Sort.ASCENDING);
            // With nothing queued, updateSuccess leaves the foreground state and removes the
            // notification.
            if (results.isEmpty()) {
                updateSuccess();
            } else {
                // Sorting by ascending updateTime makes this the record that was queued earliest.
                OutdoorFileStateBean b = results.get(0);
                if (b != null && !TextUtils.isEmpty(b.getFileName())) {
                    // Fields are copied into a new detached bean, because the upload callbacks
                    // later call setters on it outside any transaction. The Realm-managed record b
                    // would only allow that inside one.
                    OutdoorFileStateBean bean = new OutdoorFileStateBean();
                    bean.setUploadSize(b.getUploadSize());
                    // updateTime keeps the queued value. Only the status changes to "1".
                    bean.setUpdateTime(b.getUpdateTime());
                    bean.setStatus(STATUS_IN_PROGRESS + "");
                    bean.setProgress(b.getProgress());
                    bean.setFileSize(b.getFileSize());
                    bean.setFileName(b.getFileName());
                    bean.setCreateTime(b.getCreateTime());
                    bean.setProjectId(b.getProjectId());
                    bean.setCities(b.getCities());
                    bean.setDesc(b.getDesc());
                    bean.setIntervalMs(b.getIntervalMs());
                    bean.setOperatorId(b.getOperatorId());
                    bean.setScene(b.getScene());
                    // Stored as in progress at once, as onStartCommand does, so the next finished
                    // upload does not start this one again.
                    updateOutdoorRealm(bean);
                    broadcastOutdoorProgress(0, bean);
                    uploadOutdoorFile(bean);
                }
            }
        }
    }

    /**
     * The indoor twin of handleNextOutdoor. The copy carries the image path, but not the interval
     * or cities fields.
     */
    private void handleNextIndoor() {
        RealmResults<IndoorFileStateBean> all = realm.where(IndoorFileStateBean.class).equalTo("status", STATUS_IN_PROGRESS + "").findAll();
        if (all.size() < maxTask) {
            RealmResults<IndoorFileStateBean> results = realm.where(IndoorFileStateBean.class)
                    .equalTo("status", STATUS_TASK_START + "")
                    .findAllSorted("updateTime", Sort.ASCENDING);
            if (results.isEmpty()) {
                updateSuccess();
            } else {
                IndoorFileStateBean b = results.get(0);
                if (b != null && !TextUtils.isEmpty(b.getFileName())) {
                    IndoorFileStateBean bean = new IndoorFileStateBean();
                    bean.setUploadSize(b.getUploadSize());
                    bean.setUpdateTime(b.getUpdateTime());
                    bean.setStatus(STATUS_IN_PROGRESS + "");
                    bean.setProgress(b.getProgress());
                    bean.setFileSize(b.getFileSize());
                    bean.setFileName(b.getFileName());
                    bean.setCreateTime(b.getCreateTime());
                    bean.setImagePath(b.getImagePath());
                    bean.setScene(b.getScene());
                    bean.setProjectId(b.getProjectId());
                    bean.setOperatorId(b.getOperatorId());
                    bean.setDesc(b.getDesc());
                    updateIndoorRealm(bean);
                    broadcastIndoorProgress(0, bean);
                    uploadIndoorFile(bean);
                }
            }
        }
    }

    /**
     * The wifi twin of handleNextIndoor, using the same fields, cap and oldest-first order for
     * wifi records.
     */
    private void handleNextWifi() {
        RealmResults<WifiFileStateBean> all = realm.where(WifiFileStateBean.class).equalTo("status", STATUS_IN_PROGRESS + "").findAll();
        if (all.size() < maxTask) {
            RealmResults<WifiFileStateBean> results = realm.where(WifiFileStateBean.class)
                    .equalTo("status", STATUS_TASK_START + "")
                    .findAllSorted("updateTime", Sort.ASCENDING);
            if (results.isEmpty()) {
                updateSuccess();
            } else {
                WifiFileStateBean b = results.get(0);
                if (b != null && !TextUtils.isEmpty(b.getFileName())) {
                    WifiFileStateBean bean = new WifiFileStateBean();
                    bean.setUploadSize(b.getUploadSize());
                    bean.setUpdateTime(b.getUpdateTime());
                    bean.setStatus(STATUS_IN_PROGRESS + "");
                    bean.setProgress(b.getProgress());
                    bean.setFileSize(b.getFileSize());
                    bean.setFileName(b.getFileName());
                    bean.setCreateTime(b.getCreateTime());
                    bean.setImagePath(b.getImagePath());
                    bean.setScene(b.getScene());
                    bean.setProjectId(b.getProjectId());
                    bean.setOperatorId(b.getOperatorId());
                    bean.setDesc(b.getDesc());
                    updateWifiRealm(bean);
                    broadcastWifiProgress(0, bean);
                    uploadWifiFile(bean);
                }
            }
        }
    }

    /**
     * The bundle should hold TYPE and a Serializable record under UPLOAD_BEAN; onStartCommand
     * reads both.
     */
    public static void startUpload(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LogFileUploadService.class);
        intent.putExtra(UPLOAD_TASK, bundle);
        // The intent is built with the caller's context but started through the application
        // instance.
        MainApp.getInstance().startService(intent);
    }

    /**
     * The StopUpload action goes onto the intent, but stopService ends the service directly.
     */
    public static void stopUpload(Context context) {
        Intent intent = new Intent(context, LogFileUploadService.class);
        intent.setAction(StopUpload);
        MainApp.getInstance().stopService(intent);
    }

    /**
     * The service is only started, never bound, so binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Tells receivers that the record was queued behind the cap. The intent carries the record and
     * status 0, with no progress extra.
     */
    private void broadcastOutdoorStart(OutdoorFileStateBean bean) {
        Intent intent = getOutdoorIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_TASK_START);
        sendBroadcast(intent);
    }

    /**
     * Sent with 0 when an upload starts, and with each computed percentage after that.
     */
    private void broadcastOutdoorProgress(int progress, OutdoorFileStateBean bean) {
        Intent intent = getOutdoorIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_IN_PROGRESS);
        intent.putExtra(PROGRESS, progress);
        sendBroadcast(intent);
    }

    private void broadcastOutdoorSuccess(OutdoorFileStateBean bean) {
        // updateSuccess runs before the broadcast, so the service has left the foreground state
        // and removed its notification by the time receivers see status 3.
        updateSuccess();

        Intent intent = getOutdoorIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_SUCCESS);
        sendBroadcast(intent);
    }

    private void broadcastOutdoorError(OutdoorFileStateBean bean) {
        // On error the service leaves the foreground state, but the notification stays up.
        updateNotificationError();

        Intent intent = getOutdoorIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_ERROR);
        sendBroadcast(intent);
    }

    /**
     * The indoor counterpart of broadcastOutdoorStart.
     */
    private void broadcastIndoorStart(IndoorFileStateBean bean) {
        Intent intent = getIndoorIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_TASK_START);
        sendBroadcast(intent);
    }

    /**
     * The indoor progress broadcast, with status 1 and the percentage under PROGRESS.
     */
    private void broadcastIndoorProgress(int progress, IndoorFileStateBean bean) {
        Intent intent = getIndoorIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_IN_PROGRESS);
        intent.putExtra(PROGRESS, progress);
        sendBroadcast(intent);
    }

    /**
     * The indoor success broadcast, sent after stopForeground(true).
     */
    private void broadcastIndoorSuccess(IndoorFileStateBean bean) {
        updateSuccess();

        Intent intent = getIndoorIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_SUCCESS);
        sendBroadcast(intent);
    }

    /**
     * The indoor error broadcast, sent after stopForeground(false).
     */
    private void broadcastIndoorError(IndoorFileStateBean bean) {
        updateNotificationError();

        Intent intent = getIndoorIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_ERROR);
        sendBroadcast(intent);
    }

    /**
     * The wifi counterpart of broadcastOutdoorStart.
     */
    private void broadcastWifiStart(WifiFileStateBean bean) {
        Intent intent = getWifiIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_TASK_START);
        sendBroadcast(intent);
    }

    /**
     * The wifi progress broadcast, with status 1 and the percentage under PROGRESS.
     */
    private void broadcastWifiProgress(int progress, WifiFileStateBean bean) {
        Intent intent = getWifiIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_IN_PROGRESS);
        intent.putExtra(PROGRESS, progress);
        sendBroadcast(intent);
    }

    /**
     * The wifi success broadcast, sent after stopForeground(true).
     */
    private void broadcastWifiSuccess(WifiFileStateBean bean) {
        updateSuccess();

        Intent intent = getWifiIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_SUCCESS);
        sendBroadcast(intent);
    }

    /**
     * The wifi error broadcast, sent after stopForeground(false).
     */
    private void broadcastWifiError(WifiFileStateBean bean) {
        updateNotificationError();

        Intent intent = getWifiIntent();
        intent.putExtra(DATA, bean);
        intent.putExtra(STATUS, STATUS_ERROR);
        sendBroadcast(intent);
    }

    /**
     * Called after every success and whenever a queue is found empty. Passing true also removes
     * the foreground notification.
     */
    private void updateSuccess() {
        stopForeground(true);
    }

    /**
     * Passing false leaves the foreground state but keeps the notification on screen.
     */
    private void updateNotificationError() {
        stopForeground(false);
    }
}
