/*
 * Shows the account settings screen as a vertical list of six rows, and onItemClick routes each
 * row by its id either to another screen or to the confirm-and-clear flow in logout. The UserInfo
 * from the launching intent is passed to the edit screen. What that screen returns replaces it and
 * goes back to the caller with RESULT_CODE_UPDATE_USER_INFO. Confirming either logout or log-off
 * clears the stored login values and returns RESULT_CODE_LOG_OUT.
 */
package com.cyravel.android.inpno.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.ItemAdapter;
import com.cyravel.android.inpno.callback.ItemClickCallback;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.obj.ItemBean;
import com.cyravel.android.inpno.service.LogFileUploadService;
import com.cyravel.android.inpno.ui.fragment.SettingFragment;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements ItemClickCallback {
    /**
     * Row ids are stored in each ItemBean and handed back to onItemClick; the id, not the list
     * position, picks the action, so the first row shown carries ITEM_ID_CHANGE_USER_INFO (1).
     */
    private static final int ITEM_ID_PASSWORD = 0;
    private static final int ITEM_ID_CHANGE_USER_INFO = 1;
    private static final int ITEM_ID_SERVICE_TERMS = 2;
    private static final int ITEM_ID_PRIVACY_POLICY = 3;
    private static final int ITEM_ID_USER_SERVICE = 4;
    private static final int ITEM_ID_LOG_OFF = 5;

    /**
     * Request code for the edit screen; onActivityResult matches it before reading the returned
     * user info.
     */
    private static final int REQUEST_CODE_MODIFY_INFO = 0;
    private ItemAdapter mAdapter = null;

    /**
     * The caller receives LOG_OUT after a confirmed logout or log-off, and UPDATE_USER_INFO
     * together with the edit screen's data intent.
     */
    public static final int RESULT_CODE_LOG_OUT = 1;
    //返回用户信息数据
    public static final int RESULT_CODE_UPDATE_USER_INFO = 2;

    /**
     * Read from the "UserInfo" extra and null when the launcher sent none; onItemClick then passes
     * null to the edit screen and an empty password to the password screen.
     */
    private UserInfo mUserInfo = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");

        final RecyclerView rvs = (RecyclerView) findViewById(R.id.rv_settings);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(SettingsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvs.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so that scrolling is left to an enclosing scrolling
        // parent, and the list is made unfocusable so it does not take focus itself.
        rvs.setNestedScrollingEnabled(false);
        rvs.setFocusable(false);
        mAdapter = new ItemAdapter(SettingsActivity.this);
        rvs.setAdapter(mAdapter);


        // The exit button runs the same confirm flow as the log-off row; passing true only changes
        // the dialog's question text.
        findViewById(R.id.tv_exit_login).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                logout(true);
            }
        });

        // Must run after mAdapter is assigned above, because initData hands the rows to it.
        initData();
    }

    private void initData(){

        List<ItemBean> itemBeans = new ArrayList<>();
        // Every row gets this activity as its click callback; the last row uses ITEM_TYPE_NONE
        // while the other five use ITEM_TYPE_EDIT.
        itemBeans.add(new ItemBean(ITEM_ID_CHANGE_USER_INFO, R.string.change_user_info, null, SettingFragment.ITEM_TYPE_EDIT, 0, this));
        itemBeans.add(new ItemBean(ITEM_ID_PASSWORD, R.string.modify_password, null, SettingFragment.ITEM_TYPE_EDIT, 0, this));
        itemBeans.add(new ItemBean(ITEM_ID_SERVICE_TERMS, R.string.service_terms, null, SettingFragment.ITEM_TYPE_EDIT, 0, this));
        itemBeans.add(new ItemBean(ITEM_ID_PRIVACY_POLICY, R.string.privacy_policy, null, SettingFragment.ITEM_TYPE_EDIT, 0, this));
        itemBeans.add(new ItemBean(ITEM_ID_USER_SERVICE, R.string.user_service, null, SettingFragment.ITEM_TYPE_EDIT, 0, this));
        itemBeans.add(new ItemBean(ITEM_ID_LOG_OFF, R.string.log_off, null, SettingFragment.ITEM_TYPE_NONE, 0, this));
        mAdapter.setData(itemBeans);
    }
    @Override
    public void onItemClick(int itemId) {
        // A new intent is built for each click. Only the edit screen is started for a result, so
        // only its reply reaches onActivityResult, and an id missing from the switch does nothing.
        Intent intent = new Intent();
       switch (itemId){
           case ITEM_ID_CHANGE_USER_INFO:
                intent.setClass(this, EditActivity.class);
                intent.putExtra("userInfo", mUserInfo);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_INFO);
               break;
           case ITEM_ID_PASSWORD:
               intent.setClass(this, PasswordActivity.class);
               intent.putExtra("psw", mUserInfo == null ? "" : mUserInfo.getPassword());
               startActivity(intent);
               break;
           case ITEM_ID_SERVICE_TERMS:
               intent.setClass(this, ServiceTermsActivity.class);
               startActivity(intent);
               break;
           case ITEM_ID_PRIVACY_POLICY:
               intent.setClass(this, PrivacyPolicyActivity.class);
               startActivity(intent);
               break;
           case ITEM_ID_USER_SERVICE:
               intent.setClass(this, UserServiceActivity.class);
               startActivity(intent);
               break;
           case ITEM_ID_LOG_OFF:
               logout(false);
               break;
       }
    }

    /**
     * The flag only selects the dialog text. A positive click stops log uploading, empties the
     * three stored login values, sets RESULT_CODE_LOG_OUT and closes; a negative click leaves
     * everything as it was.
     */
    private void logout(boolean isLogout){
        String text = getString(isLogout ? R.string.logout_query : R.string.logoff_query);

        DialogUtil.getInstance().showNotifyDialog(this, text, new IDialogCallback() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                LogFileUploadService.stopUpload(SettingsActivity.this);
                // Emptying "mobile_token" sends the next launch down SplashActivity's guest path,
                // because tryLogin only requests user info with a non-empty token.
                SPUtil.putString(SettingsActivity.this, "login_name", "");
                SPUtil.putString(SettingsActivity.this, "password", "");
                SPUtil.putString(SettingsActivity.this, "mobile_token", "");
                // The result is set before finish so the caller receives it; it also overrides any
                // earlier RESULT_CODE_UPDATE_USER_INFO, since the last setResult before finishing
                // wins.
                setResult(RESULT_CODE_LOG_OUT);
                finish();
            }

            @Override
            public void onGetParams(Object... objects) {

            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });

    }

    /**
     * Required by ItemClickCallback; no row here reacts to a checked change.
     */
    @Override
    public void onCheckedChanged(int i, boolean b) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; a cancelled edit leaves mUserInfo unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE_MODIFY_INFO){
                UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
                if (userInfo != null) {
                    mUserInfo = userInfo;
                    // The edit screen's whole intent is forwarded, so the caller reads the same
                    // "userInfo" extra from it.
                    setResult(RESULT_CODE_UPDATE_USER_INFO, data);
                }
            }else if (requestCode == 222){
                ToastUtil.showToast(mContext,"支付完成");
            }
        }
    }
}
