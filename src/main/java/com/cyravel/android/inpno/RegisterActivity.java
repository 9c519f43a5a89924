/*
 * Collects registration details, validates them in order and sends a RegisterTask. On success it
 * returns the new UserInfo to the caller. An optional loginName extra is passed to the task. When
 * it is present, the six-character code field is hidden and not required. Any failed check or
 * failed request shows a short toast and keeps the form open.
 */
package com.cyravel.android.inpno;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.task.RegisterTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.ui.BaseActivity;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements CyravelNetTask.OnResultListener {

    /**
     * Lets onResult recognise this activity's task; results carrying any other id are ignored.
     */
    private final static int TASK_ID_REGISTER = 0x0301;

    private EditText mUserNameView = null;
    private EditText mPhoneView = null;
    private EditText mPasswordView = null;
    private TextView mRegisterView = null;

    /**
     * Null when the launching intent carries no "loginName" extra.
     */
    private String mLoginName = null;

    private EditText mEtEmail, mEtNickname, mEtOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_layout);
        mLoginName = getIntent().getStringExtra("loginName");
        initView();
        setListener();
    }

    private void initView() {
        mUserNameView = (EditText) findViewById(R.id.et_user_name);
        mPhoneView = (EditText) findViewById(R.id.et_phone);
        mPasswordView = (EditText) findViewById(R.id.et_psd);
        mRegisterView = (TextView) findViewById(R.id.tv_register);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mEtOrder = (EditText) findViewById(R.id.et_order);
        // Hiding this field also decides later whether the code is checked, since the click
        // handler tests its visibility.
        if (!TextUtils.isEmpty(mLoginName)) {
            mEtOrder.setVisibility(View.GONE);
            findViewById(R.id.divider_order).setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = mUserNameView.getText().toString();
                String phone = mPhoneView.getText().toString();
                String password = mPasswordView.getText().toString();
                String nickName = mEtNickname.getText().toString();
                String email = mEtEmail.getText().toString();

                // The first failing check shows its toast and stops; only the minimum username
                // length of 6 is enforced here.
                if (TextUtils.isEmpty(userName)) {
                    showToast("请输入用户名");
                } else if (userName.length() < 6) {
                    showToast("用户名长度为6到16位");
                } else if (TextUtils.isEmpty(phone) || phone.length() != 11 ||
                        !phone.matches(Variable.PHONE_REGEX)) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else if (password.length() < 8) {
                    showToast("密码长度为8到20位");
                } else if (!password.matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20}$")) {
                    showToast("密码应包括数字，小写字母，大写字母，特殊符号4类中至少3种");
                } else {
                    // Stays null when the code field is hidden, and that null is sent with the
                    // request.
                    String weiLing = null;
                    if (mEtOrder.getVisibility() == View.VISIBLE) {
                        weiLing = mEtOrder.getText().toString();
                        if (TextUtils.isEmpty(weiLing)) {
                            showToast("请输入微令");
                            return;
                        }
                        // Only the length is checked: any six characters are accepted.
                        if (weiLing.length() != 6) {
                            showToast("微令错误");
                            return;
                        }
                    }
                    sendRegisterRequest(userName, password, nickName, email, phone, weiLing);
                }
            }
        });

    }

    private void sendRegisterRequest(String userName, String password, String nickname, String email, String mobile, String weiling) {
        // The constructor takes arguments in a different order from this method's parameters, with
        // mLoginName inserted third, so reorder carefully.
        CyravelNetTask task = new RegisterTask(this, userName, password,
                mLoginName, nickname, email, mobile, weiling);
        task.setId(TASK_ID_REGISTER);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        task.setOnResultListener(this);
        task.execute();
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(CyravelNetTask task, CyravelNetResult result) {
        switch (task.getId()) {
            case TASK_ID_REGISTER:
                // On success the new user is handed back to the caller under "userInfo".
                if (result.isSuccess()) {
                    UserInfo userInfo = (UserInfo) result.getData();
                    setResult(RESULT_OK, new Intent().putExtra("userInfo", userInfo));
                    finish();
                } else {
                    // Shown for any unsuccessful result; the server's reason is not displayed.
                    showToast("用户注册失败！");
                }
                break;
        }
    }
}
