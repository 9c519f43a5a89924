/*
 * Runs the account page of the app: it handles two ways of logging in, shows the logged-in user's
 * details and a list of settings rows, and drives the one-key road test. Account login sends the
 * name and an MD5 of the password. Order login sends a phone number and a code. That code is
 * requested with a picture captcha, and a 60-second countdown locks the "get code" button
 * meanwhile. Every network task started here reports back to onResult, which picks its branch by
 * task id; a login result then fetches the user info, and that rebuilds the rows. The version
 * check can lead to a confirm dialog, an APK download with progress and an install. The one-key
 * test writes CSV rows, collects city ids from the location, uploads the file and, when the upload
 * fails, stores a pending record in Realm.
 */
package com.cyravel.android.inpno.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cyravel.android.inpno.ImportFileActivity;
import com.cyravel.android.inpno.IndoorLogActivity;
import com.cyravel.android.inpno.OutdoorLogActivity;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.RegisterActivity;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.WifiLogActivity;
import com.cyravel.android.inpno.adapter.ItemAdapter;
import com.cyravel.android.inpno.callback.InstallCallback;
import com.cyravel.android.inpno.callback.InstallPermissionCallBack;
import com.cyravel.android.inpno.callback.ItemClickCallback;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.ProjectBean;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.model.VersionInfo;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CityObject;
import com.cyravel.android.inpno.obj.ItemBean;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.obj.PhoneGeneralInfo;
import com.cyravel.android.inpno.obj.ProvinceObject;
import com.cyravel.android.inpno.obj.VerifyBean;
import com.cyravel.android.inpno.service.LogFileUploadService;
import com.cyravel.android.inpno.task.GetApkTask;
import com.cyravel.android.inpno.task.GetUserInfoTask;
import com.cyravel.android.inpno.task.GetVerifyTask;
import com.cyravel.android.inpno.task.GetVersionTask;
import com.cyravel.android.inpno.task.LoginTask;
import com.cyravel.android.inpno.task.QueryProTask;
import com.cyravel.android.inpno.task.SendCodeTask;
import com.cyravel.android.inpno.task.UploadRoadTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.ui.EditActivity;
import com.cyravel.android.inpno.ui.FeedbackOnlineActivity;
import com.cyravel.android.inpno.ui.HelpTextActivity;
import com.cyravel.android.inpno.ui.IntroductionActivity;
import com.cyravel.android.inpno.ui.LogPathActivity;
import com.cyravel.android.inpno.ui.OperatingManualActivity;
import com.cyravel.android.inpno.ui.OrderListActivity;
import com.cyravel.android.inpno.ui.PasswordActivity;
import com.cyravel.android.inpno.ui.PrivacyPolicyActivity;
import com.cyravel.android.inpno.ui.SelectFaviconActivity;
import com.cyravel.android.inpno.ui.ServiceTermsActivity;
import com.cyravel.android.inpno.ui.SettingsActivity;
import com.cyravel.android.inpno.ui.TwoCodeActivity;
import com.cyravel.android.inpno.ui.VipMenuActivity;
import com.cyravel.android.inpno.ui.settings.BlindnessFeedbackActivity;
import com.cyravel.android.inpno.util.CSVUtil;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.MD5Util;
import com.cyravel.android.inpno.util.OperatorUtil;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.util.VersionUtil;
import com.cyravel.android.inpno.util.install.PackageUtil;
import com.cyravel.android.inpno.view.InfoActivity;
import com.cyravel.android.inpno.view.roundedimageview.RoundedImageView;
import com.lzy.okgo.model.Progress;

