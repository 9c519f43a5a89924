/*
 * Runs an indoor Wi-Fi survey over a floor-plan image. The user picks a photo or gets a blank
 * white one, marks a path of vertexes by tapping, then walks it while Wi-Fi samples are collected
 * and written as CSV rows. Samples come from initWifiState, either on demand or from a Timer in
 * auto mode, and each one passes through mHandler, which updates the readouts and appends it to
 * mCellList. nextNode turns the samples gathered for one segment into dots between two vertexes,
 * printing CSV records and plotting them on the IndoorDrawImageView, then clears the list for the
 * next segment. A BatchBean from the batch dialog must arrive before a test starts, and its
 * sampling mode decides whether vertexes are set beforehand or tap by tap. Finishing or leaving a
 * test stops the CSV, stores file records in Realm and may open the KPI report.
 */
package com.cyravel.android.inpno.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.baidu.location.BDLocation;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.WifiLogActivity;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.BatchBean;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.WifiCellInfo;
import com.cyravel.android.inpno.obj.WifiFileStateBean;
import com.cyravel.android.inpno.task.UploadWifiIndoorTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.CSVUtil;
import com.cyravel.android.inpno.util.Coordinate;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.OperatorUtil;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.util.WakeLockManager;
import com.cyravel.android.inpno.util.WifiUtil;
import com.cyravel.android.inpno.util.gesture.PhotoViewAttach;
import com.cyravel.android.inpno.view.IndoorDrawImageView;
import com.lzy.okgo.OkGo;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for photo taps and matrix changes from PhotoViewAttach, as the CSV
 * callback that supplies the header and file name to CSVUtil, as the network-task result listener,
 * and as the batch dialog callback.
 */
