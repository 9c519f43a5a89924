/*
 * Lists the files in one local directory whose names end with a given suffix, sorts them with
 * FileUtil.sortFilesByTime, and lets the user open, delete or refresh them. The directory path
 * from the launching intent decides the behaviour. For the two log directories, a tap builds
 * report data and opens ReportActivity, and the download button is hidden. For the LTE directory,
 * a tap opens EnbActivity with ids taken from the file name. There, the download button leads
 * through a city/operator dialog to a CSV download whose SiteBean rows are stored in Realm
 * asynchronously, and delayed SmartHandler messages then cancel any pending transaction and reload
 * the list.
 */
package com.cyravel.android.inpno;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cyravel.android.inpno.adapter.FileAdapter;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.CityOperatorBean;
import com.cyravel.android.inpno.model.OperatorInfo;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.obj.CityObject;
import com.cyravel.android.inpno.obj.LocalFileBean;
import com.cyravel.android.inpno.obj.ProvinceObject;
import com.cyravel.android.inpno.task.DownLoadTask;
import com.cyravel.android.inpno.task.UploadFileTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.ui.BaseActivity;
import com.cyravel.android.inpno.ui.EnbActivity;
import com.cyravel.android.inpno.ui.ReportActivity;
import com.cyravel.android.inpno.ui.dialog.CityOperatorSelectDialog;
import com.cyravel.android.inpno.util.CSVUtil;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.SmartHandler;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Receives network task results through onResult and delayed messages through handleMessage; both
 * run against the Realm instance that onCreate opens and onDestroy closes.
 */