import io.realm.Realm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the listener for every network task it starts, as the adapter's row callback, as the
 * dialog callback for the update prompt and as the CSV source for the one-key test, so several
 * unrelated flows meet in one object.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, CyravelNetTask.OnResultListener,
        ItemClickCallback, IDialogCallback, InstallCallback, CSVUtil.ICSVCallback {

    /**
     * Row kinds handed to ItemBean; updateUserInfo uses only ITEM_TYPE_SWITCH and ITEM_TYPE_EDIT.
     */
    public static final int ITEM_TYPE_EDIT = 0;
    public static final int ITEM_TYPE_SWITCH = 1;
    public static final int ITEM_TYPE_BUTTON = 2;
    public static final int ITEM_TYPE_VIEW = 3;
    public static final int ITEM_TYPE_SPINNER = 4;
    public static final int ITEM_TYPE_NONE = 5;

    /**
     * Row ids come back through onItemClick and onCheckedChanged. updateUserInfo builds rows only
     * for KPI_REPORT, SAVE_REPORT, SHOW_GUIDE, LOG_PATH, INSERT, VERSION and SETTINGS, while the
     * switches below also handle other ids.
     */
    private static final int ITEM_ID_NAME = 0;
    private static final int ITEM_ID_NICK = 1;
    private static final int ITEM_ID_EMAIL = 2;
    private static final int ITEM_ID_USER_TYPE = 3;
    private static final int ITEM_ID_PHONE = 4;
    private static final int ITEM_ID_ORDER = 5;
    private static final int ITEM_ID_KPI_REPORT = 6;
    private static final int ITEM_ID_SAVE_REPORT = 7;
    private static final int ITEM_ID_SHOW_GUIDE = 8;
    private static final int ITEM_ID_RX_TX = 9;
    private static final int ITEM_ID_LOGOUT = 10;
    private static final int ITEM_ID_VERSION = 11;
    private static final int ITEM_ID_FEEDBACK = 12;
    private static final int ITEM_ID_MANUAL = 13;
    private static final int ITEM_ID_INTRODUCTION = 14;
    private static final int ITEM_ID_APPLIED = 15;
    private static final int ITEM_ID_FEEDBACK_ONLINE = 16;
    private static final int ITEM_ID_LOG_PATH = 17;
    private static final int ITEM_ID_PUBLISHERS_INFO = 18;
    private static final int ITEM_ID_MODIFY_PSW = 19;
    private static final int ITEM_ID_HELP_TEXT = 20;
    private static final int ITEM_ID_INFO_DETAIL = 21;
    private static final int ITEM_ID_TEST_REALM = 22;
    private static final int ITEM_ID_PROJECT = 23;
    private static final int ITEM_ID_FEEDBACK_BLINDNESS = 24;
    private static final int ITEM_ID_SETTINGS = 25;
    private static final int ITEM_ID_INSERT = 26;

    /**
     * Each task gets one of these through setId before execute, and onResult switches on
     * task.getId(), so the values must stay distinct.
     */
    private static final int TASK_ID_LOGIN = 1073;
    private static final int TASK_ID_GET_VERSION = 1074;
    private static final int TASK_ID_GET_APK = 1075;
    private static final int TASK_ID_ONE_KEY_TEST = 1076;
    private static final int TASK_ID_QUERY_PRO = 1077;
    private static final int TASK_ID_SEND_CODE = 1078;
    private static final int TASK_ID_GET_USER = 1079;
    private static final int TASK_ID_GET_VERIFY = 1080;

    /**
     * onActivityResult checks REGISTER, MODIFY_INFO and MODIFY_FAVICON by name. Any other code
     * returned with RESULT_OK, SETTINGS among them, goes to the branch that reads a "content"
     * extra into a row.
     */
    private static final int REQUEST_CODE_MODIFY_PHONE = 1;
    private static final int REQUEST_CODE_MODIFY_NICK = 2;
    private static final int REQUEST_CODE_MODIFY_EMAIL = 0;
    private static final int REQUEST_CODE_MODIFY_INFO = 3;
    private static final int REQUEST_CODE_REGISTER = 4;
    private static final int REQUEST_CODE_MODIFY_FAVICON = 5;
    private static final int REQUEST_CODE_SETTINGS = 6;

    /**
     * Holds the settings rows. updateUserInfo replaces its data, and setUserVisibleHint and the
     * project query refresh it.
     */
    private ItemAdapter mAdapter;

    //登陆
    private ViewGroup mGroupUserInfo;
    /**
     * The login panel and the user-info panel are always switched together, so that exactly one of
     * them shows.
     */
    private ViewGroup mGroupLogin;
    private EditText mPhoneNumberView;
    private EditText mPasswordView;
    private EditText mEtPhoneView;
    private EditText mEtOrder;
    private ViewGroup mGroupLoginAccount;
    private ViewGroup mGroupLoginOrder;
    private TextView mTvLoginAccount;
    private TextView mTvLoginOrder;
    private ImageView mOrderSelectView;
    private ImageView mAccountSelectView;
    /**
     * Captcha views: the text typed in mPicEt goes with both the code request and the login
     * request, and mPicView shows the decoded captcha image.
     */
    private LinearLayout mPicCodeLayout = null;
    private EditText mPicEt = null;
    private ImageView mPicView = null;
    //用户信息显示

    private TextView mUserNameView = null;
    private TextView mEmailView = null;
    private TextView mPhoneView = null;
    private TextView nameView = null;
    private ImageView vipView = null;
    private ImageView copyView = null;
    private ImageView cardView = null;
    private ImageView detailView = null;
    private TextView forgetPsdView = null;
    private TextView mGetCodeView = null;
    private ImageView selectView = null;
    private TextView privacyView = null;
    private TextView serviceView = null;
    private RoundedImageView mIvAvatar;

    /**
     * Null until it comes from the arguments, a GET_USER result or an edit result; logout
     * confirmation sets it back to null.
     */
    private UserInfo mUserInfo;
    private VersionInfo mVersionInfo;
    /**
     * Starts at -1 so that the first setLoginType call in initViews does not hit the early return
     * for an unchanged type.
     */
    private int mLoginType = -1;
    /**
     * Filled once in onCreateView and searched by getOneRecord to turn a located province and city
     * into city ids.
     */
    private List<ProvinceObject> mProvinceList = new ArrayList<>();

    /**
     * Built in initViews and started only after a code request succeeds; onDestroy cancels it so
     * that no tick touches the views afterwards.
     */
    private CountDownTimer mTimer = null;
    private List<ProjectBean> projectList;
    /**
     * Key of the captcha image now shown, set by a GET_VERIFY result and sent with the code
     * request; it stays null until a captcha has loaded.
     */
    private String verifyKey;
    /**
     * Comma-separated city ids gathered during a one-key test, each followed by a comma, for
     * example "12,34,". The upload and the Realm fallback strip the last comma, giving "12,34".
     */
    private StringBuilder cityIds;
    /**
     * Handles the forced-logout broadcast registered in onCreateView. It shows the login panel,
     * clears the token and erases the stored name, password and mobile token. Unlike logout(), it
     * leaves mUserInfo set and does not stop the upload service.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.cyravel.android.inpno.login.out")) {
                String code = intent.getStringExtra("code");
                String str = "";
                // Code "1005" picks the message about the device being changed; any other code,
                // null included, gets the generic session-expired message.
                if (TextUtils.equals(code, "1005")) {
                    str = "设备更换请重新登陆";

                } else {
                    str = "登录失效，请重新登录";
                }
                ToastUtil.showToast(mContext, str);
                mGroupLogin.setVisibility(View.VISIBLE);
                mGroupUserInfo.setVisibility(View.GONE);
                Variable.TOKEN = "";
                SPUtil.putString(mContext, "login_name", "");
                SPUtil.putString(mContext, "password", "");
                SPUtil.putString(mContext, "mobile_token", "");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_setting, container, false);

        // The arguments are read before initViews, because initViews shows the user-info panel at
        // once when mUserInfo is already set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserInfo = (UserInfo) bundle.getSerializable("userInfo");
        }
        // Created here so that getOneRecord and the upload code always find a builder, even before
        // a test has run.
        cityIds = new StringBuilder();
        initProvince();
        initViews(view);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyravel.android.inpno.login.out");
        // The action must match the string checked in mReceiver.
        Util.registerLocalReceiver(mContext, mReceiver, filter);
        return view;
    }

    /**
     * Appends the parsed provinces to mProvinceList rather than replacing them.
     */
    private void initProvince() {
        List<ProvinceObject> provinceList = DataParser.getProvinceList(mContext);
        mProvinceList.addAll(provinceList);
    }

    /**
     * Looks up every view, wires click handlers, builds the countdown and the row list, and
     * selects account login. If a user is already known, it fills in the user-info panel and shows
     * it in place of the login panel.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initViews(View rootView) {
        mGroupUserInfo = rootView.findViewById(R.id.rl_user_info);
        mGroupLogin = rootView.findViewById(R.id.rl_login);
        mPhoneNumberView = rootView.findViewById(R.id.et_number);
        mPasswordView = rootView.findViewById(R.id.et_password);
        mEtPhoneView = rootView.findViewById(R.id.et_code_number);
        mEtOrder = rootView.findViewById(R.id.et_order);
        mGroupLoginAccount = rootView.findViewById(R.id.ll_normal_login);
        mGroupLoginOrder = rootView.findViewById(R.id.ll_order_login);
        mTvLoginAccount = rootView.findViewById(R.id.tv_login_type_account);
        mTvLoginOrder = rootView.findViewById(R.id.tv_login_type_order);
        mOrderSelectView = rootView.findViewById(R.id.iv_order_select);
        mAccountSelectView = rootView.findViewById(R.id.iv_account_select);
        //验证码相关
        mPicCodeLayout = rootView.findViewById(R.id.ll_pic_code);
        mPicEt = rootView.findViewById(R.id.et_pic_order);
        mPicView = rootView.findViewById(R.id.iv_get_code);
        mPicView.setOnClickListener(this);
        forgetPsdView = rootView.findViewById(R.id.tv_forget_psd);
        forgetPsdView.setOnClickListener(this);
        mEmailView = rootView.findViewById(R.id.tv_email);
        mPhoneView = rootView.findViewById(R.id.tv_phone);
        nameView = rootView.findViewById(R.id.tv_name);
        vipView = rootView.findViewById(R.id.iv_vip);
        copyView = rootView.findViewById(R.id.iv_copy);
        // Copies the user's email to the clipboard; the toast reports success or failure by
        // copyStr's return value.
        copyView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                ToastUtil.showToast(mContext, copyStr(mUserInfo.getEmail()) ? "复制成功" : "复制失败");

            }
        });
        cardView = rootView.findViewById(R.id.iv_card);
        cardView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Intent intent = new Intent(mContext, TwoCodeActivity.class);
                startActivity(intent);
            }
        });
        detailView = rootView.findViewById(R.id.iv_vip_detail);
        detailView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Intent intent = new Intent(mContext, VipMenuActivity.class);
                startActivity(intent);
            }
        });
        mGetCodeView = rootView.findViewById(R.id.tv_get_code);
        mGetCodeView.setOnClickListener(this);
        // A total of 59999 ms with a 1000 ms interval gives about one tick per second. Integer
        // division shows the first tick near 59999 ms as "59s", and onFinish then makes the button
        // usable again.
        mTimer = new CountDownTimer(59999, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeView.setText((millisUntilFinished / 1000) + "s后获取");

            }

            @Override
            public void onFinish() {
                mGetCodeView.setText("重新获取");
                mGetCodeView.setClickable(true);
                mGetCodeView.setEnabled(true);
            }
        };
        selectView = rootView.findViewById(R.id.iv_select_privacy_service);
        selectView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_order_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.tv_order_service).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit).setOnClickListener(this);
        rootView.findViewById(R.id.tv_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_register).setOnClickListener(this);
        rootView.findViewById(R.id.tv_order_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_exit_login).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_type_order).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_type_account).setOnClickListener(this);
        rootView.findViewById(R.id.ll_outdoor_report).setOnClickListener(this);
        rootView.findViewById(R.id.ll_indoor_report).setOnClickListener(this);
        rootView.findViewById(R.id.ll_wifi_report).setOnClickListener(this);
        rootView.findViewById(R.id.ll_order_list).setOnClickListener(this);
        mIvAvatar = rootView.findViewById(R.id.riv_user_avatar);
        mIvAvatar.setOnClickListener(this);
        // Account login is the default mode; order login is chosen through ll_login_type_order.
        setLoginType(Variable.LOGIN_TYPE_ACCOUNT);

        RecyclerView rvRoot = rootView.findViewById(R.id.lv_root);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRoot.setLayoutManager(linearLayoutManager);
        // The list does not scroll on its own through nested scrolling and does not take focus.
        rvRoot.setNestedScrollingEnabled(false);
        rvRoot.setFocusable(false);
        mAdapter = new ItemAdapter(mContext);
        rvRoot.setAdapter(mAdapter);
        // When a user was passed in, all login inputs are cleared and the user-info panel replaces
        // the login panel.
        if (mUserInfo != null) {
            updateUserInfo();
            mPhoneNumberView.setText("");
            mPasswordView.setText("");
            mEtOrder.setText("");
            mPicEt.setText("");
            mEtPhoneView.setText("");
            mGroupUserInfo.setVisibility(View.VISIBLE);
            mGroupLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when setPrimaryClip finished. Any exception, such as a missing clipboard
     * service, is swallowed and gives false.
     */
    private boolean copyStr(String copyStr) {
        boolean b = false;
        try {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            cm.setPrimaryClip(mClipData);
            b = true;
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Requests the current user's profile; onResult handles it under TASK_ID_GET_USER by replacing
     * mUserInfo and calling updateUserInfo.
     */
    private void getUserInfo() {
        GetUserInfoTask getUserInfoTask = new GetUserInfoTask(getActivity());
        getUserInfoTask.setId(TASK_ID_GET_USER);
        getUserInfoTask.setLoadingType(0);
        getUserInfoTask.setOnResultListener(this);
        getUserInfoTask.execute();
    }

    /**
     * Rebuilds the whole row list each time, then fills the header from mUserInfo, which must not
     * be null here. The phone is shown masked through Util.getHidePhone. The copy icon is hidden
     * when the email is empty.
     */
    private void updateUserInfo() {
        List<ItemBean> beans = new ArrayList<>();
        beans.add(new ItemBean(ITEM_ID_KPI_REPORT, R.string.enable_kpi_report, null, ITEM_TYPE_SWITCH, R.drawable.main_sicon_kpi, this));
        beans.add(new ItemBean(ITEM_ID_SAVE_REPORT, R.string.enable_save_result, null, ITEM_TYPE_SWITCH, R.drawable.main_sicon_save, this));
        beans.add(new ItemBean(ITEM_ID_SHOW_GUIDE, R.string.enable_user_guide, null, ITEM_TYPE_SWITCH, R.drawable.main_sicon_guide, this));
        beans.add(new ItemBean(ITEM_ID_LOG_PATH, R.string.log_path, null, ITEM_TYPE_EDIT, R.drawable.main_sicon_route, this));
        beans.add(new ItemBean(ITEM_ID_INSERT, R.string.insert_station, null, ITEM_TYPE_EDIT, R.drawable.main_insert_station, this));
        beans.add(new ItemBean(ITEM_ID_VERSION, R.string.version, mContext.getResources().getString(R.string.version_value, VersionUtil.getVersionName(mContext)), ITEM_TYPE_EDIT, R.drawable.main_updata, this));
        beans.add(new ItemBean(ITEM_ID_SETTINGS, R.string.settings, null, ITEM_TYPE_EDIT, R.drawable.settings, this));
        mAdapter.setData(beans);
        mPhoneView.setText(Util.getHidePhone(mUserInfo.getPhone()));
        String userName = mUserInfo.getUsername();
        String username = "";
        // The short name is the last three characters of the username: "zhangsan" becomes "san"
        // and "ab" stays "ab", while an empty or null username shows "UE".
        if (TextUtils.isEmpty(userName)) {
            username = "UE";
        } else {
            if (userName.length() < 3) {
                username = userName;
            } else {
                username = userName.substring(userName.length() - 3, userName.length());

            }
        }
        nameView.setText(username);
        mEmailView.setText(mUserInfo.getEmail());
        // The VIP icon follows isAppVip.
        vipView.setImageResource(mUserInfo.isAppVip() ? R.drawable.vip_s : R.drawable.vip_normal);
        copyView.setVisibility(TextUtils.isEmpty(mUserInfo.getEmail()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the order panel or the account panel and styles the two tab labels and markers to
     * match. Each view is null-checked, and a type equal to the current one returns at once. Types
     * other than the two known ones change no views but are still stored in mLoginType.
     */
    private void setLoginType(int type) {
        if (mLoginType == type) {
            return;
        }
        if (type == Variable.LOGIN_TYPE_ORDER) {
            if (mGroupLoginOrder != null) {
                mGroupLoginOrder.setVisibility(View.VISIBLE);
            }
            if (mGroupLoginAccount != null) {
                mGroupLoginAccount.setVisibility(View.GONE);
            }
            if (mTvLoginAccount != null) {
                mTvLoginAccount.setTextColor(getColor(R.color.login_type_unchecked));
                mTvLoginAccount.getPaint().setFakeBoldText(false);
            }
            if (mTvLoginOrder != null) {
                mTvLoginOrder.setTextColor(getColor(R.color.login_type_checked));
                mTvLoginOrder.getPaint().setFakeBoldText(true);
            }
            if (mOrderSelectView != null) {
                mOrderSelectView.setVisibility(View.VISIBLE);
            }
            if (mAccountSelectView != null) {
                mAccountSelectView.setVisibility(View.INVISIBLE);
            }
        } else if (type == Variable.LOGIN_TYPE_ACCOUNT) {
            if (mGroupLoginOrder != null) {
                mGroupLoginOrder.setVisibility(View.GONE);
            }
            if (mGroupLoginAccount != null) {
                mGroupLoginAccount.setVisibility(View.VISIBLE);
            }
            if (mTvLoginAccount != null) {
                mTvLoginAccount.setTextColor(getColor(R.color.login_type_checked));
                mTvLoginAccount.getPaint().setFakeBoldText(true);
            }
            if (mTvLoginOrder != null) {
                mTvLoginOrder.setTextColor(getColor(R.color.login_type_unchecked));
                mTvLoginOrder.getPaint().setFakeBoldText(false);
            }
            if (mOrderSelectView != null) {
                mOrderSelectView.setVisibility(View.INVISIBLE);
            }
            if (mAccountSelectView != null) {
                mAccountSelectView.setVisibility(View.VISIBLE);
            }
        }
        mLoginType = type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and dropping the timer stops onTick and onFinish from calling into a
        // destroyed view.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        DialogUtil.getInstance().hideDialog();
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * The bundle is used only by the three report launches; the other cases ignore it.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        int id = v.getId();
        switch (id) {
            case R.id.ll_login_type_account:
                setLoginType(Variable.LOGIN_TYPE_ACCOUNT);
                break;
            case R.id.ll_login_type_order:
                // Loads a new captcha before switching to order login, so its image and verifyKey
                // are ready when the user requests a code.
                getVerify();
                setLoginType(Variable.LOGIN_TYPE_ORDER);
                break;
            case R.id.tv_login:
                loginByAccount();
                break;
            case R.id.tv_get_code:
                String phone = mEtPhoneView.getText().toString();
                // The phone must match Variable.PHONE_REGEX and the captcha text must not be
                // empty; only then is a code requested.
                if (TextUtils.isEmpty(phone) || !phone.matches(Variable.PHONE_REGEX)) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号");
                } else {
                    String verify = mPicEt.getText().toString();
                    if (TextUtils.isEmpty(verify)) {
                        ToastUtil.showToast(mContext, "请输入图形验证码");
                        return;
                    }

                    sendCode(phone);

                }

                break;
            case R.id.tv_order_login:
                loginByOrder();
                break;
            case R.id.tv_forget_psd:
                // The password screen gets the phone from the code field only when it is valid;
                // otherwise it gets an empty string.
                String forgetPsd = mEtPhoneView.getText().toString();
                Intent intent1 = new Intent(mContext, PasswordActivity.class);
                if (TextUtils.isEmpty(forgetPsd) || !forgetPsd.matches(Variable.PHONE_REGEX)) {
                    forgetPsd = "";
                }
                intent1.putExtra("phone", forgetPsd);
                startActivity(intent1);
                break;
            case R.id.tv_register: {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                // A successful registration returns through onActivityResult, which logs in with
                // the returned phone and password.
                startActivityForResult(intent, REQUEST_CODE_REGISTER);
                break;
            }
            case R.id.iv_edit: {
                Intent intent = new Intent(mContext, EditActivity.class);
                intent.putExtra("userInfo", mUserInfo);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_INFO);
                break;
            }
            // Each report screen gets its own log directory from Util and the file type "csv".
            case R.id.ll_wifi_report:
                bundle.putString("localPath", Util.getWifiLogPath(getContext()));
                bundle.putString("fileType", "csv");
                launchActivity(WifiLogActivity.class, bundle);
                break;
            case R.id.ll_indoor_report:
                bundle.putString("localPath", Util.getIndoorLogPath(getContext()));
                bundle.putString("fileType", "csv");
                launchActivity(IndoorLogActivity.class, bundle);
                break;
            case R.id.ll_outdoor_report:
                bundle.putString("localPath", Util.getOutdoorLogPath(getContext()));
                bundle.putString("fileType", "csv");
                launchActivity(OutdoorLogActivity.class, bundle);
                break;
            case R.id.ll_order_list:
                launchActivity(OrderListActivity.class, null);
                break;
            case R.id.tv_exit_login:
                logout();
                break;
            case R.id.riv_user_avatar:
                Intent intent = new Intent(mContext, SelectFaviconActivity.class);
                // The currently stored avatar index, default 0, is passed so that the picker can
                // show the current choice.
                int favicon = SPUtil.getInt(mContext, "favicon", 0);
                intent.putExtra("index", favicon);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_FAVICON);
                break;
            case R.id.iv_select_privacy_service:
                // The selected state of this view is the user's agreement that loginByOrder
                // checks, and the background image mirrors it.
                boolean isSelect = selectView.isSelected();
                selectView.setBackgroundResource(isSelect ? R.drawable.check_box_outline_blank :
                        R.drawable.check_box);
                selectView.setSelected(!isSelect);
                break;
            case R.id.tv_order_privacy:
                Intent intent2 = new Intent(mContext, PrivacyPolicyActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_order_service:
                Intent intent3 = new Intent(mContext, ServiceTermsActivity.class);
                startActivity(intent3);
                break;
            case R.id.iv_get_code:
                getVerify();
                break;
        }
    }

    /**
     * Sends the phone, the current verifyKey and the typed captcha. No loading dialog is shown;
     * the reply arrives under TASK_ID_SEND_CODE.
     */
    private void sendCode(String phone) {
        SendCodeTask sendCodeTask = new SendCodeTask(getActivity(), phone, verifyKey, mPicEt.getText().toString());
        sendCodeTask.setId(TASK_ID_SEND_CODE);
        sendCodeTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        sendCodeTask.setOnResultListener(this);
        sendCodeTask.execute();
    }

    /**
     * Copies the extras only when a bundle is given, so a null bundle starts the activity with no
     * extras.
     */
    private void launchActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Checks, in order, that the code is not empty, that the phone matches the regex and that the
     * agreement box is ticked, and shows the first failing message. On success it logs in with the
     * phone, a null password and the code.
     */
    private void loginByOrder() {
        String orderCode = mEtOrder.getText().toString();
        String phone = mEtPhoneView.getText().toString();
        boolean isAgree = selectView.isSelected();
        if (TextUtils.isEmpty(orderCode)) {
            showToast("请输入验证码");
        } else if (!phone.matches(Variable.PHONE_REGEX)) {
            showToast("请输入正确的手机号");
        } else if (!isAgree) {
            showToast("请阅读服务条款和隐私政策");
        } else {
            sendLoginRequest(phone, null, orderCode);
        }

    }

    /**
     * Both branches use the typed name as the login name; only a name in phone format is also kept
     * in Variable.PHONE_NUMBER. The password is sent as its MD5, which is also kept in
     * Variable.PASSWORD.
     */
    private void loginByAccount() {
        String name = mPhoneNumberView.getText().toString();
        String psw = mPasswordView.getText().toString();
        String phone = "";
        String encryptPsw = "";
        if (TextUtils.isEmpty(name)) {
            showToast("请输入用户名或密码");
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            showToast("请输入密码");
            return;
        }
        if (name.matches(Variable.PHONE_REGEX)) {
            phone = name;
            Variable.PHONE_NUMBER = phone;
        } else {
            phone = name;
        }
        if (!TextUtils.isEmpty(psw)) {
            encryptPsw = MD5Util.ObtainMD5String(psw);
            Variable.PASSWORD = encryptPsw;
        }

        // The two fields were already checked above, so the request goes out as long as MD5Util
        // returns non-empty text.
        if (!TextUtils.isEmpty(phone)) {
            if (!TextUtils.isEmpty(encryptPsw)) {
                sendLoginRequest(phone, encryptPsw, null);
            } else {
                showToast("请输入正确的密码");
            }
        } else {
            showToast("请输入正确的手机号");
        }

    }

    /**
     * Account login, order login and the post-register login all pass through here. The captcha
     * text, or "" when the field is empty, is attached each time, and the reply arrives under
     * TASK_ID_LOGIN.
     */
    private void sendLoginRequest(String user, String psw, String order) {
        String s = TextUtils.isEmpty(mPicEt.getText()) ? "" : mPicEt.getText().toString();
        LoginTask loginTask = new LoginTask(getActivity(), user, psw, order, s);
        loginTask.setId(TASK_ID_LOGIN);
        loginTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        loginTask.setOnResultListener(this);
        loginTask.execute();
    }

    /**
     * Asks for confirmation first. Only the positive button switches back to the login panel,
     * stops log uploads, clears the token and user, and erases the stored credentials; the
     * negative button does nothing.
     */
    private void logout() {
        DialogUtil.getInstance().showNotifyDialog(mContext, getString(R.string.logout_query), new IDialogCallback() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                mGroupLogin.setVisibility(View.VISIBLE);
                mGroupUserInfo.setVisibility(View.GONE);
                LogFileUploadService.stopUpload(mContext);
                Variable.TOKEN = "";
                mUserInfo = null;
                SPUtil.putString(mContext, "login_name", "");
                SPUtil.putString(mContext, "password", "");
                SPUtil.putString(mContext, "mobile_token", "");
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }

            @Override
            public void onGetParams(Object... params) {

            }
        });
    }

    private int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    private void showToast(String info) {
        ToastUtil.showToast(mContext, info);
    }

    /**
     * Every task started here lands in this switch. Some branches dereference result without a
     * null check, so they expect a non-null result.
     */
    @Override
    public void onResult(CyravelNetTask task, CyravelNetResult result) {
        switch (task.getId()) {
            case TASK_ID_LOGIN:
                if (result.isSuccess()) {
                    // A successful login delivers the token as the result data.
                    loginSuccess((String) result.getData(), true);
                } else {
                    showToast(result.getErrorMessage());
                }
                break;
            case TASK_ID_GET_VERSION:
                if (result.isSuccess()) {
                    mVersionInfo = (VersionInfo) result.getData();
                    String versionName = VersionUtil.getVersionName(mContext);
                    // A compare result above 0 means the server version is newer. The dialog uses
                    // this fragment as its callback, so confirming calls onPositiveClick, which
                    // calls updateApk.
                    if (mVersionInfo != null && VersionUtil.compareVersion(mVersionInfo.getVersion(), versionName) > 0) {
                        DialogUtil.getInstance().showNotifyDialog(mContext, getString(R.string.version_update), this);
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.version_newest, versionName));
                    }
                }
                break;
            case TASK_ID_GET_APK:
                // The APK task reports through this same branch several times: success carries the
                // downloaded File, and a non-success carrying Progress is an in-flight update.
                if (result != null) {
                    if (result.isSuccess()) {
                        DialogUtil.getInstance().dismissProgress();
                        if (result.getData() instanceof File) {
                            File file = (File) result.getData();
                            if (file != null && file.exists()) {
                                // Installation waits for the install permission check, and
                                // onDenied only shows a toast.
                                PackageUtil.checkInstallPermission(getActivity(), new InstallPermissionCallBack() {
                                    @Override
                                    public void onGranted() {
                                        installApk(file);
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtil.showToast(mContext, R.string.permission_fail);

                                    }
                                });
                            }
                        }

                    } else {
                        if (result.getData() instanceof Progress) {

                            Progress progress = (Progress) result.getData();
                            // The percentage is the downloaded bytes against the size from the
                            // version info, for example 2,500,000 of 10,000,000 gives 25. It
                            // relies on mVersionInfo being set, and onPositiveClick starts the
                            // download only when it is.
                            DialogUtil.getInstance().showProgress(mContext, (int) (progress.currentSize * 100 / mVersionInfo.getSize()));
                        } else {
                            ToastUtil.showToast(mContext, "下载失败！");
                            DialogUtil.getInstance().dismissProgress();
                        }
                    }
                }
                break;
            case TASK_ID_GET_USER:
                if (result != null && result.isSuccess()) {
                    // The fetched user replaces mUserInfo, its phone is stored as the saved login
                    // name, and the rows and header are rebuilt.
                    mUserInfo = (UserInfo) result.getData();
                    SPUtil.putString(mContext, "login_name", mUserInfo.getPhone());
                    updateUserInfo();
                }
                break;
            case TASK_ID_ONE_KEY_TEST:
                // This is the upload result for a one-key test. When "save_result" is off, the CSV
                // is deleted and nothing is kept, whatever the outcome of the upload.
                if (result.getData() instanceof File) {
                    File file = (File) result.getData();
                    if (!SPUtil.getBoolean(mContext, "save_result", true)) {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        break;
                    }
                    // A failed upload is kept as a Realm record, so that the file stays listed
                    // with status "2", scene "road", a 1000 ms interval, the "one-key test"
                    // description, the collected cities and the stored project id.
                    if (!result.isSuccess()) {
                        int projectId = SPUtil.getInt(mContext, "project_id", 0);
                        // Strips the trailing comma from cityIds again, in case this branch runs
                        // without the trim done before the upload.
                        if (!TextUtils.isEmpty(cityIds) && cityIds.lastIndexOf(",") == (cityIds.length() - 1)) {
                            cityIds.deleteCharAt(cityIds.length() - 1);
                        }
                        OutdoorFileStateBean bean = new OutdoorFileStateBean();
                        bean.setFileName(file.getName());
                        Date date = new Date(file.lastModified());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        // The creation time is the file's last-modified time, formatted in GMT+8.
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        bean.setCreateTime(sdf.format(date));
                        bean.setFileSize(file.length());
                        bean.setStatus("2");
                        bean.setScene("道路");
                        bean.setOperatorId(OperatorUtil.getOperatorId(getImsi()));
                        bean.setIntervalMs(1000);
                        bean.setDesc("一键测试");
                        bean.setCities(cityIds.toString());
                        bean.setProjectId(projectId);
                        Realm realm = Realm.getDefaultInstance();
                        if (realm.isClosed() || !realm.isInTransaction()) {
                            realm.beginTransaction();
                        }
                        // copyToRealmOrUpdate inserts the record or overwrites an existing one
                        // with the same primary key, and the transaction is committed before the
                        // instance is closed.
                        realm.copyToRealmOrUpdate(bean);
                        realm.commitTransaction();
                        realm.close();
                    }
                }
                break;
            case TASK_ID_QUERY_PRO:
                if (result.isSuccess()) {
                    // Only the project row is redrawn after a successful project query.
                    mAdapter.notifyItemChangedById(ITEM_ID_PROJECT);
                }
                break;

            case TASK_ID_GET_VERIFY:
                if (result.isSuccess()) {
                    // The new key replaces verifyKey, so a later code request is checked against
                    // the image now shown.
                    VerifyBean verifyBean = (VerifyBean) result.getData();
                    verifyKey = verifyBean.getKey();
                    // The image is taken from the text between the first and second comma of the
                    // URL and decoded as Base64 into a bitmap. A URL without a comma would throw
                    // here.
                    byte[] decode = Base64.decode(verifyBean.getUrl().split(",")[1], Base64.DEFAULT);
                    mPicView.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                } else {
                    mPicView.setContentDescription("重新获取");
                }
                break;
            case TASK_ID_SEND_CODE:
                if (result.isSuccess()) {
                    String data = (String) result.getData();
                    // Reply data "0001" means the captcha was rejected: the user is told and a new
                    // captcha is loaded. Any other successful reply locks the button and starts
                    // the countdown.
                    if (TextUtils.equals(data, "0001")) {
                        ToastUtil.showToast(mContext, "请输入正确的图形验证码");
                        getVerify();
                    } else {
                        mGetCodeView.setClickable(false);
                        mGetCodeView.setEnabled(false);
                        if (mTimer != null) {
                            mTimer.start();
                        }
                    }

                }
                break;
        }
    }

    /**
     * Loads a new captcha image and key without a loading dialog; it is called on entering order
     * login, on tapping the image and after a rejected captcha.
     */
    private void getVerify() {
        GetVerifyTask getVerifyTask = new GetVerifyTask(getActivity());
        getVerifyTask.setId(TASK_ID_GET_VERIFY);
        getVerifyTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        getVerifyTask.setOnResultListener(this);
        getVerifyTask.execute();
    }

    /**
     * The token is set in Variable and stored, then the profile is requested. isToast decides
     * whether the success message shows. All input fields are cleared and the user-info panel
     * replaces the login panel.
     */
    private void loginSuccess(String token, boolean isToast) {
        Variable.TOKEN = token;
        // Stored as its MD5, as the password screen stores a new one; empty after a login without password.
        String password = mPasswordView.getText().toString();
        SPUtil.putString(mContext, "password", TextUtils.isEmpty(password) ? "" : MD5Util.ObtainMD5String(password));

        SPUtil.putString(mContext, "mobile_token", token);
        getUserInfo();
        if (isToast) {
            showToast("用户登录成功！");
        }
        mPhoneNumberView.setText("");
        mPasswordView.setText("");
        mEtOrder.setText("");
        mPicEt.setText("");
        mEtPhoneView.setText("");
        mGroupUserInfo.setVisibility(View.VISIBLE);
        mGroupLogin.setVisibility(View.GONE);
    }

    /**
     * This fragment is passed as the InstallCallback, and its onSuccess and onFail do nothing.
     */
    private void installApk(File file) {
        PackageUtil.install(getActivity(), file, this);
    }

    /**
     * Rebinds every row when the page becomes visible, so the switches show stored values changed
     * elsewhere. The null check covers calls that come before onCreateView has built the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, each branch reads from data, so the returning screen must supply an
        // Intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_REGISTER) {
                // Logs in with the phone and password that registration returned; nothing happens
                // when no userInfo extra came back.
                UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
                if (userInfo != null) {
                    sendLoginRequest(userInfo.getPhone(), userInfo.getPassword(), null);
                }
            } else if (requestCode == REQUEST_CODE_MODIFY_INFO) {
                UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
                if (userInfo != null) {
                    mUserInfo = userInfo;
                    updateUserInfo();
                }
            } else if (requestCode == REQUEST_CODE_MODIFY_FAVICON) {
                // Stores the chosen index and shows the avatar whose resource id is a fixed base
                // value plus that index.
                int index = data.getIntExtra("index", 0);
                SPUtil.putInt(mContext, "favicon", index);
                mIvAvatar.setImageResource(2131165405 + index);
            } else {
                // Handles the row edits: the returned "content" goes into the row for nick, phone
                // or, by default, email. REQUEST_CODE_MODIFY_EMAIL and any unmatched code, such as
                // SETTINGS, end up on the email row.
                String value = data.getStringExtra("content");
                int id = ITEM_ID_EMAIL;
                if (requestCode == REQUEST_CODE_MODIFY_NICK) {
                    id = ITEM_ID_NICK;
                } else if (requestCode == REQUEST_CODE_MODIFY_PHONE) {
                    id = ITEM_ID_PHONE;
                }
                mAdapter.modifyItemValue(id, value);
            }
        } else if (resultCode == SettingsActivity.RESULT_CODE_UPDATE_USER_INFO) {
            UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
            if (userInfo != null) {
                mUserInfo = userInfo;
                updateUserInfo();
            }
        } else if (resultCode == SettingsActivity.RESULT_CODE_LOG_OUT) {
            mGroupLogin.setVisibility(View.VISIBLE);
            mGroupUserInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int id) {
        // The nick, phone, email and password edits open only when a user is loaded; the other
        // rows open regardless.
        switch (id) {
            case ITEM_ID_NICK:
                if (mUserInfo != null) {
                    Intent intent = new Intent(mContext, EditActivity.class);
                    intent.putExtra("type", EditActivity.EDIT_TYPE_NICK);
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_NICK);
                }
                break;
            case ITEM_ID_PHONE:
                if (mUserInfo != null) {
                    Intent intent = new Intent(mContext, EditActivity.class);
                    intent.putExtra("type", EditActivity.EDIT_TYPE_PHONE);
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_PHONE);
                }
                break;
            case ITEM_ID_EMAIL:
                if (mUserInfo != null) {
                    Intent intent = new Intent(mContext, EditActivity.class);
                    intent.putExtra("type", EditActivity.EDIT_TYPE_EMAIL);
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_EMAIL);
                }
                break;
            case ITEM_ID_VERSION:
                checkVersion();
                break;
            case ITEM_ID_FEEDBACK_BLINDNESS:
                startActivity(new Intent(mContext, BlindnessFeedbackActivity.class));
                break;
            case ITEM_ID_MANUAL:
                startActivity(new Intent(mContext, OperatingManualActivity.class));
                break;
            case ITEM_ID_INTRODUCTION:
                // The empty-string and "1" arguments make IntroductionActivity show two different
                // pages, one for the introduction and one for the publisher info.
                startActivity(IntroductionActivity.newIntent(mContext, ""));
                break;
            case ITEM_ID_PUBLISHERS_INFO:
                startActivity(IntroductionActivity.newIntent(mContext, "1"));
                break;
            case ITEM_ID_LOGOUT:
                logout();
                break;
            case ITEM_ID_FEEDBACK_ONLINE:
                feedbackOnline();
                break;
            case ITEM_ID_LOG_PATH:
                startActivity(new Intent(mContext, LogPathActivity.class));
                break;
            case ITEM_ID_INSERT:
                startActivity(new Intent(mContext, ImportFileActivity.class));
                break;
            case ITEM_ID_MODIFY_PSW:
                if (mUserInfo != null) {
                    Intent intent = new Intent(mContext, PasswordActivity.class);
                    intent.putExtra("psw", mUserInfo.getPassword());
                    startActivity(intent);
                }
                break;
            case ITEM_ID_HELP_TEXT:
                Intent intent1 = new Intent(mContext, HelpTextActivity.class);
                startActivity(intent1);
                break;
            case ITEM_ID_INFO_DETAIL:
                Intent intent2 = new Intent(mContext, InfoActivity.class);
                startActivity(intent2);
                break;
            case ITEM_ID_SETTINGS:
                // The user is passed under "UserInfo", a key that differs in case from the
                // "userInfo" key used for EditActivity.
                Intent intent5 = new Intent(mContext, SettingsActivity.class);
                intent5.putExtra("UserInfo", mUserInfo);
                startActivityForResult(intent5, REQUEST_CODE_SETTINGS);
                break;
        }
    }

    /**
     * Its result only redraws the ITEM_ID_PROJECT row.
     */
    private void queryPro() {
        QueryProTask getApkTask = new QueryProTask(getActivity());
        getApkTask.setId(TASK_ID_QUERY_PRO);
        getApkTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        getApkTask.setOnResultListener(this);
        getApkTask.execute();
    }

    /**
     * Starts the version lookup with the normal loading dialog; onResult then either prompts to
     * update or reports that the app is current.
     */
    private void checkVersion() {
        GetVersionTask getVersionTask = new GetVersionTask(getActivity());
        getVersionTask.setId(TASK_ID_GET_VERSION);
        getVersionTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        getVersionTask.setOnResultListener(this);
        getVersionTask.execute();
    }

    /**
     * Starts the APK download. Its File, Progress or failure results all come back under
     * TASK_ID_GET_APK.
     */
    private void updateApk() {
        GetApkTask getApkTask = new GetApkTask(getActivity());
        getApkTask.setId(TASK_ID_GET_APK);
        getApkTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        getApkTask.setOnResultListener(this);
        getApkTask.execute();
    }

    private void feedbackOnline() {
        Intent intent = new Intent(mContext, FeedbackOnlineActivity.class);
        // userId is sent only when a user with a non-empty id is loaded, so the feedback screen
        // can open without one.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getId())) {
            intent.putExtra("userId", mUserInfo.getId());
        }
        startActivity(intent);
    }


    /**
     * Saves each switch under its own key. The keys must match the ones getCheckedStatus reads,
     * and "save_result" is also read when a one-key test upload finishes.
     */
    @Override
    public void onCheckedChanged(int id, boolean isChecked) {
        switch (id) {
            case ITEM_ID_KPI_REPORT:
                SPUtil.putBoolean(mContext, "show_kpi", isChecked);
                break;
            case ITEM_ID_SAVE_REPORT:
                SPUtil.putBoolean(mContext, "save_result", isChecked);
                break;
            case ITEM_ID_SHOW_GUIDE:
                SPUtil.putBoolean(mContext, "remind_guide", isChecked);
                break;
            case ITEM_ID_RX_TX:
                SPUtil.putBoolean(mContext, "rx_tx", isChecked);
                break;
        }
    }

    /**
     * Reads a switch's stored value. The KPI, save and guide switches default to true, rx_tx
     * defaults to false, and an unknown id gives false.
     */
    public static boolean getCheckedStatus(Context context, int id) {
        boolean status = false;
        switch (id) {
            case ITEM_ID_KPI_REPORT:
                status = SPUtil.getBoolean(context, "show_kpi", true);
                break;
            case ITEM_ID_SAVE_REPORT:
                status = SPUtil.getBoolean(context, "save_result", true);
                break;
            case ITEM_ID_SHOW_GUIDE:
                status = SPUtil.getBoolean(context, "remind_guide", true);
                break;
            case ITEM_ID_RX_TX:
                status = SPUtil.getBoolean(context, "rx_tx", false);
                break;
        }
        return status;
    }

    /**
     * Called when the update dialog is confirmed. The download starts only when version info is
     * held, which the progress math in onResult needs.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog) {
        if (mVersionInfo != null) {
            updateApk();
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {

    }

    @Override
    public void onGetParams(Object... objects) {
        // Only acts on exactly two params, where the first is the String "oneKey_test". The second
        // must be an Integer: 0 starts CSV writing with this fragment as the row source, and any
        // other value stops writing and uploads the file.
        if (objects != null && objects.length == 2 && objects[0] instanceof String) {
            if (TextUtils.equals((String) objects[0], "oneKey_test")) {
                int type = (int) objects[1];
                if (type == 0) {
                    CSVUtil.getInstance().startWrite(SettingFragment.this);
                } else {
                    File file = CSVUtil.getInstance().stopWrite(true);
                    sendUploadBatchRequest(file);
                }
            }
        }
    }

    /**
     * The project id defaults to 0. The trailing comma is removed from cityIds before it is sent,
     * so "12,34," goes out as "12,34". The 1000 ms interval, the description and the scene match
     * the Realm fallback record in onResult.
     */
    private void sendUploadBatchRequest(File file) {
        int projectId = SPUtil.getInt(getContext(), "project_id", 0);
        if (!TextUtils.isEmpty(cityIds) && cityIds.lastIndexOf(",") == cityIds.length() - 1) {
            cityIds.deleteCharAt(cityIds.length() - 1);
        }
        UploadRoadTask uploadRoadTask = new UploadRoadTask(getActivity(), CyravelNetTask.CALLBACK_NO_DIALOG, file, 1000, projectId, "一键测试", OperatorUtil.getOperatorId(getOperatorId()), "道路", cityIds.toString());
        uploadRoadTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        uploadRoadTask.setId(TASK_ID_ONE_KEY_TEST);
        uploadRoadTask.setOnResultListener(this);
        uploadRoadTask.execute();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(Exception e) {
    }

    /**
     * Called for each CSV row. At most one new city id is appended per call: only the first
     * matching province is searched, and the inner loop stops at its first unrecorded matching
     * city. Names match exactly or by prefix after spaces are removed, so a located "广东省" matches
     * a listed "广东".
     */
    @Override
    public List<String> getOneRecord() {
        BDLocation bdLocation = getLocation();
        String province = bdLocation == null ? "" : bdLocation.getProvince();
        String city = bdLocation == null ? "" : bdLocation.getCity();
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            for (ProvinceObject provinceObject : mProvinceList) {
                String provinceName = provinceObject.getName().replaceAll(" ", "");
                if (TextUtils.equals(province, provinceName) || province.startsWith(provinceName)) {
                    ArrayList<CityObject> cities = provinceObject.getCitys();
                    for (CityObject cityObject : cities) {
                        String cityName = cityObject.getName().replaceAll(" ", "");
                        // Wrapping both sides in commas stops partial matches: with cityIds "12,",
                        // id 1 is looked up as ",1," in ",12,,", is not found, and so is added.
                        if ((("," + cityIds + ",").indexOf("," + cityObject.getId() + ",") < 0) && (TextUtils.equals(city, cityName) || city.startsWith(cityName))) {
                            cityIds.append(cityObject.getId()).append(",");
                            break;
                        }
                    }
                    break;
                }
            }
        }
        CellGeneralInfo cellInfo = getCellInfo();
        // The row itself comes from CSVUtil with the cell info, a fresh location and the network
        // type; the -1, -1 arguments are passed through unchanged.
        List<String> list = CSVUtil.getOneRecord(cellInfo, getLocation(), getNetType(), -1, -1);
        return list;
    }

    @Override
    public String[] getHeader() {
        // Rows from getOneRecord must line up with the columns of this shared default header.
        return Variable.DEFAULT_CSV_HEADER;
    }

    @Override
    public String getCSVFileName() {
        return "一键测试";
    }

    /**
     * Gives "北京市" when there is no location or no stored "city"; the stored value is read only
     * when a location is present.
     */
    private String getFormattedCity(BDLocation bdLocation) {
        String city = "北京市";
        if (bdLocation != null) {
            city = SPUtil.getString(mContext, "city", "");
            if (TextUtils.isEmpty(city)) {
                city = "北京市";
            }
        }
        return city;
    }

    /**
     * Maps the operator name to a short form: "China Mobile" in any case, or "CMCC", becomes
     * "中国移动" and then "移动"; a name containing "联通" becomes "联通"; one containing "电信" becomes "电信".
     * Any other name is returned unchanged, and "电信" is the default when phoneInfo is null.
     */
    private String getFormattedOperator(PhoneGeneralInfo phoneInfo) {
        String operatorInfo = "电信";
        if (phoneInfo != null) {
            operatorInfo = phoneInfo.getOperateName();
            if (TextUtils.equals(operatorInfo.toLowerCase(), "china mobile") || TextUtils.equals(operatorInfo, "CMCC")) {
                operatorInfo = "中国移动";
            }
            if (operatorInfo.contains("移动")) {
                operatorInfo = "移动";
            } else if (operatorInfo.contains("联通")) {
                operatorInfo = "联通";
            }
            if (operatorInfo.contains("电信")) {
                operatorInfo = "电信";
            }
        }
        return operatorInfo;
    }

    /**
     * The one-key test uses the outdoor log directory, the same path the outdoor report screen
     * lists.
     */
    @Override
    public String getLogPath() {
        return Util.getOutdoorLogPath(getContext());
    }

    /**
     * The process name and period are not kept: the setters ignore their values and the getters
     * return null and 0.
     */
    @Override
    public void setProcessName(String processName) {

    }

    @Override
    public String getProcessName() {
        return null;
    }

    @Override
    public void setProcessPeriodMs(int periodMs) {

    }

    @Override
    public int getProcessPeriodMs() {
        return 0;
    }
}