public class WifiActivity extends BaseActivity implements PhotoViewAttach.OnPhotoTapListener,
        PhotoViewAttach.OnMatrixChangedListener,
        CSVUtil.ICSVCallback, CyravelNetTask.OnResultListener, IDialogCallback {

    /**
     * Passed to startActivityForResult in selectTestBg; onActivityResult handles only results that
     * carry it.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * Used as task id, request tag and OkGo cancel tag, so the cancelTag call in onBackPressed
     * reaches an upload started by sendUploadIndoorRequest.
     */
    private static final int TASK_ID_UPLOAD_INDOOR = 1281;
    /**
     * fillImage writes the generated white background here. stopTest compares the plan's absolute
     * path with this string to drop the placeholder, so the match only holds when this path is
     * already absolute.
     */
    private static final String BLANK_PATH = Variable.FILE_OTHER_INFO + "/wifi_blank.png";

    private IndoorDrawImageView mIvPlanar;
    private ImageView mIvSelectBg;
    private TextView mTvStart, mTvSave, mTvRevert, mTvFinish;
    private TextView mTvNextNode, mTvPause, mTvResume;
    private ViewGroup mGroupBaseInfo, mGroupControl, mGroupOperation, mGroupIcons;
    private View mViewDivider;
    /**
     * Index of the vertex where the current segment starts; nextNode reads it and the following
     * vertex, then advances it.
     */
    private int mCurrentVerIdx;
    /**
     * Runs the auto-mode sampling task from scheduleSampling; pauseIndoorTest and stopTest swap in
     * a fresh instance, and onDestroy cancels and nulls it.
     */
    private Timer mTimer;
    /**
     * mStartMsInterval marks when the current active interval began; mDurationMs sums the active
     * time of the current segment across pauses. Example: 3 s walking, pause, resume, then 2 s
     * more gives 5000 ms when nextNode runs.
     */
    private long mStartMsInterval, mDurationMs;
    /**
     * Samples collected since the current segment began, in arrival order; dot i of a segment
     * takes entry i. Entries are added only by mHandler on the main thread, so the Timer thread
     * never touches the list.
     */
    private List<PointData> mCellList = new ArrayList<>();
    /**
     * Set once the path is saved or a walk-mode test begins; while it is true, taps outside walk
     * mode add no vertexes. stopTest clears it.
     */
    private boolean draw;
    /**
     * Test settings delivered by onGetParams. The field is null until then, and callers check it
     * before reading.
     */
    private BatchBean mBatchBean;

    private WakeLockManager mWakeLockManager;

    private TextView mRssiView, mChannelView, mSpeedView, mFrequencyView, mMacView;
    /**
     * Latest Wi-Fi sample applied by mHandler.
     */
    private WifiCellInfo mWifiInfo;

    /**
     * Opened in onCreate and closed in onDestroy; saveConfig and saveRealm write through it.
     */
    private Realm realm;

    /**
     * Opens the Realm instance and Timer that live until onDestroy, binds the views and registers
     * mReceiver for Wi-Fi broadcasts.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        realm = Realm.getDefaultInstance();
        mWifiInfo = new WifiCellInfo();

        initViews();
        mWakeLockManager = new WakeLockManager(this);
        mTimer = new Timer();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both groups visible means a test is running with a segment still open; the
        // notice_foreground_running toast is shown only in auto mode.
        if (mGroupBaseInfo.getVisibility() == View.VISIBLE && mTvNextNode.getVisibility() == View.VISIBLE) {
            if (mBatchBean != null) {
                String sampleMode = mBatchBean.getSamplingMode();
                if (TextUtils.equals(sampleMode, "auto")) {
                    ToastUtil.showToast(this, R.string.notice_foreground_running, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Releases what onCreate and startIndoorTest took: the broadcast receiver, the Timer, the
     * Realm instance and the wake lock.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        realm.close();
        mWakeLockManager.releaseWakeLock();
    }

    /**
     * Subscribes mReceiver to Wi-Fi network-state and RSSI-change broadcasts; unregisterReceiver
     * undoes this in onDestroy.
     */
    private void registerReceiver() {

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(mReceiver, wifiFilter);
    }

    private void unregisterReceiver() {
        // Nulling the field turns a second call into a no-op instead of a second unregister, which
        // the platform rejects.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Binds the views and routes every clickable control to mOnClickListener. Download and upload
     * start disabled, and the plan uses the Wi-Fi legend.
     */
    private void initViews() {

        mGroupBaseInfo = (ViewGroup) findViewById(R.id.ll_base_info);
        mGroupControl = (ViewGroup) findViewById(R.id.ll_control);
        mGroupOperation = (ViewGroup) findViewById(R.id.ll_operation);

        mIvPlanar = (IndoorDrawImageView) findViewById(R.id.iv_planar);

        Button btnTest = (Button) findViewById(R.id.start_test);
        btnTest.setOnClickListener(mOnClickListener);
        mIvSelectBg = (ImageView) findViewById(R.id.iv_select_bg);
        mIvSelectBg.setOnClickListener(mOnClickListener);
        mTvRevert = (TextView) findViewById(R.id.tv_revert);
        mTvRevert.setOnClickListener(mOnClickListener);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mTvSave.setOnClickListener(mOnClickListener);
        mViewDivider = findViewById(R.id.view_divider);
        mTvStart = (TextView) findViewById(R.id.tv_start);
        mTvStart.setOnClickListener(mOnClickListener);
        mTvPause = (TextView) findViewById(R.id.tv_pause);
        mTvPause.setOnClickListener(mOnClickListener);
        mTvResume = (TextView) findViewById(R.id.tv_resume);
        mTvResume.setOnClickListener(mOnClickListener);
        mTvFinish = (TextView) findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(mOnClickListener);
        mTvNextNode = (TextView) findViewById(R.id.tv_next_node);
        mTvNextNode.setOnClickListener(mOnClickListener);

        mRssiView = (TextView) findViewById(R.id.tv_wifi_rssi);
        mChannelView = (TextView) findViewById(R.id.tv_wifi_channel);
        mSpeedView = (TextView) findViewById(R.id.tv_wifi_speed);
        mFrequencyView = (TextView) findViewById(R.id.tv_wifi_frequency);
        mMacView = (TextView) findViewById(R.id.tv_wifi_mac);
        findViewById(R.id.map_img).setOnClickListener(mOnClickListener);
        findViewById(R.id.map_report).setOnClickListener(mOnClickListener);
        findViewById(R.id.stop_test).setOnClickListener(mOnClickListener);
        mGroupIcons = (ViewGroup) findViewById(R.id.ll_icons);

        enableDownload(false);
        enableUpload(false);

        mIvPlanar.modifyLegend(Variable.LEGEND_ID_WIFI);
    }

    private String biggerThan(String num) {
        return num + getString(R.string.bigger_than);
    }

    /**
     * Opens WifiLogActivity on the Wi-Fi log path, the same path getLogPath hands to CSVUtil, with
     * the file type set to csv.
     */
    private void viewReport() {
        Intent intent = new Intent(WifiActivity.this, WifiLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("localPath", Util.getWifiLogPath(WifiActivity.this));
        bundle.putString("fileType", "csv");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Dispatches by view id, and iv_select_bg and map_img both open the photo picker. start_test
     * needs the inherited netType to equal WIFI; the batch dialog then opens with this activity as
     * callback, and its onGetParams starts the test.
     */
    private OnClickEffectiveListener mOnClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            switch (v.getId()) {
                case R.id.tv_start:
                    startIndoorTest();
                    break;
                case R.id.tv_pause:
                    pauseIndoorTest();
                    break;
                case R.id.tv_resume:
                    resumeIndoorTest();
                    break;
                case R.id.tv_finish:
                    finishIndoorTest();
                    break;
                case R.id.tv_next_node:
                    nextNode();
                    break;
                case R.id.iv_select_bg:
                case R.id.map_img:
                    selectTestBg();
                    break;
                case R.id.start_test:
                    if (TextUtils.equals(netType, "WIFI")) {
                        DialogUtil.getInstance().showBatchDialog(WifiActivity.this, WifiActivity.this, Variable.BATCH_TYPE_WIFI);
                        viewUserGuide();
                    } else {
                        ToastUtil.showToast(WifiActivity.this, R.string.notice_wifi_connect_fail);
                    }
                    break;
                case R.id.tv_save:
                    savePath();
                    break;
                case R.id.tv_revert:
                    revertOperation();
                    break;
                case R.id.stop_test:
                    finish();
                    break;
                case R.id.map_report:
                    viewReport();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes the segment from vertex mCurrentVerIdx to the next one. In auto mode the active time
     * is split into freqMs slots; with more than one slot, that many dots are spaced evenly
     * including both ends. Example: vertexes at x 0 and 90, 4000 ms and freqMs 1000 give 4 dots at
     * x 0, 30, 60 and 90. One slot or fewer, or any non-auto mode, falls back to printManual; auto
     * mode with freqMs of 0 or less prints nothing.
     */
    private void nextNode() {
        // print.
        Coordinate ver0 = mIvPlanar.getVertex(mCurrentVerIdx);
        Coordinate ver1 = mIvPlanar.getVertex(mCurrentVerIdx + 1);
        if (ver0 != null && ver1 != null && mBatchBean != null) {
            String sampleMode = mBatchBean.getSamplingMode();
            if (TextUtils.equals(sampleMode, "auto")) {
                int freqMs = mBatchBean.getFreqMs();
                if (freqMs > 0) {
                    long now = System.currentTimeMillis();
                    mDurationMs += (now - mStartMsInterval);
                    long countOfDots = mDurationMs / freqMs;
                    // Only the last dot is passed as valid. Dots whose index reaches past the
                    // collected samples get no record list and no cell info from printDot.
                    if (countOfDots > 1) {
                        for (int i = 0; i < countOfDots; i++) {
                            float x = ver0.x + (ver1.x - ver0.x) / (countOfDots - 1) * i;
                            float y = ver0.y + (ver1.y - ver0.y) / (countOfDots - 1) * i;
                            printDot(new Coordinate(x, y), i, i == (countOfDots - 1));
                        }
                    } else {
                        printManual(ver0, ver1);
                    }
                }
            } else {
                printManual(ver0, ver1);
            }
        }

        // cleanup and offset.
        mCellList.clear();
        // The sample list is cleared above; the timing restarts here so the next segment's dot
        // count covers only its own active time.
        mStartMsInterval = System.currentTimeMillis();
        mDurationMs = 0;
        mCurrentVerIdx++;

        // Reaching the last vertex index leaves no segment to close, so only Finish stays.
        // Example: with 3 vertexes, two nextNode calls bring mCurrentVerIdx to 2.
        if (mCurrentVerIdx == (mIvPlanar.getCountOfVertexes() - 1)) {
            mTvNextNode.setVisibility(View.GONE);
            mTvFinish.setVisibility(View.VISIBLE);
            mTvPause.setVisibility(View.GONE);
            mTvResume.setVisibility(View.GONE);
            mViewDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Takes one fresh sample first, which lands in mCellList at once on the main thread. The first
     * segment prints its start vertex with the earliest sample and its end vertex with sample 1.
     * Later segments print only the end vertex with sample 0, because the start was already
     * printed as the previous end.
     */
    private void printManual(Coordinate ver0, Coordinate ver1) {
        initWifiState();
        if (mCurrentVerIdx == 0) {
            printDot(ver0, 0, false);
            printDot(ver1, 1, true);
        } else {
            printDot(ver1, 0, true);
        }
    }

    /**
     * Writes one CSV row for the dot and adds the dot to the plan, both fed by the sample at
     * iInfoIndex. An index outside mCellList leaves the record list and cell info null, and a null
     * coordinate is skipped.
     */
    private void printDot(Coordinate coordinate, int iInfoIndex, boolean valid) {
        if (coordinate != null) {
            List<String> records = prepareOneRecord(coordinate.x, coordinate.y, iInfoIndex);
            CSVUtil.getInstance().printRecord(records);
            CellGeneralInfo cellInfo = null;
            if (mCellList != null && iInfoIndex >= 0 && iInfoIndex < mCellList.size()) {
                PointData pointData = mCellList.get(iInfoIndex);
                cellInfo = pointData.cellInfo;
            }
            mIvPlanar.addPoint(coordinate, cellInfo, Variable.LEGEND_ID_WIFI, valid);
        }
    }

    /*
     * 时间	X	Y	场强	速率	WiFi信道	WiFi MAC地址	WiFi频率
     */
    @SuppressLint("NewApi")
    private List<String> prepareOneRecord(float x, float y, int iInfoIndex) {
        // Returns null when iInfoIndex has no sample. Times are formatted in GMT+8 whatever the
        // device zone, and a channel of -1 becomes an empty cell. The column order must stay in
        // line with the header that getHeader supplies.
        List<String> list = null;

        if (mCellList != null && iInfoIndex >= 0 && iInfoIndex < mCellList.size()) {
            PointData pointData = mCellList.get(iInfoIndex);
            CellGeneralInfo info = pointData.cellInfo;
            WifiCellInfo cellInfo = info.getWifiCellInfo();

            list = new ArrayList<>();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            list.add(sdf.format(new Date(pointData.timeMs)));
            list.add("" + x);
            list.add("" + y);

            list.add(String.valueOf(cellInfo.getRssi()));
            list.add(String.valueOf(cellInfo.getLink_speed()));
            list.add(cellInfo.getChannel() == -1 ? "" : String.valueOf(cellInfo.getChannel()));
            list.add(cellInfo.getMac());
            list.add(String.valueOf(cellInfo.getFrequency()));
        }
        return list;
    }

    /**
     * Starts recording along a saved path. It opens the CSV, shows Pause and Next, starts the
     * interval clock, and holds the wake lock until the test is finished or left. The trailing
     * initWifiState supplies the sample for the start vertex, since the first timed sample comes
     * only after one period.
     */
    private void startIndoorTest() {

        // start write
        CSVUtil.getInstance().startWrite(this, 0);
        mTvStart.setVisibility(View.GONE);
        mTvPause.setVisibility(View.VISIBLE);
        mTvNextNode.setVisibility(View.VISIBLE);
        mViewDivider.setVisibility(View.VISIBLE);
        mStartMsInterval = System.currentTimeMillis();
        mWakeLockManager.acquireWakeLock();

        // perform test
        mCurrentVerIdx = 0;
        mCellList.clear();
        // start timer task
        if (mBatchBean != null) {
            String sampleMode = mBatchBean.getSamplingMode();
            if (TextUtils.equals(sampleMode, "auto")) {
                scheduleSampling();
                ToastUtil.showToast(this, R.string.notice_foreground_start);
            }
        }

        initWifiState();
    }

    /**
     * The save_result setting, default true, is passed to stopWrite. Realm records are written
     * only when the returned CSV and the plan image both exist on disk, and stopTest then resets
     * the UI and may open the report.
     */
    private void finishIndoorTest() {

        // stop writing and save the result.
        File csvFile = CSVUtil.getInstance().stopWrite(SPUtil.getBoolean(WifiActivity.this, "save_result", true));
        mWakeLockManager.releaseWakeLock();
        if (csvFile != null && csvFile.exists()) {
            if (mIvPlanar.getImageFile() != null && mIvPlanar.getImageFile().exists()) {
                saveRealm(mIvPlanar.getImageFile(), csvFile, "");
            }
        }

        stopTest(csvFile);

    }

    /**
     * Adds the time since the interval start to mDurationMs, so the paused span is left out of
     * nextNode's dot count. Next is hidden, so a segment cannot close while paused.
     */
    private void pauseIndoorTest() {
        CSVUtil.getInstance().pauseWrite();
        // set done button visibility.
        mTvPause.setVisibility(View.GONE);
        mTvResume.setVisibility(View.VISIBLE);
        mTvNextNode.setVisibility(View.GONE);
        mViewDivider.setVisibility(View.GONE);

        long now = System.currentTimeMillis();
        mDurationMs += (now - mStartMsInterval);
        // Sampling stops while paused. A cancelled Timer cannot be scheduled again.
        mTimer.cancel();
        mTimer = new Timer();
    }

    /**
     * Restarts the interval clock, resumes the CSV and, in auto mode, schedules sampling on the
     * fresh Timer.
     */
    private void resumeIndoorTest() {

        CSVUtil.getInstance().resumeWrite();
        mTvPause.setVisibility(View.VISIBLE);
        mTvResume.setVisibility(View.GONE);
        mTvNextNode.setVisibility(View.VISIBLE);
        mViewDivider.setVisibility(View.VISIBLE);
        mStartMsInterval = System.currentTimeMillis();
        if (mBatchBean != null && TextUtils.equals(mBatchBean.getSamplingMode(), "auto")) {
            scheduleSampling();
        }
    }

    /** Takes an auto-mode sample every freqMs on the Timer's thread, the first one period from now. */
    private void scheduleSampling() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // fetch the wifi state, and add it to the list.
                initWifiState();
            }
        }, mBatchBean.getFreqMs(), mBatchBean.getFreqMs());
    }

    /**
     * Uploads the plan image and CSV with the stored project id, default 0, and the batch
     * description and scene, both empty without a batch. When both files are set, the pair is
     * first saved through saveConfig. needResult selects LOADING_TYPE_NONE, otherwise
     * LOADING_TYPE_NORMAL, and onResult receives the outcome.
     */
    private void sendUploadIndoorRequest(File csvFile, boolean needResult) {

        File picFile = mIvPlanar.getImageFile();

        File[] files = {picFile, csvFile};

        if (picFile != null && csvFile != null) {
            saveConfig(picFile.getPath(), csvFile.getName());
        }

        int projectId = SPUtil.getInt(this, "project_id", 0);

        UploadWifiIndoorTask task = new UploadWifiIndoorTask(this, files,
                projectId,
                mBatchBean == null ? "" : mBatchBean.getDescription(),
                mBatchBean == null ? "" : mBatchBean.getSceneName());
        task.setId(TASK_ID_UPLOAD_INDOOR);
        task.setTag(TASK_ID_UPLOAD_INDOOR);
        if (needResult) {
            task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        } else {
            task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        }
        task.setOnResultListener(this);
        task.execute();
    }

    /**
     * Stores the image path and CSV name as a PicConfigBean, but only when save_result is on
     * (default true) and both values are set. copyToRealmOrUpdate replaces a row with the same
     * primary key. A transaction is begun only if none is open, and it is committed here either
     * way.
     */
    private void saveConfig(String picPath, String csvName) {
        if (SPUtil.getBoolean(this, "save_result", true)) {
            // check params
            if (picPath != null && csvName != null) {
                // new PicConfigBean object, fill and commit
                PicConfigBean bean = new PicConfigBean();

                bean.setCsvName(csvName);
                bean.setPicPath(picPath);
                bean.setTime("");
                if (realm.isClosed() || !realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                realm.copyToRealmOrUpdate(bean);
                realm.commitTransaction();
            }
        }
    }

    /**
     * Locks in the drawn path: the edit controls are hidden, Start is shown, and draw is set so
     * further taps add no vertexes.
     */
    private void savePath() {
        mTvSave.setVisibility(View.GONE);
        mViewDivider.setVisibility(View.GONE);
        mTvRevert.setVisibility(View.GONE);
        mTvStart.setVisibility(View.VISIBLE);

        draw = true;
    }

    /**
     * Drops the newest vertex and refreshes the buttons for the new count.
     */
    private void revertOperation() {
        mIvPlanar.removeLastVertex();
        updateOperation();
    }

    /**
     * Writes a white PNG the size of mIvPlanar to BLANK_PATH and loads it as the plan. An old file
     * is deleted first, and if that fails nothing is loaded. Bitmap.createBitmap rejects a zero
     * width or height, so the view must already be laid out. IO errors are only printed.
     */
    private void fillImage() {
        File file = new File(Variable.FILE_OTHER_INFO);
        if (file.exists() || file.mkdirs()) {
            File wfile = new File(BLANK_PATH);
            try {
                if (wfile.exists()) {
                    if (!wfile.delete()) {
                        return;
                    }
                }
                if (wfile.createNewFile()) {
                    FileOutputStream fos = new FileOutputStream(wfile);
                    Bitmap bm = Bitmap.createBitmap(mIvPlanar.getWidth(), mIvPlanar.getHeight(), Bitmap.Config.ARGB_8888);
                    bm.eraseColor(Color.parseColor("#FFFFFF"));
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    enableViewAttach(wfile.getPath());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once a batch is chosen: it supplies a blank plan when none is set, shows the Wi-Fi
     * readouts and hides the start controls. A visible mGroupBaseInfo is what onPhotoTap, onResume
     * and onBackPressed treat as a test in progress.
     */
    private void startTest() {
        String wPath = mIvPlanar.getImageFile() == null ? null : mIvPlanar.getImageFile().getAbsolutePath();
        if (wPath == null) {
            fillImage();
        }

        mGroupBaseInfo.setVisibility(View.VISIBLE);
        initWifiState();
        mGroupControl.setVisibility(View.GONE);
        mGroupIcons.setVisibility(View.GONE);
    }

    /**
     * Returns to the idle screen: clears the drawing, ends auto sampling and re-enables vertex
     * input.
     */
    private void stopTest(File csvFile) {

        mGroupBaseInfo.setVisibility(View.GONE);
        mGroupControl.setVisibility(View.VISIBLE);
        mIvPlanar.clearAll();
        mGroupOperation.setVisibility(View.GONE);
        mGroupIcons.setVisibility(View.VISIBLE);
        draw = false;
        // The auto-mode sampling ends with the test. A cancelled Timer cannot be scheduled again.
        mTimer.cancel();
        mTimer = new Timer();

        enableDownload(false);
        enableUpload(false);

        if (mIvPlanar.getImageFile() == null) {
            mIvSelectBg.setVisibility(View.VISIBLE);
        }

        // The generated blank background is not kept. Clearing it brings the picker back, so the
        // next test gets a fresh blank or a chosen photo.
        if (mIvPlanar.getImageFile() != null
                && TextUtils.equals(mIvPlanar.getImageFile().getAbsolutePath(), BLANK_PATH)) {
            mIvPlanar.setImageFile(null);
            mIvSelectBg.setVisibility(View.VISIBLE);
        }

        // A null CSV skips the report. Otherwise the show_kpi setting, default true, opens
        // WifiReportActivity.
        if (csvFile != null) {
            boolean needResult = SPUtil.getBoolean(this, "show_kpi", true);
            // show KPI directly.
            if (needResult) {
                ReportData reportData = FileUtil.generateWifiReportData(csvFile, Variable.COLOR_INFO);

                Intent intent = new Intent(this, WifiReportActivity.class);
                intent.putExtra("reportData", reportData);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens UserGuideActivity while the remind_guide setting is on, default true.
     */
    private void viewUserGuide() {
        // view user guide if need
        boolean needRemind = SPUtil.getBoolean(this, "remind_guide", true);
        if (needRemind) {
            Intent intent = new Intent(this, UserGuideActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the photo picker with Variable.FILE_DIRECTOR_PIC as its photo directory; the choice
     * returns through onActivityResult under REQUEST_CODE_CHOOSE_PHOTO.
     */
    private void selectTestBg() {
        File takePhotoDir = new File(Variable.FILE_DIRECTOR_PIC);
        Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this, takePhotoDir,
                1, null, true);
        startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * Wall-clock milliseconds used as each sample's timestamp.
     */
    private long formatNow() {
        return System.currentTimeMillis();
    }

    /**
     * Only the first selected path is used, and an empty selection shows an error toast. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            ArrayList<String> imagePaths = BGAPhotoPickerActivity.getSelectedImages(data);
            if (imagePaths != null && imagePaths.size() > 0) {
                String imagePath = imagePaths.get(0);
                enableViewAttach(imagePath);

            } else {
                ToastUtil.showToast(this, R.string.choose_picture_error);
            }
        }
    }

    /**
     * Sets the plan image and attaches a new PhotoViewAttach. Taps reach onPhotoTap, and each
     * matrix change passes the displayed rectangle to the plan through onMatrixChanged.
     */
    private void enableViewAttach(String imagePath) {
        mIvPlanar.setImageFile(imagePath);
        mIvSelectBg.setVisibility(View.GONE);
        // Allow for sizing
        PhotoViewAttach pva = new PhotoViewAttach(mIvPlanar);
        pva.setOnPhotoTapListener(this);
        pva.setOnMatrixChangeListener(this);
    }

    @Override
    protected void onLocationChanged(BDLocation bdLocation) {
        super.onLocationChanged(bdLocation);

    }

    private void fillText(TextView tv, int resId, Object... objValue) {
        Util.fillText(this, tv, resId, objValue);
    }

    /**
     * Shows the path-editing controls for the current vertex count. Zero hides the group, one
     * allows only Revert, and two or more also allow Save, since nextNode needs two vertexes per
     * segment. All test controls stay hidden.
     */
    private void updateOperation() {
        int countOfVertexes = mIvPlanar.getCountOfVertexes();
        if (countOfVertexes == 0) {
            mGroupOperation.setVisibility(View.GONE);
        } else if (countOfVertexes > 0) {
            // update
            if (countOfVertexes == 1) {
                // set save button visibility gone.
                mTvSave.setVisibility(View.GONE);
                mViewDivider.setVisibility(View.GONE);
            } else {
                mTvSave.setVisibility(View.VISIBLE);
                mViewDivider.setVisibility(View.VISIBLE);
            }
            mTvRevert.setVisibility(View.VISIBLE);
            mTvStart.setVisibility(View.GONE);
            // set done button visibility.
            mTvPause.setVisibility(View.GONE);
            mTvNextNode.setVisibility(View.GONE);
            mTvResume.setVisibility(View.GONE);
            mTvFinish.setVisibility(View.GONE);
            // update operation view visibility.
            mGroupOperation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps count only during a test. In walk mode every tap is a vertex: the first opens the CSV
     * and takes the opening sample, and each later one closes a segment through nextNode, which
     * samples again and prints the new vertex. In other modes taps build the path until Save sets
     * draw.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (mGroupBaseInfo.getVisibility() == View.VISIBLE) {
            if (mBatchBean != null && TextUtils.equals(mBatchBean.getSamplingMode(), "walk")) {
                mIvPlanar.addVertex(new Coordinate(x, y));
                int counts = mIvPlanar.getCountOfVertexes();
                if (counts > 1) {
                    // From the second vertex on only Finish is offered, since walk mode uses no
                    // Pause or Next; this layout is set once, at two vertexes.
                    if (counts == 2) {
                        // set save button visibility gone.
                        mTvSave.setVisibility(View.GONE);
                        mViewDivider.setVisibility(View.GONE);
                        mTvRevert.setVisibility(View.GONE);
                        mTvStart.setVisibility(View.GONE);
                        // set done button visibility.
                        mTvPause.setVisibility(View.GONE);
                        mTvNextNode.setVisibility(View.GONE);
                        mTvResume.setVisibility(View.GONE);
                        mTvFinish.setVisibility(View.VISIBLE);
                        // update operation view visibility.
                        mGroupOperation.setVisibility(View.VISIBLE);
                    }
                    nextNode();
                } else {
                    mCurrentVerIdx = 0;
                    // start write
                    CSVUtil.getInstance().startWrite(this, 0);
                    draw = true;
                    mCellList.clear();
                    // fetch the wifi state, and add it to the list.
                    initWifiState();
                }
            } else {
                // allow user add vertex
                if (!draw) {
                    mIvPlanar.addVertex(new Coordinate(x, y));
                    updateOperation();
                }
            }
        }
    }

    /**
     * Hands the image's displayed rectangle to the plan view whenever zoom or pan changes it.
     */
    @Override
    public void onMatrixChanged(RectF rect) {
        mIvPlanar.setDisplayRect(rect);
    }

    /**
     * During a test, back asks for confirmation instead of leaving. Confirming cancels any upload
     * tagged TASK_ID_UPLOAD_INDOOR, stops the CSV, releases the wake lock, saves Realm records
     * when both files exist, and returns to the idle screen. Outside a test, back behaves
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (mGroupBaseInfo.getVisibility() == View.VISIBLE) {
            // show info dialog.
            DialogUtil.getInstance().showNotifyDialog(this, "退出测试并保存报告到本地，\n是否确定退出？", new IDialogCallback() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    OkGo.getInstance().cancelTag(TASK_ID_UPLOAD_INDOOR);
                    // Here the keep flag comes from CSVUtil.isBlank rather than from the
                    // save_result setting that finishIndoorTest uses.
                    File csvFile = CSVUtil.getInstance().stopWrite(!CSVUtil.getInstance().isBlank());
                    mWakeLockManager.releaseWakeLock();
                    if (csvFile != null && csvFile.exists()) {
                        if (mIvPlanar.getImageFile() != null && mIvPlanar.getImageFile().exists()) {
                            saveRealm(mIvPlanar.getImageFile(), csvFile, "");
                        }
                    }
                    stopTest(csvFile);
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {

                }

                @Override
                public void onGetParams(Object... args) {

                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives the new network type. Wi-Fi resets the legend; anything else shows the Wi-Fi
     * failure toast.
     */
    @Override
    protected void notifyNetworkChanged(String netType) {
        if (TextUtils.equals(netType, "WIFI")) {
            mIvPlanar.modifyLegend(Variable.LEGEND_ID_WIFI);
        } else {
            ToastUtil.showToast(this, R.string.notice_wifi_connect_fail);
        }
    }

    /**
     * Rows are pushed through printRecord instead, so no record is supplied here.
     */
    @Override
    public List<String> getOneRecord() {
        return null;
    }

    @Override
    public String[] getHeader() {
        return Variable.WIFI_CSV_HEADER;
    }

    /**
     * Name part for CSVUtil: the batch description, empty when null, plus an underscore outside
     * auto mode. Example: description F3 gives F3 in auto mode and F3_ in walk mode; without a
     * batch the result is null.
     */
    @Override
    public String getCSVFileName() {
        if (mBatchBean != null) {
            return (mBatchBean.getDescription() == null ? "" : mBatchBean.getDescription())
                    + (TextUtils.equals(mBatchBean.getSamplingMode(), "auto") ? "" : ("_"));
        }

        return null;
    }

    @Override
    public String getLogPath() {
        return Util.getWifiLogPath(this);
    }

    @Override
    public void setProcessName(String processName) {

    }

    @Override
    public String getProcessName() {
        return "";
    }

    @Override
    public void setProcessPeriodMs(int periodMs) {

    }

    @Override
    public int getProcessPeriodMs() {
        return 0;
    }

    /**
     * No task id has a case, so every result is ignored.
     */
    @Override
    public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
        switch (cyravelNetTask.getId()) {
            default:
                break;
        }
    }

    /**
     * Records the finished CSV as a WifiFileStateBean with its name, size, image path, status,
     * batch description and scene, operator id and project id. The last-modified time uses the
     * device's default zone, unlike the GMT+8 row times. The bean is committed in its own
     * transaction, then saveConfig stores the image-CSV pair in a second one.
     */
    private void saveRealm(File filePic, File fileCsv, String status) {
        int projectId = SPUtil.getInt(this, "project_id", 0);
        WifiFileStateBean bean = new WifiFileStateBean();
        bean.setFileName(fileCsv.getName());
        Date date = new Date(fileCsv.lastModified());
        bean.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        bean.setFileSize(fileCsv.length());
        bean.setImagePath(filePic.getPath());
        bean.setStatus(status);
        bean.setDesc(mBatchBean == null ? "" : mBatchBean.getDescription());
        bean.setOperatorId(OperatorUtil.getOperatorId(mPhoneGeneralInfo.getOperateId()));
        bean.setProjectId(projectId);
        bean.setScene(mBatchBean == null ? "" : mBatchBean.getSceneName());
        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();

        // save the pic-csv file pair as config.
        saveConfig(filePic.getPath(), fileCsv.getName());
    }

    @Override
    public void onPositiveClick(DialogInterface dialog) {

    }

    /**
     * A negative click on a dialog using this callback calls stopWrite(false), the same flag
     * finishIndoorTest passes when save_result is off.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog) {
        CSVUtil.getInstance().stopWrite(false);
    }

    /**
     * Only a BatchBean as the first argument counts: it is stored, the dialog is hidden and the
     * test screen opens.
     */
    @Override
    public void onGetParams(Object... args) {
        if (args != null && args.length > 0) {
            if (args[0] instanceof BatchBean) {
                mBatchBean = (BatchBean) args[0];
                DialogUtil.getInstance().hideDialog();
                startTest();
            }
        }
    }

    /**
     * One Wi-Fi sample with its wall-clock time and the network type at capture. mHandler creates
     * them, and printDot and prepareOneRecord read them by index.
     */
    private class PointData {
        PointData(CellGeneralInfo info, long timeMs, String netType) {
            cellInfo = info;
            this.timeMs = timeMs;
            this.netType = netType;
        }
        CellGeneralInfo cellInfo;
        long timeMs;
        String netType;
    }

    @Override
    protected boolean supportSwitchProject() {
        return true;
    }


    @Override
    protected int getTitleResId() {
        return R.drawable.ab_indoor;
    }

    /**
     * Takes a sample only while the Wi-Fi network is connected. Otherwise mCellList gets nothing,
     * and later dots for that index have no data.
     */
    private void initWifiState() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo.isConnected()) {
                updateWifiState();
            }
        }
    }

    /**
     * Receives the Wi-Fi broadcasts subscribed in registerReceiver; onReceive reads the action and
     * the new RSSI, default -1, but changes no state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI,-1);

            if (TextUtils.isEmpty(action)) {
            }
        }
    };

    /**
     * Builds a WifiCellInfo from the current connection, with the channel derived from the
     * frequency by WifiUtil, plus link speed, RSSI, frequency and MAC. It then hands the sample to
     * mHandler as message 1 inside a bundle.
     */
    @SuppressLint("NewApi")
    private void updateWifiState() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int mFrequency = wifiInfo.getFrequency();
            int channel = WifiUtil.getChannelByFrequency(mFrequency);

            WifiCellInfo wifiCellInfo = new WifiCellInfo();
            wifiCellInfo.setChannel(channel);
            wifiCellInfo.setLink_speed(wifiInfo.getLinkSpeed());
            wifiCellInfo.setRssi(wifiInfo.getRssi());
            wifiCellInfo.setFrequency(mFrequency);
            wifiCellInfo.setMac(WifiUtil.getMac(mContext));
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",wifiCellInfo);
            Message message = new Message();
            message.what = 1;
            message.setData(bundle);
            // The Timer thread posts its sample. On the main thread it is applied at once, so a
            // manual or walk dot finds the sample taken for it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mHandler.handleMessage(message);
            } else {
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper, and queued samples from the Timer are applied there.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the sample, with channel -1 left blank as in the CSV, and appends it to
            // mCellList stamped with the current time and netType.
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                mWifiInfo = (WifiCellInfo) bundle.getSerializable("data");
                mRssiView.setText("场强：" + mWifiInfo.getRssi()
                        + " dBm");
                int channel = mWifiInfo.getChannel();
                mChannelView.setText("信道：" + (channel==-1 ? "" : mWifiInfo.getChannel()));
                mSpeedView.setText("速率：" + mWifiInfo.getLink_speed()
                        + " Mbps");
                mFrequencyView.setText("频率："
                        + mWifiInfo.getFrequency());
                mMacView.setText("Mac："
                        + mWifiInfo.getMac());
                CellGeneralInfo info = new CellGeneralInfo();
                info.setWifiCellInfo(mWifiInfo);
                mCellList.add(new PointData(info, formatNow(), netType));

            }
        }

    };
}
