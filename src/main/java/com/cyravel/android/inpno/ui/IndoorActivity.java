/*
 * Runs an indoor signal survey on a floor-plan image: the user picks a background picture (or a
 * blank white one is generated), confirms a batch in a dialog, taps vertexes that form a walking
 * path, then starts, steps, pauses, resumes and finishes the test. Cell samples (PointData) pile
 * up in mCellList, taken by a Timer every freqMs in "auto" mode or at each step otherwise.
 * nextNode spreads them as dots along the segment from vertex mCurrentVerIdx to the next one,
 * writing one CSV row per dot through CSVUtil and drawing it on IndoorDrawImageView. mCellList,
 * mCurrentVerIdx, mStartMsInterval and mDurationMs are per-segment state that nextNode resets
 * after each segment. Finishing or confirming back stops the CSV, records the file in Realm and
 * resets the screen, which can open a KPI report.
 */
package com.cyravel.android.inpno.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.cyravel.android.inpno.IndoorLogActivity;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.BatchBean;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.obj.CellCdma;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CellGsm;
import com.cyravel.android.inpno.obj.CellNr;
import com.cyravel.android.inpno.obj.CellWcdma;
import com.cyravel.android.inpno.obj.IndoorFileStateBean;
import com.cyravel.android.inpno.task.UploadIndoorTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.CSVUtil;
import com.cyravel.android.inpno.util.CellUtil;
import com.cyravel.android.inpno.util.Coordinate;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.util.WakeLockManager;
import com.cyravel.android.inpno.util.gesture.PhotoViewAttach;
import com.cyravel.android.inpno.view.DownUpControlView;
import com.cyravel.android.inpno.view.IndoorDrawImageView;
import com.cyravel.android.inpno.view.widget.IndoorCdmaDetailsWidget;
import com.cyravel.android.inpno.view.widget.IndoorGsmDetailsWidget;
import com.cyravel.android.inpno.view.widget.IndoorLteDetailsWidget;
import com.cyravel.android.inpno.view.widget.IndoorNrDetailsWidget;
import com.cyravel.android.inpno.view.widget.IndoorWcdmaDetailsWidget;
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