public class SelectFileListActivity extends BaseActivity implements CyravelNetTask
        .OnResultListener, SmartHandler.Callback {

    private Bundle bundle;
    /**
     * Keys of the intent extras read by initData; a caller must put its values under these exact
     * names.
     */
    public static final String OPERATOR_NAME = "operatorName";
    public static final String OPERATOR_LIST = "operatorList";
    public static final String LOCATION = "location";
    public static final String LOCAL_FILE_PATH = "localPath";
    public static final String FILE_TYPE = "fileType";//扩展名
    public static final String IS_UPLOAD = "isUpload";
    public static final String TITLE = "title";
    /**
     * Handed to the city/operator dialog together with mOperatorList when the dialog is first
     * built.
     */
    private String operatorName;
    private BDLocation mLocation;
    private SwipeMenuRecyclerView mRecyclerView;
    private FileAdapter mAdapter;

    /**
     * Directory listed by setData and compared with the Variable directory constants throughout,
     * so it must arrive in the intent; every equals call on it assumes it is non-null.
     */
    private String mPath;
    /**
     * Matched with endsWith against each file name, so only files with this suffix are listed.
     */
    private String mType;//扩展名
    private boolean isUpload;
    /**
     * Ids set on the tasks so their result callbacks can tell which task finished.
     */
    private static final int TASK_ID_UPLOAD_FILE = 0x0401;
    private static final int TASK_ID_DOWNLOAD_LTE_FILE = 0x1001;

    private TextView mDownloadView;
    /**
     * Operator list from the intent; when it is null or empty, both the LTE tap and the download
     * button show the toast_login_first message instead.
     */
    private List<OperatorInfo> mOperatorList;
    private CityOperatorSelectDialog mSelectDialog;
    private CityOperatorBean mSelectBean;

    /**
     * Created last in onCreate; only the download callbacks and onDestroy use it.
     */
    private Handler mHandler;
    private Realm realm;

    /**
     * Carries a file path and whether it came from the indoor log directory into viewReport.
     */
    private class ParamBean {
        String filePath;
        boolean logIndoor;

        public ParamBean(String filePath, boolean logIndoor) {
            this.filePath = filePath;
            this.logIndoor = logIndoor;
        }
    }

    /**
     * initData must run before the views are set up because the click, menu and visibility logic
     * reads mPath, and Realm must be open before setData because setData queries it for indoor
     * logs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_file_list_layout);
        initData();
        realm = Realm.getDefaultInstance();
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rv_file_list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 创建Menu
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);//菜单点击事件
        mAdapter = new FileAdapter(this);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new FileAdapter.OnFileItemClickListener() {
            @Override
            public void onItemClick(LocalFileBean fileBean) {
                // Taps in the indoor log directory are marked so the report is generated in indoor
                // mode; in other directories the flag is false.
                boolean logIndoor = mPath.equals(Variable.FILE_DIRECTOR_LOG_INDOOR);
                if (mPath.equals(Variable.FILE_DIRECTOR_LOG) || logIndoor) {
                    ParamBean paramBean = new ParamBean(fileBean.getPath(), logIndoor);
                    viewReport(paramBean);
                } else if (mPath.equals(Variable.FILE_DIRECTOR_LTE)) {
                    launchActivity(fileBean);
                }
            }
        });

        mDownloadView = (TextView) findViewById(R.id.tv_download);

        mRecyclerView.setLongPressDragEnabled(false);//长按拖拽功能开关
        mRecyclerView.setItemViewSwipeEnabled(false);//滑动删除功能开关
        // The download button appears for every directory except the two log directories.
        mDownloadView.setVisibility(mPath.equals(Variable.FILE_DIRECTOR_LOG) || mPath.equals
                (Variable.FILE_DIRECTOR_LOG_INDOOR) ? View.GONE : View.VISIBLE);
        mDownloadView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showSelectDialog();
            }
        });
        // Fills the list once at start; later reloads come from handleMessage.
        setData();
        mHandler = new SmartHandler<>(this, this);
    }

    /**
     * 跳转相应界面
     * @param fileBean
     */
    private void launchActivity(LocalFileBean fileBean) {
        if (!TextUtils.isEmpty(fileBean.getFileName())) {
            if (mOperatorList != null && !mOperatorList.isEmpty()) {
                String[] names = fileBean.getFileName().split("_");
                // A name with no "_" yields a single segment, and the tap is then ignored without
                // any message.
                if (names.length >= 2) {
                    String operatorName = names[1];
                    String operatorId = "";
                    for (OperatorInfo o : mOperatorList) {
                        // The match is by substring and stops at the first hit, so list order
                        // decides between operators whose types both contain the segment.
                        if (o.getType().contains(operatorName)) {
                            operatorId = String.valueOf(o.getId());
                            break;
                        }
                    }
                    // The area is the cities.json id of the first "_" segment, the city name.
                    String areaId = "";
                    // The loops do not stop on a match, so if several cities share the name, the
                    // last one across all provinces sets areaId.
                    for (ProvinceObject p : DataParser.getProvinceList(this)) {
                        for (CityObject c : p.getCitys()) {
                            if (c.getName().equals(names[0])) {
                                areaId = String.valueOf(c.getId());
                            }
                        }
                    }
                    Intent intent = new Intent(this, EnbActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(EnbActivity.AREA_ID, areaId);
                    bundle.putString("operatorId", operatorId);
                    bundle.putString("fileName", fileBean.getFileName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                ToastUtil.showToast(this, R.string.toast_login_first);
            }
        }
    }

    /**
     * Copies every extra into fields; when the intent has no extras at all, mPath stays null.
     */
    private void initData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            operatorName = bundle.getString(OPERATOR_NAME);
            mOperatorList = bundle.getParcelableArrayList(OPERATOR_LIST);
            mLocation = bundle.getParcelable(LOCATION);
            mPath = bundle.getString(LOCAL_FILE_PATH);
            mType = bundle.getString(FILE_TYPE);
            // isUpload is true when the extra is missing or equals "0"; any other value, such as
            // "1", makes it false.
            isUpload = TextUtils.equals(bundle.getString(IS_UPLOAD, "0"), "0");
            String title = bundle.getString(TITLE);
            if (!TextUtils.isEmpty(title)) {
                // The title is set only when a non-empty title was passed and the base class has a
                // title view.
                if (mTvTitle != null) {
                    mTvTitle.setText(title);
                }
            }
        }
    }

    /**
     * 菜单创建器
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Only the log, indoor log and LTE directories get a right-hand delete item, 60dp wide
            // and full height; other directories get no swipe menu.
            if (mPath.equals(Variable.FILE_DIRECTOR_LOG) || mPath.equals(Variable
                    .FILE_DIRECTOR_LOG_INDOOR) || mPath.equals(Variable.FILE_DIRECTOR_LTE)) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(SelectFileListActivity.this)
                        .setBackgroundColorResource(R.color.color_base_info_red).setText
                                ("删除").setTextColorResource(R.color.white).setTextSize(16).setWidth
                                (Util.dp2px(60)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        }
    };


    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new
            SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {
                    // The menu is closed before the row is removed so the swipe state does not
                    // linger on the position that shifts into its place.
                    menuBridge.closeMenu();
                    int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                    int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item
                    menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                    // Only the right menu ever has an item, so this is the delete action.
                    if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                        // The bean is read before mAdapter.delete, because afterwards the position
                        // points at the next row.
                        LocalFileBean bean = mAdapter.getData().get(adapterPosition);
                        // 删除文件
                        File temp = new File(bean.getPath());
                        if (temp.exists()) {
                            temp.delete();
                        }
                        // The row is removed from the adapter even when the file was already
                        // absent on disk.
                        mAdapter.delete(adapterPosition);
                    }
                }
            };

    /**
     * Rebuilds the adapter's rows from the directory contents. A missing directory, a null listing
     * or no matching file leaves the adapter unchanged.
     */
    private void setData() {
        File file0 = new File(mPath);
        if (file0.exists()) {
            File[] files = file0.listFiles();
            if (files != null) {
                FileUtil.sortFilesByTime(files);
                ArrayList<PicConfigBean> picList = new ArrayList<>();
                // Realm results are copied into new PicConfigBean objects so the lookup below
                // works on plain objects rather than live query results.
                if (mPath.equals(Variable.FILE_DIRECTOR_LOG_INDOOR)) {
                    RealmResults<PicConfigBean> guests = realm.where(PicConfigBean.class).findAll();
                    if (guests != null && !guests.isEmpty()) {
                        for (PicConfigBean p : guests) {
                            picList.add(new PicConfigBean(p.getCsvName(), p.getPicPath(), p
                                    .getTime(), p.getSize()));
                        }
                    }
                }
                List<LocalFileBean> list = new ArrayList<>();
                for (File f : files) {
                    // The isFile check excludes subdirectories even when their names end with the
                    // suffix.
                    if (f.isFile() && f.getName().endsWith(mType)) {
                        LocalFileBean b = new LocalFileBean();
                        b.setFileName(f.getName());
                        b.setPath(f.getPath());
                        Date date = new Date(f.lastModified());
                        // The time is always shown in the fixed GMT+8 zone, whatever the device
                        // zone; a lastModified of 0 shows as "1970-01-01 08:00:00".
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        b.setCreateTime(df.format(date));//获取时间
                        b.setFileSize(FileUtil.getFileSize(f.length()));//获取文件大小
                        // The probe carries only the file name, so indexOf finds a saved picture
                        // entry through PicConfigBean.equals against a bean whose only field set
                        // is the CSV name.
                        PicConfigBean picConfigBean = new PicConfigBean();
                        picConfigBean.setCsvName(f.getName());
                        int index = picList.indexOf(picConfigBean);
                        if (index >= 0) {
                            picConfigBean = picList.get(index);
                            b.setImagePath(picConfigBean.getPicPath());
                        }
                        list.add(b);
                    }
                }
                if (!list.isEmpty()) {
                    mAdapter.setData(list);
                }
            }
        }
    }

    /**
     * Runs an UploadFileTask only when the file still exists; the outcome arrives in onResult
     * under TASK_ID_UPLOAD_FILE.
     */
    private void uploadFile(LocalFileBean bean) {
        String path = bean.getPath();
        File file = new File(path);
        if (file.exists()) {
            UploadFileTask task = new UploadFileTask(this, file);
            task.setId(TASK_ID_UPLOAD_FILE);
            task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
            task.setOnResultListener(this);
            task.execute();
        }
    }

    /**
     * Only the upload task id is handled here; the LTE download has its own listener.
     */
    @Override
    public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
        switch (cyravelNetTask.getId()) {
            case TASK_ID_UPLOAD_FILE:
                if (cyravelNetResult.isSuccess()) {
                    ToastUtil.showToast(getBaseContext(), "上传成功");
                } else {
                    ToastUtil.showToast(getBaseContext(), cyravelNetResult.getErrorMessage());
                }
                break;
        }
    }

    /**
     * 测试报告
     */
    private void viewReport(ParamBean paramBean) {
        if (paramBean != null) {
            Intent reportIntent = new Intent(this, ReportActivity.class);
            // When FileUtil cannot produce report data, the screen is not opened and a toast is
            // shown instead.
            ReportData data = FileUtil.generateReportData(new File(paramBean.filePath), Variable.COLOR_INFO, paramBean.logIndoor);
            if (data != null) {
                reportIntent.putExtra("reportData", data);
                startActivity(reportIntent);
            } else {
                ToastUtil.showToast(this, "测试报告数据为空!");
            }
        }
    }

    /**
     * The dialog is built once and reused, so its data and listener are set only on the first
     * call; later changes to mOperatorList do not reach it.
     */
    private void showSelectDialog() {
        if (mOperatorList != null && mOperatorList.size() != 0) {
            if (mSelectDialog == null) {
                mSelectDialog = new CityOperatorSelectDialog(this);
                mSelectDialog.setData(mOperatorList, operatorName);
                mSelectDialog.setListener(new CityOperatorSelectDialog.CityOperatorSelectListener() {
                    @Override
                    public void onConfirm(CityOperatorBean bean) {
                        mSelectBean = bean;
                        updateLte();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            mSelectDialog.show();
        } else {
            ToastUtil.showToast(this, R.string.toast_login_first);
        }
    }

    /**
     * Any progress dialog still showing is dismissed first, and a new one is shown only when all
     * four fields of the selection are non-empty.
     */
    private void updateLte() {
        DialogUtil.getInstance().dismissProgress();
        if (mSelectBean != null && !TextUtils.isEmpty(mSelectBean.getCityId())
                && !TextUtils.isEmpty(mSelectBean.getCityName())
                && !TextUtils.isEmpty(mSelectBean.getOperatorId())
                && !TextUtils.isEmpty(mSelectBean.getOperatorName())) {
            DialogUtil.getInstance().showProgress(this, "", false);
            // Builds a name in the "city_operator_LTE_..." form. Its first two "_" segments are
            // exactly what launchActivity later splits back into area and operator.
            String fileName = mSelectBean.getCityName() + "_" + mSelectBean.getOperatorName() + "_LTE_小区工参表" + ".csv";
            String operatorId = mSelectBean.getOperatorId();
            String cityId = mSelectBean.getCityId();
            downloadLteFile(fileName, cityId, operatorId);
        } else {
            ToastUtil.showToast(getApplicationContext(), "数据不存在，请从web端导入后再下载，不可直接拷贝文件到手机上");
        }

    }

    /**
     * Downloads the file into the LTE directory, parses it and stores its SiteBean rows in Realm.
     * Each exit path dismisses the progress dialog, except intermediate progress results.
     */
    private void downloadLteFile(final String fileName, final String cityId, final String operatorId) {
        DownLoadTask task = new DownLoadTask(this, operatorId, cityId, Variable
                .FILE_DIRECTOR_LTE, fileName);
        task.setId(TASK_ID_DOWNLOAD_LTE_FILE);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
                if (cyravelNetTask.getId() == TASK_ID_DOWNLOAD_LTE_FILE) {
                    // A closed Realm means the activity has already been destroyed; Realm throws
                    // on a closed instance, so the callback only hides the progress dialog and
                    // stops.
                    if (realm.isClosed()) {
                        DialogUtil.getInstance().dismissProgress();
                        return;
                    }
                    if (cyravelNetResult != null) {
                        if (cyravelNetResult.isSuccess()) {
                            // The file is parsed by name right after the download reports success.
                            final List<SiteBean> list = CSVUtil.getInstance().getSiteList(fileName);
                            if (list != null && !list.isEmpty()) {
                                // A 20-second watchdog: if neither transaction callback arrives in
                                // time, message 103 cancels the transaction and reloads the list.
                                mHandler.removeMessages(103);
                                mHandler.sendEmptyMessageDelayed(103, 20 * 1000);
                                transaction = realm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // Runs on Realm's background thread. copyToRealmOrUpdate
                                        // needs SiteBean to have a primary key and replaces rows
                                        // that already share a key.
                                        realm.copyToRealmOrUpdate(list);
                                    }
                                }, new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        DialogUtil.getInstance().dismissProgress();
                                        // The task handle is cleared of pending work, and the
                                        // watchdog is removed so message 103 does not fire after
                                        // the result.
                                        cancelTransaction();
                                        mHandler.removeMessages(103);
                                        // Reloads the list one second later through handleMessage.
                                        mHandler.sendEmptyMessageDelayed(104, 1000);
                                        ToastUtil.showToast(SelectFileListActivity.this, "文件存储数据库成功");
                                        getRealmCount(cityId, operatorId);
                                    }
                                }, new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {
                                        DialogUtil.getInstance().dismissProgress();
                                        cancelTransaction();
                                        mHandler.removeMessages(103);
                                        // After a failure the list is still reloaded one second
                                        // later through message 105.
                                        mHandler.sendEmptyMessageDelayed(105, 1000);
                                        ToastUtil.showToast(SelectFileListActivity.this, error.getMessage());
                                        getRealmCount(cityId, operatorId);
                                    }
                                });
                            } else {
                                DialogUtil.getInstance().dismissProgress();
                                ToastUtil.showToast(SelectFileListActivity.this.getApplicationContext(), "不存在 " + fileName + "的数据，请从web端导入后再下载，不可直接拷贝文件到手机上");
                            }
                        } else if (!cyravelNetResult.isProgress()) {
                            ToastUtil.showToast(SelectFileListActivity.this, "下载失败，请稍后再试！");
                            DialogUtil.getInstance().dismissProgress();
                        }
                    } else {
                        ToastUtil.showToast(SelectFileListActivity.this, "下载失败，请稍后再试！");
                        DialogUtil.getInstance().dismissProgress();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Handle of the running asynchronous write; cancelTransaction and onDestroy use it to stop the
     * write.
     */
    private RealmAsyncTask transaction;

    /**
     * Calling this more than once is harmless: a cancelled or absent handle is skipped.
     */
    private void cancelTransaction() {
        if (transaction != null && !transaction.isCancelled()) {
            transaction.cancel();
        }
    }


    /**
     * Queries SiteBean rows by the area_id and operator_id fields for the given city and operator.
     */
    private void getRealmCount(String cityId, String operatorId) {
        realm.where(SiteBean.class).equalTo("area_id", cityId).equalTo("operator_id", operatorId).findAll();
    }

    /**
     * Every message first dismisses the progress dialog. The reload ids 100 and 102 to 105 cancel
     * any pending write and rebuild the list, and any other id shows msg.obj in a toast.
     */
    @Override
    public void handleMessage(Message msg) {
        DialogUtil.getInstance().dismissProgress();
        if (msg == null) {
            // A null message reloads the list without touching the transaction.
            setData();
        } else {
            switch (msg.what) {
                case 103:
                case 104:
                case 105:
                case 100:
                case 102:
                    cancelTransaction();
                    setData();
                    break;
                default:
                    ToastUtil.showToast(getApplicationContext(), "不存在 " + msg.obj + "的数据，请从web端导入后再下载，不可直接拷贝文件到手机上");
                    break;
            }
        }
    }

    /**
     * The write is cancelled before Realm is closed, and all pending delayed messages are dropped
     * so no reload runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTransaction();
        if (realm != null) {
            realm.close();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
