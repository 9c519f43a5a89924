/*
 * Lets the user edit the nickname and email of the UserInfo passed in, shows its phone as plain
 * text, and returns the updated UserInfo to the caller. The "type" extra only picks the title.
 * confirm sends both fields to the server through ModifyUserInfoTask. On success, onResult copies
 * the non-empty fields into the UserInfo and sets it as the result with RESULT_OK.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.task.ModifyUserInfoTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.ToastUtil;

/**
 * 修改信息
 */
public class EditActivity extends BaseActivity implements CyravelNetTask.OnResultListener {

    public static final int EDIT_TYPE_EMAIL = 0;
    public static final int EDIT_TYPE_PHONE = 1;
    public static final int EDIT_TYPE_NICK = 2;
    public static final int EDIT_TYPE_INFO = 3;
    private static final int TASK_ID_MODIFY = 1;
    private int mType;
    private EditText mEtNick;
    private EditText mEtEmail;
    private TextView mPhoneView = null;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", EDIT_TYPE_INFO);
        if(mTvTitle != null) {
            mTvTitle.setText(getTitleId(mType));
        }
        setContentView(R.layout.activity_edit);
        mEtNick = (EditText) findViewById(R.id.et_nickname);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mPhoneView = (TextView) findViewById(R.id.tv_phone);
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        if (mUserInfo != null) {
            mEtNick.setText(mUserInfo.getUsername());
            mEtEmail.setText(mUserInfo.getEmail());
            mPhoneView.setText(mUserInfo.getPhone());
        }
    }

    /**
     * Maps an edit type to a title string; any value other than the first three, EDIT_TYPE_INFO
     * included, gets modify_info.
     */
    private int getTitleId(int type) {
        int titleId;
        if (type == EDIT_TYPE_NICK) {
            titleId = R.string.modify_nick;
        } else if (type == EDIT_TYPE_PHONE) {
            titleId = R.string.modify_phone;
        } else if (type == EDIT_TYPE_EMAIL) {
            titleId = R.string.modify_email;
        } else {
            titleId = R.string.modify_info;
        }
        return titleId;
    }

    /**
     * Sends both fields as typed, even when empty; mUserInfo must be non-null here, since its id
     * is read.
     */
    public void confirm(View view) {

        String email = mEtEmail.getText().toString();
        String nick = mEtNick.getText().toString();
        ModifyUserInfoTask task = new ModifyUserInfoTask(this);
        task.setNickName(nick);
        task.setEmail(email);
        task.setId(mUserInfo.getId());
        task.setId(TASK_ID_MODIFY);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        task.setOnResultListener(this);
        task.execute();
    }

    @Override
    public void onResult(CyravelNetTask task, CyravelNetResult cyravelNetResult) {
        // Only TASK_ID_MODIFY results are handled, and other ids are ignored.
        switch (task.getId()) {
            case TASK_ID_MODIFY:
                if (cyravelNetResult.isSuccess()) {
                    ToastUtil.showToast(this, R.string.modify_user_ok);
                    Intent data = new Intent();

                    // Reads the fields again when the result arrives and skips empty ones, so a
                    // blank field keeps the old value in the returned object.
                    String email = mEtEmail.getText().toString();
                    String nick = mEtNick.getText().toString();
                    if (!TextUtils.isEmpty(email)) {
                        mUserInfo.setEmail(email);
                    }
                    if (!TextUtils.isEmpty(nick)) {
                        mUserInfo.setUsername(nick);
                    }
                    // The caller gets the updated object back under the same "userInfo" key it
                    // passed in.
                    data.putExtra("userInfo", mUserInfo);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // On failure the screen stays open with the typed values, so the user can try
                    // again.
                    ToastUtil.showToast(this, R.string.modify_user_fail);
                }
                break;
            default:
                break;
        }
    }
}