public class IndoorActivity extends BaseActivity implements
        PhotoViewAttach.OnPhotoTapListener, PhotoViewAttach.OnMatrixChangedListener,
        CSVUtil.ICSVCallback, CyravelNetTask.OnResultListener,
        IDialogCallback, CompoundButton.OnCheckedChangeListener, DownUpControlView.ControlCallback {
    /**
     * Serves as both the id and the tag of the upload task; onResult matches on the id, and
     * onBackPressed cancels pending OkGo requests by this tag.
     */
    private static final int TASK_ID_UPLOAD_INDOOR = 0x501; // 根据楼宇图方式上传测试结果

    /**
     * Written by fillImage when no background was chosen; stopTest compares the plan's image path
     * with it to drop the generated blank and show the selection icon again.
     */
    private static final String BLANK_PATH = Variable.FILE_OTHER_INFO + "/indoor_blank.png";

    /**
     * Holds the download and upload toggles; their enabled flags decide whether the speed labels
     * show and whether CSV columns 15 and 16 get a speed or stay empty.
     */
    private DownUpControlView mDUControlView;

    /**
     * Start vertex of the segment being sampled; nextNode reads vertexes at this index and the
     * next one, and the path is complete once it reaches the vertex count minus one.
     */
    private int mCurrentVerIdx; // 当前处理到的顶点脚标

    private View mViewDivider;
    private TextView mTvStart;
    private TextView mTvPause;
    private TextView mTvResume;
    private TextView mTvFinish;
    private TextView mTvNextNode;

    private IndoorNrDetailsWidget mNrWidget = null;
    private IndoorLteDetailsWidget mLteWidget = null;

    private IndoorCdmaDetailsWidget mCdmaWidget = null;

    private IndoorWcdmaDetailsWidget mWcdmaWidget = null;

    private IndoorGsmDetailsWidget mGsmWidget = null;
    private TextView mTvTxSpeed, mTvRxSpeed;

    private ViewGroup mGroupBaseInfo, mGroupControl, mGroupOperation, mGroupIcons, mGroupLegend;
    private View mGroupSpeed;
    private ImageView mIvSelectBg;

    private TextView mTvRevert;
    private TextView mTvSave;

    private IndoorDrawImageView mIvPlanar;

    /**
     * Set only by onGetParams from the batch dialog; its sampling mode ("auto", "walk" or another
     * value), freqMs and description steer sampling, tapping and the CSV file name.
     */
    private BatchBean mBatchBean;
    private Realm realm;

    /**
     * Active running time of the current segment, kept across pauses. Example: 2000 ms before a
     * pause plus 1500 ms after resume gives 3500 ms when nextNode adds the last interval.
     */
    private long mDurationMs; // 累计周期的时长
    /**
     * Start of the current running interval; reset on start, on resume and after every nextNode so
     * that time spent paused is never counted.
     */
    private long mStartMsInterval; // 开始计时间隔的毫秒数
    /**
     * A cancelled Timer cannot take new tasks, so pause and stopTest cancel it and put a new one
     * in its place; onDestroy cancels it and leaves it null.
     */
    private Timer mTimer; // 定时器，目前仅在定时打点使用
    private WakeLockManager mWakeLockManager;

    private TextView mIndoorNetView = null;

    /**
     * Samples for the current segment only; the sample at index i supplies the cell data for dot i
     * of that segment, and nextNode clears the list once the segment is drawn.
     */
    private List<PointData> mCellList = new ArrayList<>();

    /**
     * Legend used for an LTE main cell. mLegendId starts at -1 so that the first setLegends call
     * always rebuilds the legend.
     */
    private int mLegend4G = 0;
    private int mLegendId = -1;

    private TextView mTvLegendName;
    private LinearLayout mLlLegend;
    private RadioButton mRbRsrp;
    private RadioButton mRbSinr;
    private RadioGroup mGroupDisplayItems;

    /**
     * The Realm instance opened here is used by saveRealm and saveConfig and closed in onDestroy;
     * the Timer exists from the start so scheduleSampling can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_indoor);
        realm = Realm.getDefaultInstance();
        initViews();
        mWakeLockManager = new WakeLockManager(this);
        mTimer = new Timer();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending auto sampling and releases the wake lock that startIndoorTest
        // acquired.
        super.onDestroy();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        realm.close();
        mWakeLockManager.releaseWakeLock();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A visible base-info panel together with a visible "next" button means an auto test is
     * running, so the user is reminded to keep the app in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mGroupBaseInfo.getVisibility() == View.VISIBLE &&
                mTvNextNode.getVisibility() == View.VISIBLE &&
                mBatchBean != null &&
                TextUtils.equals(mBatchBean.getSamplingMode(), "auto")) {
            ToastUtil.showToast(this, R.string.notice_foreground_running, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Binds the views, wires every button to mOnClickListener, builds one details widget per
     * network type, and adds the color-picker icon and the download/upload control in code.
     */
    private void initViews() {
        mGroupBaseInfo = findViewById(R.id.ll_base_info);
        mGroupControl = findViewById(R.id.ll_control);
        mGroupOperation = findViewById(R.id.ll_operation);
        mIvPlanar = findViewById(R.id.iv_planar);

        Button btnTest = findViewById(R.id.start_test);
        btnTest.setOnClickListener(mOnClickListener);

        mIvSelectBg = findViewById(R.id.iv_select_bg);
        mIvSelectBg.setOnClickListener(mOnClickListener);

        mIndoorNetView = findViewById(R.id.tv_indoor_net);
        mNrWidget = new IndoorNrDetailsWidget(mContext);
        mNrWidget.initView(findViewById(R.id.ll_indoor_nr_details));
        mLteWidget = new IndoorLteDetailsWidget(mContext);
        mLteWidget.initView(findViewById(R.id.ll_indoor_lte_details));
        mCdmaWidget = new IndoorCdmaDetailsWidget(mContext);
        mCdmaWidget.initView(findViewById(R.id.ll_indoor_cdma_details));
        mWcdmaWidget = new IndoorWcdmaDetailsWidget(mContext);
        mWcdmaWidget.initView(findViewById(R.id.ll_indoor_wcdma_details));
        mGsmWidget = new IndoorGsmDetailsWidget(mContext);
        mGsmWidget.initView(findViewById(R.id.ll_indoor_gsm_details));

        mTvRevert = findViewById(R.id.tv_revert);
        mTvRevert.setOnClickListener(mOnClickListener);
        mTvSave = findViewById(R.id.tv_save);
        mTvSave.setOnClickListener(mOnClickListener);

        mViewDivider = findViewById(R.id.view_divider);
        mTvStart = findViewById(R.id.tv_start);
        mTvStart.setOnClickListener(mOnClickListener);

        mTvPause = findViewById(R.id.tv_pause);
        mTvPause.setOnClickListener(mOnClickListener);

        mTvResume = findViewById(R.id.tv_resume);
        mTvResume.setOnClickListener(mOnClickListener);

        mTvFinish = findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(mOnClickListener);

        mTvNextNode = findViewById(R.id.tv_next_node);
        mTvNextNode.setOnClickListener(mOnClickListener);

        mRbRsrp = findViewById(R.id.rb_rsrp);
        mRbSinr = findViewById(R.id.rb_sinr);
        mGroupDisplayItems = findViewById(R.id.ll_items);
        // The RSRP/SINR radio group is only shown for an LTE main cell, so it switches between the
        // two LTE legends.
        mGroupDisplayItems.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_rsrp) {
                    setLegends(Variable.LEGEND_ID_RSRP);
                } else {
                    setLegends(Variable.LEGEND_ID_SINR);
                }
            }
        });

        findViewById(R.id.map_img).setOnClickListener(mOnClickListener);
        findViewById(R.id.map_report).setOnClickListener(mOnClickListener);
        findViewById(R.id.stop_test).setOnClickListener(mOnClickListener);

        mTvRxSpeed = findViewById(R.id.tv_rx_speed);
        mTvTxSpeed = findViewById(R.id.tv_tx_speed);
        mGroupSpeed = findViewById(R.id.ll_speed);

        mGroupIcons = findViewById(R.id.ll_icons);
        // The color-picker icon is created in code and added to the icons row with a 4 dp top
        // margin; tapping it opens ColorPickerActivity.
        ImageView ivColorPicker = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Util.dp2px(4);
        ivColorPicker.setImageResource(R.drawable.map_color_picker);
        ivColorPicker.setLayoutParams(lp);
        mGroupIcons.addView(ivColorPicker);
        ivColorPicker.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Intent intent = new Intent(mContext, ColorPickerActivity.class);
                mContext.startActivity(intent);
            }
        });

        // This activity is the control's callback, so onDownloadClick and onUpClick receive its
        // taps; the control is aligned to the right inside the icons group.
        mDUControlView = new DownUpControlView(this);
        mDUControlView.setCallback(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mGroupIcons.addView(mDUControlView, rlp);
        enableDownload(false);
        enableUpload(false);

        mLlLegend = findViewById(R.id.ll_legends);
        mTvLegendName = findViewById(R.id.tv_legend_name);
        mGroupLegend = findViewById(R.id.ll_top_legends);
        setLegends(mLegend4G);
    }

    /**
     * Does nothing when the legend is unchanged. Otherwise it sets the title, rebuilds the legend
     * strip from the stored color ranges and tells the plan view which legend to color dots by.
     */
    private void setLegends(int legendId) {
        if (mLegendId != legendId) {
            mLegendId = legendId;
            if (legendId == Variable.LEGEND_ID_RSRP) {
                mTvLegendName.setText(biggerThan(getString(R.string.rsrp)));
            } else if (legendId == Variable.LEGEND_ID_SINR) {
                mTvLegendName.setText(biggerThan(getString(R.string.sinr)));
            } else if (legendId == Variable.LEGEND_ID_RX2G) {
                mTvLegendName.setText(biggerThan(getString(R.string.rx2g)));
            } else if (legendId == Variable.LEGEND_ID_RX3G) {
                mTvLegendName.setText(biggerThan(getString(R.string.rx3g)));
            }

            // When no ranges are found (null or empty list) the previous legend cells are left in
            // place; only the title and the plan's legend id change.
            ArrayList<SysColorRangeInfo.ColorRangeBean> colorsList = getColorList(legendId);
            if (colorsList != null && colorsList.size() > 0) {
                mLlLegend.removeAllViews();
                // Cells are added from the last range to the first, each with weight 1 so they
                // share the width equally. Example: ranges 0, 1, 2 are added as 2, 1, 0, left to
                // right.
                for (int i = colorsList.size() - 1; i >= 0; i--) {
                    SysColorRangeInfo.ColorRangeBean colorRangeBean = colorsList.get(i);
                    TextView tvRange = new TextView(this);
                    tvRange.setBackgroundColor(Color.parseColor(colorRangeBean.getColorValue()));
                    String rangeMin = colorRangeBean.getRangeMin();
                    // A range without a lower bound is labelled minus infinity.
                    if (rangeMin == null) {
                        rangeMin = "-\u221e";
                    }
                    tvRange.setText(rangeMin);
                    tvRange.setTextColor(Color.WHITE);
                    tvRange.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    mLlLegend.addView(tvRange, lp);
                }
            }

            mIvPlanar.modifyLegend(mLegendId);
        }
    }

    private String biggerThan(String label) {
        return label + getString(R.string.bigger_than);
    }

    /**
     * Parses the "color_range" JSON from preferences on every call and also stores the parsed
     * object in Variable.COLOR_INFO, which stopTest passes to the report. Returns null when the
     * preference is empty or the id matches none of the four legends.
     */
    private ArrayList<SysColorRangeInfo.ColorRangeBean> getColorList(int legendId) {
        ArrayList<SysColorRangeInfo.ColorRangeBean> colorsList = null;
        String rangeStr = SPUtil.getString(this, "color_range");
        if (!TextUtils.isEmpty(rangeStr)) {
            SysColorRangeInfo rangeInfo = new Gson().fromJson(rangeStr, SysColorRangeInfo.class);
            Variable.COLOR_INFO = rangeInfo;
            if (rangeInfo != null) {
                switch (legendId) {
                    case Variable.LEGEND_ID_RSRP:
                        colorsList = rangeInfo.getRsrp();
                        break;
                    case Variable.LEGEND_ID_SINR:
                        colorsList = rangeInfo.getSinr();
                        break;
                    case Variable.LEGEND_ID_RX2G:
                        colorsList = rangeInfo.getRx2g();
                        break;
                    case Variable.LEGEND_ID_RX3G:
                        colorsList = rangeInfo.getRx3g();
                        break;
                }
            }
        }
        return colorsList;
    }

    /**
     * Shows or hides the drawn path on the plan.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIvPlanar.showPath(isChecked);
    }

    /**
     * Opens the log screen on the indoor log folder and restricts it to CSV files.
     */
    private void viewReport() { // 查看室内测试报告
        Intent intent = new Intent(this, IndoorLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("localPath", Util.getIndoorLogPath(IndoorActivity.this));
        bundle.putString("fileType", "csv");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Closes the current segment: it turns the samples in mCellList into dots between vertex
     * mCurrentVerIdx and the next one, then resets the per-segment state and advances the index.
     * It returns without drawing when either vertex or the batch is missing.
     */
    private void nextNode() { // 打点操作
        Coordinate ver0 = mIvPlanar.getVertex(mCurrentVerIdx);
        Coordinate ver1 = mIvPlanar.getVertex(mCurrentVerIdx + 1);
        if (ver0 != null && ver1 != null && mBatchBean != null) {

            if (TextUtils.equals(mBatchBean.getSamplingMode(), "auto")) {
                int freqMs = mBatchBean.getFreqMs();
                if (freqMs > 0) {
                    long now = System.currentTimeMillis();
                    // Adds the interval since the last start, resume or step, so the total
                    // includes only running time.
                    mDurationMs += now - mStartMsInterval; // 累加时长
                    // Whole sampling periods elapsed. Example: freqMs 1000 and 3500 ms of running
                    // time give 3 dots.
                    long countOfDots = mDurationMs / freqMs;

                    // Dots are spread evenly with both endpoints included. Example: 3 dots sit at
                    // fractions 0, 0.5 and 1 of the segment; dot i takes sample i, and only the
                    // last dot redraws the view.
                    if (countOfDots > 1) {
                        for (int i = 0; i < countOfDots; i++) {
                            float x = ver0.x + (ver1.x - ver0.x) / (countOfDots - 1) * i;
                            float y = ver0.y + (ver1.y - ver0.y) / (countOfDots - 1) * i;
                            printDot(new Coordinate(x, y), i, i == (countOfDots - 1));
                        }
                    } else {
                        // Zero or one whole period cannot spread dots across the segment, so the
                        // endpoint is plotted as in manual mode. With freqMs of zero or less
                        // nothing is plotted, but the index still advances.
                        printManual(ver0, ver1); // 周期内没有一个整周期，手动打点
                    }
                }
            } else {
                printManual(ver0, ver1);
            }
        }
        // Resetting here makes the next segment start with an empty sample list and a fresh time
        // reference.
        mCellList.clear();
        mStartMsInterval = System.currentTimeMillis(); // 重置连续打点使用的参照时间点
        mDurationMs = 0;

        mCurrentVerIdx++;
        // Example: with 4 vertexes, the third call brings the index to 3, so only the Finish
        // button is left.
        if (mCurrentVerIdx == mIvPlanar.getCountOfVertexes() - 1) {
            mTvNextNode.setVisibility(View.GONE);
            mTvFinish.setVisibility(View.VISIBLE);
            mTvPause.setVisibility(View.GONE);
            mTvResume.setVisibility(View.GONE);
            mViewDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 手动打点
     *
     * @param ver0 第一个顶点
     * @param ver1 第二个顶点
     */
    private void printManual(Coordinate ver0, Coordinate ver1) {
                // ver0比ver1更早触发，但只以ver1的时间为准
        mCellList.add(new PointData((CellGeneralInfo) mCellGeneralInfo.clone(), formatNow(), netType));

        // When the first segment is closed, both endpoints are plotted: ver0 from the first sample
        // in the list and ver1 from the second. Later segments plot only ver1 from the first
        // sample, because ver0 was already drawn as the end of the previous segment.
        if (mCurrentVerIdx == 0) { // 如果当前操作刚好在起点（例如：操作是第一点后立即点击“下一点”，则需要补上第一点）
            printDot(ver0, 0, false);
            printDot(ver1, 1, true);
        } else {
            printDot(ver1, 0, true);
        }
    }

    /**
     * 按周期打点或手动边操作边打点
     *
     * @param coordinate 点的坐标，即canvas坐标系下的原始坐标
     * @param index      打点列表里的脚标
     * @param invalidate 是否刷新图像
     */
    private void printDot(Coordinate coordinate, int index, boolean invalidate) {
        // A null coordinate is skipped. The CSV record is built before the point is drawn, and the
        // point is drawn with null cell info when the index has no sample.
        if (coordinate != null) {
            List<String> records = prepareOneRecord(coordinate.x, coordinate.y, index); // 在绘制图像之前取值
            CSVUtil.getInstance().printRecord(records); // 将一条记录打印到csv文件中
            CellGeneralInfo cellInfo = null;

            if (mCellList != null && index >= 0 && index < mCellList.size()) {
                PointData pointData = mCellList.get(index);
                cellInfo = pointData.cellInfo;
            }
            mIvPlanar.addPoint(coordinate, cellInfo, mLegendId, invalidate); // 绘制点的图像
        }
    }

    /**
     * Builds one CSV row from the sample at index, in the column order of
     * Variable.INDOOR_CSV_HEADER. Returns null when there is no sample at that index.
     */
    @SuppressLint("NewApi")
    private List<String> prepareOneRecord(float x, float y, int index) {
        List<String> list = null;

        if (mCellList != null && index >= 0 && index < mCellList.size()) {
            PointData pointData = mCellList.get(index);
            CellGeneralInfo cellInfo = pointData.cellInfo;

            String generation = CellUtil.transferCell2Generation(cellInfo.getMainCell());
            if (TextUtils.equals(cellInfo.getMainCell(),"CellInfoLte")){
            }
            // Fields that belong to other network types stay as empty strings, so their columns
            // are blank in this row.
            String lac = "", bsic = "", arfcn = "", rx = "";                // GSM 网络信息
            String sid = "", nid = "", cid = "", snr = "";                  // CDMA 网络信息
            String rx2g = "", ecio2g = ""; // cdma switched
            String rx3g = "", ecio3g = ""; // cdma switched
            String psc = "", uarfcn = "";                                   // WCDMA 网络信息

            String nr_pci = "";
            String nr_tac = "";
            String nr_freq = "";
            String nr_arfcn = "";
            String nr_band = "";
            String nr_duplex_mode = "";
            String nr_rsrp = "";
            String nr_rsrq = "";
            String nr_sinr = "";

            // lac, cid and rx are shared across GSM, CDMA and WCDMA. Only the branch for the
            // sample's main cell fills them. cid is always written to the column labelled CDMA
            // CellId.
            if (TextUtils.equals(cellInfo.getMainCell(), "CellInfoGsm")) {
                CellGsm gsm = cellInfo.getCellInfoGsm();
                lac = gsm.getLac();
                bsic = gsm.getBsic();
                arfcn = gsm.getArfcn();
                cid = gsm.getCellId();
                rx = gsm.getRx();
            }

            // The CDMA branch also fills the 2G/3G RX and Ec/Io values; the "cdma switched" fields
            // are only set here.
            if (TextUtils.equals(cellInfo.getMainCell(), "CellInfoCdma")) {
                CellCdma cdma = cellInfo.getCellInfoCdma();
                sid = cdma.getSid();
                nid = cdma.getNid();
                cid = cdma.getCid();
                snr = cdma.getSnr();

                rx2g = cdma.getRx2g();
                ecio2g = cdma.getEcio2g();
                rx3g = cdma.getRx3g();
                ecio3g = cdma.getEcio3g();
            }

            // A WCDMA cell's getCi value goes into the shared cid field, which lands in column 28.
            if (TextUtils.equals(cellInfo.getMainCell(), "CellInfoWcdma")) {
                CellWcdma wcdma = cellInfo.getCellInfoWcdma();
                uarfcn = wcdma.getUarfcn();
                psc = wcdma.getPsc();
                lac = wcdma.getLac();
                cid = wcdma.getCi();
                rx = wcdma.getRx();
            }

            // NR网络制式信息
            CellNr cellNr = cellInfo.getCellInfoNr();
            // NR fields are filled whenever NR info is present, whatever the main cell is.
            if(cellNr != null){
                nr_pci = cellNr.getmPci();
                nr_tac = cellNr.getmTac();
                nr_freq = cellNr.getFreq();
                nr_arfcn = cellNr.getmNrArfcn();
                nr_band = cellNr.getBand();
                nr_duplex_mode = cellNr.getDuplex_mode();
                nr_rsrp = cellNr.getmSsRsrp();
                nr_rsrq = cellNr.getmSsRsrq();
                nr_sinr = cellNr.getmSsSinr();
            }

            list = new ArrayList<>();
            // Time is always written in GMT+8, whatever the device's time zone, using the sample's
            // own time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            list.add(sdf.format(new Date(pointData.timeMs)));										//0、    采集时间
            list.add(generation);                                 									//1、    制式
            list.add(x + "");                                 										//2、    x
            list.add(y + "");                                 									//3、    y
            list.add("");                                     										//4、    调制方式
            list.add(cellInfo.getTac() + "");                 										//5、    4G信息：TAC
            list.add(cellInfo.getPci() + "");                 										//6、    4G信息：PCI
            list.add(cellInfo.getCqi() + "");                 										//7、    4G信息：CQI
            list.add(cellInfo.getCid() + "");                 										//8、    4G信息：CellId
            // Integer.MAX_VALUE and Integer.MIN_VALUE mark a missing RSRP and become an empty
            // cell; RSRQ on the next lines is handled the same way, and a null frequency also
            // becomes empty.
            list.add(cellInfo.getRsrp() == Integer.MAX_VALUE || cellInfo.getRsrp() == Integer.MIN_VALUE ? "" : cellInfo.getRsrp() + "");                 //9、    4G信息：RSRP
            list.add(cellInfo.getSinr() + "");                 										//10、    4G信息：SINR
            list.add(cellInfo.getRsrq() == Integer.MAX_VALUE || cellInfo.getRsrq() == Integer.MIN_VALUE ? "" : cellInfo.getRsrq() + "");                 //11、   4G信息：RSRQ
            list.add(cellInfo.getFreq() == null ? "" : cellInfo.getFreq() + "");                                        //12、   4G信息：频点
            list.add(cellInfo.getEARFCN());                 										//13、   4G信息：EARFCN
            list.add(cellInfo.getCellBand());                 										//14、   4G信息：Band（频带）
            // -1 means the toggle was off or there was no sample, and it is written as an empty
            // cell.
            long rxSpeed = getRxSpeed(cellInfo);
            long txSpeed = getTxSpeed(cellInfo);
            list.add(rxSpeed >= 0 ? rxSpeed + "" : "");                                                    //15、     速率（下载）
            list.add(txSpeed >= 0 ? txSpeed + "" : "");                                                     //16、     速率（上传）
            // Network type recorded when the sample was taken, not the current one.
            list.add(pointData.netType);                                                    //17、     Wi-Fi信息
            list.add(cellInfo.getNeighbors());                                                    //18、     邻区信息
            list.add(lac);                                                    //19、     GSM信息：Lac
            list.add(bsic);                                                    //20、     GSM信息：BSIC
            list.add(arfcn);                                                    //21、     GSM信息：频点
            list.add("");                                                    //22、     GSM信息：LaC[邻区]
            list.add(rx);                                                    //23、     GSM信息：RX(dbm)
            list.add(psc);                                                    //24、     WCDMA信息：PSC
            list.add(uarfcn);                                                    //25、     WCDMA信息：频点
            list.add(sid);                                                    //26、     CDMA信息：SID
            list.add(nid);                                                    //27、     CDMA信息：NID
            list.add(cid);                                                    //28、     CDMA信息：CellId
            list.add(rx2g);                                                    //29、     CDMA信息：2G-RX
            list.add(ecio2g);                                                    //30、     CDMA信息：2G-ecio
            list.add(rx3g);                                                    //31、     CDMA信息：3G-RX
            list.add(ecio3g);                                                    //32、     CDMA信息：3G-ecio
            list.add(snr);                                                    //33、     CDMA信息：SNR
            // NR values fill the nine columns after column 33, in the order PCI, TAC, frequency,
            // ARFCN, band, duplex mode, RSRP, RSRQ and SINR.
            list.add(nr_pci);
            list.add(nr_tac);
            list.add(nr_freq);
            list.add(nr_arfcn);
            list.add(nr_band);
            list.add(nr_duplex_mode);
            list.add(nr_rsrp);
            list.add(nr_rsrq);
            list.add(nr_sinr);
        }

        return list;
    }

    /**
     * -1 when the download toggle is off or there is no sample.
     */
    private long getRxSpeed(CellGeneralInfo cellInfo) {
        return mDUControlView.isDownloadEnabled() && cellInfo != null ? cellInfo.getRxSpeed() : -1;
    }

    /**
     * -1 when the upload toggle is off or there is no sample.
     */
    private long getTxSpeed(CellGeneralInfo cellInfo) {
        return mDUControlView.isUploadEnabled() && cellInfo != null ? cellInfo.getTxSpeed() : -1;
    }

    /**
     * Opens the CSV, shows the running buttons, fixes the time reference, holds the wake lock and
     * starts at vertex 0. In auto mode the Timer starts sampling here.
     */
    private void startIndoorTest() {
        CSVUtil.getInstance().startWrite(this, 0);
        mTvStart.setVisibility(View.GONE);
        mTvPause.setVisibility(View.VISIBLE);
        mTvNextNode.setVisibility(View.VISIBLE);

        mViewDivider.setVisibility(View.VISIBLE);
        mStartMsInterval = System.currentTimeMillis();
        mWakeLockManager.acquireWakeLock();
        mCurrentVerIdx = 0;
        mCellList.clear();
        if (mBatchBean != null && TextUtils.equals(mBatchBean.getSamplingMode(), "auto")) {
            scheduleSampling();
            ToastUtil.showToast(this, R.string.notice_foreground_start);
        }

        // This sample is index 0 of the first segment, so ver0 always has data even before any
        // Timer sample.
        mCellList.add(new PointData((CellGeneralInfo) mCellGeneralInfo.clone(), formatNow(), netType));
    }

    /**
     * Stops the CSV, keeping it only when the "save_result" preference (default true) is on. When
     * both the CSV and the plan image exist, the CSV is deleted or recorded in Realm according to
     * that preference, and stopTest then resets the screen.
     */
    private void finishIndoorTest() {
        File csvFile = CSVUtil.getInstance().stopWrite(SPUtil.getBoolean(this, "save_result", true));
        mWakeLockManager.releaseWakeLock();
        if (csvFile != null && csvFile.exists() && mIvPlanar.getImageFile() != null && mIvPlanar.getImageFile().exists()) {
            if (!SPUtil.getBoolean(this, "save_result", true)) {
                csvFile.delete();
            } else {
                saveRealm(mIvPlanar.getImageFile(), csvFile, "");
            }
        }
        stopTest(csvFile);
    }

    /**
     * Pausing stops the CSV and banks the elapsed time into mDurationMs. Sampling stops until
     * resume; a cancelled Timer cannot be scheduled again, so a new one is made.
     */
    private void pauseIndoorTest() {
        CSVUtil.getInstance().pauseWrite();
        mTvPause.setVisibility(View.GONE);
        mTvResume.setVisibility(View.VISIBLE);
        mTvNextNode.setVisibility(View.GONE);
        mViewDivider.setVisibility(View.GONE);

        // Banks the running time so that the next nextNode, after resume, adds only the time since
        // resume.
        long now = System.currentTimeMillis();
        mDurationMs += now - mStartMsInterval;
        mTimer.cancel();
        mTimer = new Timer();
    }

    /**
     * mDurationMs is kept, and mStartMsInterval restarts now so the paused gap is not counted;
     * auto sampling is scheduled again on the new Timer.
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
        // Each run adds a sample (a clone of the current cell info, the time and the net type) to
        // mCellList.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCellList.add(new PointData((CellGeneralInfo) mCellGeneralInfo.clone(), formatNow(), netType));
            }
        }, mBatchBean.getFreqMs(), mBatchBean.getFreqMs());
    }

    /**
     * Sends the plan image and the CSV, in that order, with project id (default 0), batch
     * description, operator and scene. Results come to onResult under TASK_ID_UPLOAD_INDOOR.
     */
    private void sendUploadIndoorRequest(File csvFile, boolean showKpi) {
        File picFile = mIvPlanar.getImageFile();
        File[] files = new File[]{picFile, csvFile};
        if (picFile != null && csvFile != null) {
            // The path configuration is stored only when both files are known.
            saveConfig(picFile.getPath(), csvFile.getName()); // 保存图像和数据文件路径字符串配置
        }


        int projectId = SPUtil.getInt(this, "project_id", 0);
        UploadIndoorTask task = new UploadIndoorTask(this, files, projectId,
                mBatchBean == null ? "" : mBatchBean.getDescription(),
                mBatchBean.getOperatorId(),
                mBatchBean == null ? "" : mBatchBean.getSceneName());
        task.setId(TASK_ID_UPLOAD_INDOOR);
        task.setTag(TASK_ID_UPLOAD_INDOOR);

        // With the KPI report shown, the upload runs without a loading indicator; otherwise it
        // shows the normal one.
        if (showKpi) {
            task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        } else {
            task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        }

        task.setOnResultListener(this);
        task.execute();
    }

    /**
     * Stored only when "save_result" is on (default true). It opens a Realm transaction when none
     * is active and upserts a PicConfigBean that links the plan image path to the CSV name.
     */
    private void saveConfig(String picPath, String csvName) { // 将楼宇图和上传的数据交换的csv文件路径保存为配置项
        if (SPUtil.getBoolean(this, "save_result", true)) {
            if (picPath != null && csvName != null) {
                PicConfigBean bean = new PicConfigBean();
                bean.setCsvName(csvName);
                bean.setPicPath(picPath);
                bean.setTime(""/* 使用RealmObject默认处理 */);
                if (realm.isClosed() || !realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                realm.copyToRealmOrUpdate(bean);
                realm.commitTransaction();
            }
        }
    }

    /**
     * Locks the drawn path: hides the editing buttons and shows Start. The LTE legend selector
     * appears here, and while it is visible onPhotoTap stops adding vertexes.
     */
    private void savePath() {
        mTvSave.setVisibility(View.GONE);
        mViewDivider.setVisibility(View.GONE);
        mTvRevert.setVisibility(View.GONE);
        mTvStart.setVisibility(View.VISIBLE);
        setCheckBoxState(View.VISIBLE);
    }

    /**
     * Removes the last tapped vertex and refreshes the editing buttons for the new count.
     */
    private void revertOperation() {
        mIvPlanar.removeLastVertex();
        updateOperation();
    }

    /**
     * The RSRP/SINR group is shown only for an LTE main cell and is kept gone for any other
     * network, whatever visibility is asked for.
     */
    private void setCheckBoxState(int visibility) {
        if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoLte")) {
            mGroupDisplayItems.setVisibility(visibility);
        } else {
            mGroupDisplayItems.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a white PNG the size of the plan view at BLANK_PATH, first deleting an old one, and
     * attaches it as the background. Any failure to create the folder or file leaves the plan
     * without an image.
     */
    private void fillImage() { // 没有选择背景位图时默认的空白背景
        File dir = new File(Variable.FILE_OTHER_INFO);
        if (dir.exists() || dir.mkdirs()) {
            File blankImg = new File(BLANK_PATH);
            try {
                if (!blankImg.exists() || blankImg.delete()) {
                    if (blankImg.createNewFile()) {
                        FileOutputStream fos = new FileOutputStream(blankImg);
                        Bitmap bm = Bitmap.createBitmap(mIvPlanar.getWidth(), mIvPlanar.getHeight(), Bitmap.Config.ARGB_8888);
                        // A white fill is used so that the generated blank can be told apart from
                        // the default background.
                        bm.eraseColor(Color.parseColor("#FFFFFF")); // 区别于空白问题的标识，所以底色不能时默认背景，目前定为白色
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        enableViewAttach(blankImg.getPath());
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after a batch is confirmed: provides a blank background if none was picked, switches
     * from the setup controls to the test panel and legend, and shows each speed label only for an
     * active toggle.
     */
    private void startTest() { // 选择后只修改UI显隐
        File imageFile = mIvPlanar.getImageFile();
        if (imageFile == null) {
            fillImage();
        }
        mGroupBaseInfo.setVisibility(View.VISIBLE);
        mGroupLegend.setVisibility(View.VISIBLE);
        mGroupControl.setVisibility(View.GONE);
        mGroupIcons.setVisibility(View.GONE);


        if (mDUControlView.isDownloadEnabled()) {
            enableDownload(true);
            mTvRxSpeed.setVisibility(View.VISIBLE);
        } else {
            enableDownload(false);
            mTvRxSpeed.setVisibility(View.GONE);
        }

        if (mDUControlView.isUploadEnabled()) {
            enableUpload(true);
            mTvTxSpeed.setVisibility(View.VISIBLE);
        } else {
            enableUpload(false);
            mTvTxSpeed.setVisibility(View.GONE);
        }

        // The speed row is shown when at least one of download or upload is enabled.
        if (mDUControlView.isDownloadEnabled() || mDUControlView.isUploadEnabled()) {
            mGroupSpeed.setVisibility(View.VISIBLE);
        } else {
            mGroupSpeed.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the screen to setup: clears the plan's vertexes and dots, hides the operation
     * buttons and the LTE selector, stops auto sampling and turns off both speed tests.
     */
    private void stopTest(File csvFile) {
        mGroupBaseInfo.setVisibility(View.GONE);
        mGroupLegend.setVisibility(View.GONE);
        mGroupControl.setVisibility(View.VISIBLE);
        mIvPlanar.clearAll();
        mGroupOperation.setVisibility(View.GONE);
        setCheckBoxState(View.GONE);
        // The auto-mode sampling ends with the test. A cancelled Timer cannot be scheduled again.
        mTimer.cancel();
        mTimer = new Timer();

        mGroupIcons.setVisibility(View.VISIBLE);
        enableDownload(false);
        enableUpload(false);

        // A generated blank background is dropped so that the user is asked to pick a picture
        // again next time; a picked picture stays.
        if (mIvPlanar.getImageFile() != null
                && TextUtils.equals(mIvPlanar.getImageFile().getAbsolutePath(), BLANK_PATH)) {
            mIvPlanar.setImageFile(null);
            mIvSelectBg.setVisibility(View.VISIBLE);
        }
        // When there is a CSV and "show_kpi" is on (default true), a report built from it with the
        // cached color ranges opens in ReportActivity.
        if (csvFile != null) {
            boolean showKpi = SPUtil.getBoolean(this, "show_kpi", true);
            if (showKpi) {
                ReportData reportData = FileUtil.generateReportData(csvFile, Variable.COLOR_INFO, true);
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("reportData", reportData);
                startActivity(intent);
            }
        }
    }

    /**
     * The guide opens every time unless "remind_guide" has been set to false.
     */
    private void viewUserGuide() {
        boolean remind = SPUtil.getBoolean(this, "remind_guide", true);

        if (remind) {
            Intent intent = new Intent(this, UserGuideActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the photo picker limited to one picture; the choice returns in onActivityResult under
     * REQUEST_CODE_CHOOSE_PHOTO.
     */
    private void selectTestBg() {
        File takePhotoDir = new File(Variable.FILE_DIRECTOR_PIC);
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 1, null, true), REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * Returns the current time in epoch milliseconds; PointData keeps it raw and prepareOneRecord
     * formats it.
     */
    private long formatNow() {
        return System.currentTimeMillis();
    }

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 0x1;

    /**
     * Only the first selected path is used; an empty selection shows an error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                ArrayList<String> imagePaths = BGAPhotoPickerActivity.getSelectedImages(data);
                if (imagePaths != null && imagePaths.size() > 0) {
                    String imagePath = imagePaths.get(0);
                    enableViewAttach(imagePath);
                } else {
                    ToastUtil.showToast(this, R.string.choose_picture_error);
                }
            }
        }
    }

    /**
     * Loads the picture into the plan, hides the selection icon and attaches a new gesture helper
     * that sends taps to onPhotoTap and zoom or pan changes to onMatrixChanged.
     */
    private void enableViewAttach(String imagePath) {
        mIvPlanar.setImageFile(imagePath);
        mIvSelectBg.setVisibility(View.GONE);
        PhotoViewAttach pva = new PhotoViewAttach(mIvPlanar);
        pva.setOnPhotoTapListener(this);
        pva.setOnMatrixChangeListener(this);
    }

    /**
     * Each location update refreshes the cell details and the two speed labels from the current
     * cell info.
     */
    @Override
    protected void onLocationChanged(BDLocation bdLocation) {
        super.onLocationChanged(bdLocation);
        updatePhoneState();
        if (mCellGeneralInfo != null) {
            fillText(mTvTxSpeed, R.string.upload_rate_ex, FileUtil.formatSpeed(mCellGeneralInfo.getTxSpeed()));
            fillText(mTvRxSpeed, R.string.download_rate_ex, FileUtil.formatSpeed(mCellGeneralInfo.getRxSpeed()));
        }
    }


    /**
     * NR info, when present, wins over the main cell; otherwise the LTE, CDMA, WCDMA or GSM widget
     * gets the data, and the title is cleared for any other main cell.
     */
    private void updatePhoneState() {
        mNrWidget.setVisibility(View.GONE);
        mLteWidget.setVisibility(View.GONE);
        mGsmWidget.setVisibility(View.GONE);
        mCdmaWidget.setVisibility(View.GONE);
        mWcdmaWidget.setVisibility(View.GONE);

        if (mCellGeneralInfo.getCellInfoNr() != null) {
            mIndoorNetView.setText("NR 信息");
            mNrWidget.setData(mCellGeneralInfo.getCellInfoNr());
        }
        else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoLte")) {
            mLteWidget.setData(mCellGeneralInfo, mPhoneGeneralInfo);
            mIndoorNetView.setText(getString(R.string.lte_enb_info));
        }
        else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoCdma")) {
            mCdmaWidget.setData(mCellGeneralInfo.getCellInfoCdma());
            mIndoorNetView.setText(getString(R.string.cdma_enb_info));
        }
        else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoWcdma")) {
            mWcdmaWidget.setData(mCellGeneralInfo.getCellInfoWcdma());
            mIndoorNetView.setText(getString(R.string.wcdma_enb_info));
        }
        else if (TextUtils.equals(mCellGeneralInfo.getMainCell(), "CellInfoGsm")) {
            mGsmWidget.setData(mCellGeneralInfo.getCellInfoGsm());
            mIndoorNetView.setText(getString(R.string.gsm_enb_info));
        } else {
            mIndoorNetView.setText("");
        }
    }

    private void fillText(TextView tv, int resId, Object... objValue) {
        Util.fillText(this, tv, resId, objValue);
    }

    /**
     * No vertexes hides the operation row. One vertex offers only Revert, and two or more offer
     * Save and Revert; the test buttons stay hidden while the path is edited.
     */
    private void updateOperation() {
        int countOfVertexes = mIvPlanar.getCountOfVertexes();

        if (countOfVertexes == 0) {
            mGroupOperation.setVisibility(View.GONE);
        } else if (countOfVertexes > 0) {
            if (countOfVertexes == 1) {
                mTvSave.setVisibility(View.GONE);
                mViewDivider.setVisibility(View.GONE);
            } else {
                mTvSave.setVisibility(View.VISIBLE);
                mViewDivider.setVisibility(View.VISIBLE);
            }
            mTvRevert.setVisibility(View.VISIBLE);

            mTvStart.setVisibility(View.GONE);
            mTvPause.setVisibility(View.GONE);
            mTvNextNode.setVisibility(View.GONE);
            mTvResume.setVisibility(View.GONE);
            mTvFinish.setVisibility(View.GONE);
            mGroupOperation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches all taps by view id; both the background icon and the map-image button open the
     * picker.
     */
    private OnClickEffectiveListener mOnClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            switch (v.getId()) {
                case R.id.map_report: // 选择测试报告
                    viewReport();
                    break;
                case R.id.stop_test:
                    finish();
                    break;
                case R.id.iv_select_bg:
                case R.id.map_img:
                    selectTestBg();
                    break;
                case R.id.tv_save:
                    savePath();
                    break;
                case R.id.tv_revert:
                    revertOperation();
                    break;
                case R.id.tv_next_node:
                    nextNode();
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
                case R.id.tv_start:
                    startIndoorTest();
                    break;
                case R.id.start_test:
                    // Indoor tests need a mobile network, so WIFI and UNKNOWN only show a notice.
                    // Otherwise the batch dialog opens, and its result arrives in onGetParams.
                    if (TextUtils.equals(netType, "WIFI")) { // 目前室内测试仅支持移动网络
                        ToastUtil.showToast(IndoorActivity.this, R.string.notice_wifi_indoor);
                    } else if (TextUtils.equals(netType, "UNKNOWN")) {
                        ToastUtil.showToast(IndoorActivity.this, R.string.notice_unknown_indoor);
                    } else {
                        DialogUtil.getInstance().showBatchDialog(IndoorActivity.this, IndoorActivity.this, Variable.BATCH_TYPE_INDOOR);
                        viewUserGuide();
                    }
                    break;
            }
        }
    };

    /**
     * Taps only matter while the test panel is shown. In "walk" mode the first tap opens the CSV
     * and takes the first sample; each later tap adds a vertex and closes the segment at once.
     * Example: the second tap plots vertexes 0 and 1 and leaves only Finish, and the third plots
     * vertex 2.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (mGroupBaseInfo.getVisibility() == View.VISIBLE) { // 处于启动状态下才能进行顶点相关操作
            if (mBatchBean != null && TextUtils.equals(mBatchBean.getSamplingMode(), "walk")) {
                mIvPlanar.addVertex(new Coordinate(x, y));
                int counts = mIvPlanar.getCountOfVertexes();
                if (counts > 1) { // 在打点
                    if (counts == 2) {
                        mTvSave.setVisibility(View.GONE);
                        mViewDivider.setVisibility(View.GONE);
                        mTvRevert.setVisibility(View.GONE);

                        mTvStart.setVisibility(View.GONE);
                        mTvPause.setVisibility(View.GONE);
                        mTvNextNode.setVisibility(View.GONE);
                        mTvResume.setVisibility(View.GONE);
                        mTvFinish.setVisibility(View.VISIBLE);
                        mGroupOperation.setVisibility(View.VISIBLE);
                    }
                    nextNode();
                } else { // 开启打点
                    mCurrentVerIdx = 0;
                    CSVUtil.getInstance().startWrite(this, 0);
                    setCheckBoxState(View.VISIBLE);
                    mCellList.add(new PointData((CellGeneralInfo) mCellGeneralInfo.clone(), formatNow(), netType));
                }
            } else if (mGroupDisplayItems.getVisibility() == View.GONE) { // 此处为勾选控件，其显隐只与打点有关
                mIvPlanar.addVertex(new Coordinate(x, y));
                updateOperation();
            }
        }
    }

    /**
     * Keeps the plan's display rectangle in step with zoom and pan so that vertexes and dots line
     * up with the picture.
     */
    @Override
    public void onMatrixChanged(RectF rect) {
        mIvPlanar.setDisplayRect(rect);
    }

    @Override
    public void onBackPressed() {
        // During a test, back asks for confirmation, and the message depends on whether results
        // are saved.
        if (mGroupBaseInfo.getVisibility() == View.VISIBLE) {
            String s = SPUtil.getBoolean(this, "save_result", true) ?
                    "退出测试并保存报告到本地，\n是否确定退出？" :
                    "退出测试，\n是否确定退出？";

            DialogUtil.getInstance().showNotifyDialog(this, s, new IDialogCallback() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    // On confirm, uploads are cancelled and the CSV is kept only if it is not
                    // blank; the CSV is then saved or deleted as in finishIndoorTest before the
                    // screen resets.
                    OkGo.getInstance().cancelTag(TASK_ID_UPLOAD_INDOOR);
                    File csvFile = CSVUtil.getInstance().stopWrite(!CSVUtil.getInstance().isBlank());
                    mWakeLockManager.releaseWakeLock();
                    if (csvFile != null && csvFile.exists() && mIvPlanar.getImageFile() != null && mIvPlanar.getImageFile().exists()) {
                        if (!SPUtil.getBoolean(IndoorActivity.this, "save_result", true)) {
                            csvFile.delete();
                        } else {
                            saveRealm(mIvPlanar.getImageFile(), csvFile, "");
                        }
                    }
                    stopTest(csvFile);
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {

                }

                @Override
                public void onGetParams(Object... params) {

                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * WIFI and UNKNOWN only show a notice. For a mobile network the legend follows the main cell:
     * LTE uses mLegend4G, WCDMA and CDMA use 3G RX and GSM uses 2G RX. The parameter hides the
     * field of the same name.
     */
    @Override
    protected void notifyNetworkChanged(String netType) { // 目前室内分搜略过WiFi
        if (TextUtils.equals(netType, "WIFI")) {
            ToastUtil.showToast(this, R.string.notice_wifi_indoor);
        } else if (TextUtils.equals(netType, "UNKNOWN")) {
            ToastUtil.showToast(this, R.string.notice_unknown_indoor);
        } else {
            if (mCellGeneralInfo != null) {
                String mainCell = mCellGeneralInfo.getMainCell();
                if (TextUtils.equals(mainCell, "CellInfoLte")) {
                    setLegends(mLegend4G);
                } else if (TextUtils.equals(mainCell, "CellInfoWcdma") || TextUtils.equals(mainCell, "CellInfoCdma")) {
                    setLegends(Variable.LEGEND_ID_RX3G);
                } else if (TextUtils.equals(mainCell, "CellInfoGsm")) {
                    setLegends(Variable.LEGEND_ID_RX2G);
                }
            }
        }
    }

    /**
     * Returns null, since printDot builds each row and hands it to printRecord itself.
     */
    @Override
    public List<String> getOneRecord() {
        return null;
    }

    @Override
    public String[] getHeader() {
        return Variable.INDOOR_CSV_HEADER;
    }

    /**
     * Batch description (or empty) plus "_" for any mode other than "auto", and null without a
     * batch. Example: description "F3" in walk mode gives "F3_".
     */
    @Override
    public String getCSVFileName() {
        return mBatchBean != null ? (mBatchBean.getDescription() != null ? mBatchBean.getDescription() : "") +
                (TextUtils.equals(mBatchBean.getSamplingMode(), "auto") ? "" : "_") :
                null;
    }

    @Override
    public String getLogPath() {
        return Util.getIndoorLogPath(this);
    }

    /**
     * The process name and period callbacks are not used by this activity, so setters ignore input
     * and getters return empty values.
     */
    @Override
    public void setProcessName(String name) {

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
     * Upload results are received but need no handling.
     */
    @Override
    public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
        switch (cyravelNetTask.getId()) {
            case TASK_ID_UPLOAD_INDOOR:
                break;
        }
    }

    /**
     * Upserts an IndoorFileStateBean describing the CSV (name, last-modified time in the device's
     * default zone and locale, size), the plan image, status, batch fields and project id, then
     * also stores the path configuration.
     */
    private void saveRealm(File picFile, File csvFile, String status) {
        int projectId = SPUtil.getInt(this, "project_id", 0);
        IndoorFileStateBean bean = new IndoorFileStateBean();
        bean.setFileName(csvFile.getName());
        Date date = new Date(csvFile.lastModified());
        bean.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        bean.setFileSize(csvFile.length());
        bean.setImagePath(picFile.getPath());
        bean.setStatus(status);
        bean.setDesc(mBatchBean == null ? "" : mBatchBean.getDescription());
        bean.setOperatorId(mBatchBean.getOperatorId());
        bean.setProjectId(projectId);
        bean.setScene(mBatchBean == null ? "" : mBatchBean.getSceneName());

        if (realm.isClosed() || !realm.isInTransaction()) {
            realm.beginTransaction();
        }
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
        saveConfig(picFile.getPath(), csvFile.getName());
    }

    /**
     * The batch dialog's confirm arrives through onGetParams, so nothing is done here.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog) {

    }

    /**
     * Cancelling the batch dialog stops CSV writing without keeping the file.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog) {
        CSVUtil.getInstance().stopWrite(false);
    }

    /**
     * Only a BatchBean as the first parameter starts a test; any other parameters are ignored and
     * the dialog stays open.
     */
    @Override
    public void onGetParams(Object... params) {
        if (params != null && params.length > 0) {
            if (params[0] instanceof BatchBean) {
                mBatchBean = (BatchBean) params[0];
                DialogUtil.getInstance().hideDialog();
                startTest();
            }
        }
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
     * Turning download off is immediate, and turning it on first asks the user to accept the heavy
     * data use.
     */
    @Override
    public void onDownloadClick() {
        if (mDUControlView.isDownloadEnabled()) {
            mDUControlView.enableDownload(false);
        } else {
            DialogUtil.getInstance().showNotifyDialog(this, "测试下载速率，耗费流量巨大\n是否确定开启该功能？", new IDialogCallback() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    mDUControlView.enableDownload(true);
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
     * Same pattern as onDownloadClick for the upload toggle.
     */
    @Override
    public void onUpClick() {
        if (mDUControlView.isUploadEnabled()) {
            mDUControlView.enableUpload(false);
        } else {
            DialogUtil.getInstance().showNotifyDialog(this, "测试上传速率，耗费流量较大\n是否确定开启该功能？", new IDialogCallback() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    mDUControlView.enableUpload(true);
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
     * One sample: the cloned cell info supplies the row values, timeMs fills column 0 and netType
     * fills column 17.
     */
    private class PointData {
        CellGeneralInfo cellInfo;
        long timeMs;
        String netType;

        PointData(CellGeneralInfo cellInfo, long timeMs, String netType) {
            this.cellInfo = cellInfo;
            this.timeMs = timeMs;
            this.netType = netType;
        }
    }
}
