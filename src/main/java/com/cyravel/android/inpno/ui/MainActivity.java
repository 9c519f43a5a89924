/*
 * Hosts the five-tab main screen. On creation it asks for any missing runtime permissions, stores
 * the app version, reads the signed-in user, builds the bottom bar and starts a version check. The
 * version check and the APK download are network tasks that both report to onResult, told apart by
 * task id. A newer server version shows a dialog whose positive button starts the download, whose
 * progress drives a progress dialog until the file goes to the installer. Network and location
 * changes from the base activity are passed on to tab fragments, and getters expose location,
 * phone and cell data.
 */
package com.cyravel.android.inpno.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.cyravel.android.inpno.MainApp;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.InstallPermissionCallBack;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.model.VersionInfo;
import com.cyravel.android.inpno.service.LogFileUploadService;
import com.cyravel.android.inpno.task.GetApkTask;
import com.cyravel.android.inpno.task.GetVersionTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.ui.fragment.BaseFragment;
import com.cyravel.android.inpno.ui.fragment.HomeFragment;
import com.cyravel.android.inpno.ui.fragment.IndoorFragment;
import com.cyravel.android.inpno.ui.fragment.OutdoorFragment;
import com.cyravel.android.inpno.ui.fragment.SettingFragment;
import com.cyravel.android.inpno.ui.fragment.ToolsFragment;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.VersionUtil;
import com.cyravel.android.inpno.util.install.PackageUtil;
import com.cyravel.android.inpno.view.BottomBar;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements CyravelNetTask.OnResultListener, IDialogCallback {
    private BottomBar mBottomBar;
    private String mUserId;

    /**
     * Both tasks share this activity as listener, so onResult reads these ids back through getId
     * to tell the version check from the APK download.
     */
    private static final int TASK_ID_GET_VERSION = 0x202;
    private static final int TASK_ID_GET_APK = 0x203;
    /**
     * Each of these still denied at startup is requested in one batch under request code 1.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE};
    /**
     * Rebuilt on each requestPermission call, it holds only the permissions not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Set by a successful version check; onPositiveClick starts the download only while it is set,
     * and download progress divides by its size.
     */
    private VersionInfo mVersionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The permission dialog is only requested here; its answer arrives later in
        // onRequestPermissionsResult, after onCreate has finished.
        requestPermission();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Any exception while hiding the back button, such as a missing custom view, is ignored so
        // the rest of setup still runs.
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.getCustomView().findViewById(R.id.back).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
        SPUtil.putString(this, "version", VersionUtil.getVersionName(this));
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        if (userInfo != null) {
            mUserId = userInfo.getId();
        }
        // After recreation the fragment manager restores the tab fragments under these same tags;
        // removing them first lets the bottom bar build its tabs without the old instances left in
        // the container.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (String tag : new String[]{"home", "outdoor", "indoor", "tools", "about"}) {
                Fragment restored = fragmentManager.findFragmentByTag(tag);
                if (restored != null) {
                    transaction.remove(restored);
                }
            }
            transaction.commitAllowingStateLoss();
        }
        mBottomBar = findViewById(R.id.bottom_bar);
        // The user info reaches the bottom bar as an extra bundle only when the intent carried
        // one.
        if (userInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userInfo", userInfo);
            mBottomBar.setExtraBundle(bundle);
        }
        mBottomBar.setContainer(R.id.fl_container)
                .setTitleBeforeAndAfterColor("#9594A2", "#006CFF")
                .addItem(HomeFragment.class, "信号概览", R.drawable.bottom_signal_off, R.drawable.bottom_signal_on, "home")
                .addItem(OutdoorFragment.class, "室外", R.drawable.bottom_outdoor_off, R.drawable.bottom_outdoor_on, "outdoor")
                .addItem(IndoorFragment.class, "室内", R.drawable.bottom_indoor_off, R.drawable.bottom_indoor_on, "indoor")
                .addItem(ToolsFragment.class, "小工具", R.drawable.bottom_tools_off, R.drawable.bottom_tools_on, "tools")
                .addItem(SettingFragment.class, "我的", R.drawable.bottom_main_off, R.drawable.bottom_main_on, "about");
        // With no user id the bar starts on index 4, the fifth item added, which is the
        // SettingFragment tab tagged "about".
        if (TextUtils.isEmpty(mUserId)) {
            mBottomBar.setFirstChecked(4);
        }
        // build runs only after every item and option is set, and the version check and the
        // location setup follow it.
        mBottomBar.build();
        checkVersion();
        MainApp.getInstance().initBaidu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On each start, a current tab whose isTesting returns true makes the bar call switchLast.
        BaseFragment baseFragment = (BaseFragment) mBottomBar.getCurrentFragment();
        if (baseFragment != null) {
            if (baseFragment.isTesting()) {
                mBottomBar.switchLast();
            }
        }
    }

    /**
     * The version check runs with no loading indicator, while updateApk uses LOADING_TYPE_NORMAL;
     * both report back through onResult.
     */
    private void checkVersion() {
        GetVersionTask task = new GetVersionTask(this);
        task.setId(TASK_ID_GET_VERSION);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        task.setOnResultListener(this);
        task.execute();
    }

    private void updateApk() {
        GetApkTask task = new GetApkTask(this);
        task.setId(TASK_ID_GET_APK);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        task.setOnResultListener(this);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The log upload service is stopped together with this activity.
        LogFileUploadService.stopUpload(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current tab sees the menu item first, and the superclass still handles it whatever
        // the fragment did.
        BaseFragment baseFragment = (BaseFragment) mBottomBar.getCurrentFragment();
        if (baseFragment != null) {
            baseFragment.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 动态申请权限
     */
    private void requestPermission() {
        // Cleared first so a repeated call does not request the same permission twice.
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            String[] needRequestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            // Request code 1 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(MainActivity.this, needRequestPermissions, 1);
        }
    }

    /**
     * 响应授权
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A denied permission closes the screen only when
                // shouldShowRequestPermissionRationale returns true; when it returns false the
                // loop moves on and the activity stays open.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (b) {//用户拒绝了权限，但未选择不再询问
                            Toast.makeText(MainActivity.this, "权限未申请", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResult(final CyravelNetTask cyravelNetTask, final CyravelNetResult cyravelNetResult) {
        switch (cyravelNetTask.getId()) {
            case TASK_ID_GET_VERSION:
                // A failed check shows nothing; a positive compareVersion result means the server
                // version is newer, and the dialog's buttons come back to onPositiveClick and
                // onNegativeClick because this activity is passed as the callback.
                if (cyravelNetResult.isSuccess()) {
                    mVersionInfo = (VersionInfo) cyravelNetResult.getData();
                    String currentVersion = VersionUtil.getVersionName(this);
                    if (mVersionInfo != null && VersionUtil.compareVersion(mVersionInfo.getVersion(), currentVersion) > 0) {
                        DialogUtil.getInstance().showNotifyDialog(this, getString(R.string.version_update), this);
                    }
                }
                break;
            // The download task reports more than once: a non-success result carrying a Progress
            // updates the progress dialog, any other non-success shows a failure toast and ends
            // the dialog, and a success dismisses the dialog before the file is checked.
            case TASK_ID_GET_APK:
                if (cyravelNetResult != null) {
                    if (cyravelNetResult.isSuccess()) {
                        DialogUtil.getInstance().dismissProgress();
                        if (cyravelNetResult.getData() instanceof File) {
                            File file = (File) cyravelNetResult.getData();
                            if (file != null && file.exists()) {
                                // Installing waits for the install-permission check; a denial only
                                // shows a toast, and this code does not delete the downloaded
                                // file.
                                PackageUtil.checkInstallPermission(this, new InstallPermissionCallBack() {
                                    @Override
                                    public void onGranted() {
                                        PackageUtil.install(MainActivity.this, file, null);
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtil.showToast(MainActivity.this, R.string.permission_fail);
                                    }
                                });
                            }
                        }
                    } else {
                        if (cyravelNetResult.getData() instanceof Progress) {
                            Progress progress = (Progress) cyravelNetResult.getData();
                            // Percent is currentSize times 100 over the size from the version
                            // info, so 2,500 of 10,000 gives 25; with integer sizes, multiplying
                            // before dividing keeps every partial share from truncating to 0.
                            DialogUtil.getInstance().showProgress(this, (int) (progress.currentSize * 100 / mVersionInfo.getSize()));
                        } else {
                            ToastUtil.showToast(this, "下载失败！");
                            DialogUtil.getInstance().dismissProgress();
                        }
                    }
                }
                break;
        }
    }

    /**
     * location, mPhoneGeneralInfo, mCellGeneralInfo and netType are inherited from BaseActivity;
     * getImsi, getOperatorId and both JSON getters return an empty string when their info object
     * is null, while the other getters return the field as it is.
     */
    public BDLocation getLocation() {
        return location;
    }

    public String getImsi() {
        return mPhoneGeneralInfo != null ? mPhoneGeneralInfo.getImsi() : "";
    }

    public String getUserId_2() {
        return mUserId;
    }

    public String getOperatorId() {
        return mPhoneGeneralInfo == null ? "" : mPhoneGeneralInfo.getOperateId();
    }

    public String getCellJson() {
        // Gson serializes the current cell info object again on each call, so the string reflects
        // its state at that moment.
        return mCellGeneralInfo != null ? new Gson().toJson(mCellGeneralInfo) : "";
    }

    public String getPhoneJson() {
        return mPhoneGeneralInfo != null ? new Gson().toJson(mPhoneGeneralInfo) : "";
    }

    public String getNetType() {
        return netType;
    }

    @Override
    protected void notifyNetworkChanged(String networkType) {
        // Network changes go to the fragment at index 0, the HomeFragment tab, whether or not it
        // is shown, while onLocationChanged forwards only to the current tab.
        BaseFragment baseFragment = (BaseFragment) mBottomBar.getFragment(0);
        if (baseFragment != null && baseFragment instanceof HomeFragment) {
            ((HomeFragment) baseFragment).notifyNetworkChanged(networkType);
        }
    }

    @Override
    protected void onLocationChanged(BDLocation bdLocation) {
        BaseFragment baseFragment = (BaseFragment) mBottomBar.getCurrentFragment();
        if (baseFragment != null) {
            baseFragment.onLocationChanged(bdLocation);
        }
    }

    @Override
    public void onServiceChanged() {
        super.onServiceChanged();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog) {
        // The update dialog's positive button starts the download only while a version result is
        // held.
        if (mVersionInfo != null) {
            updateApk();
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {

    }

    @Override
    public void onGetParams(Object... params) {

    }

}
