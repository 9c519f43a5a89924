/*
 * Login form that checks a phone number or user name and a password against values held in
 * Variable, comparing the MD5 of the typed password with the stored hash. A shared TextWatcher
 * keeps the login button enabled only while both fields hold text and shows the phone clear icon
 * while that field is not empty. The other links open PasswordActivity or RegisterActivity.
 */
package com.cyravel.android.inpno;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravel.android.inpno.ui.PasswordActivity;
import com.cyravel.android.inpno.util.MD5Util;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private boolean isChecked;
    private EditText mPhoneNumberView = null;
    private EditText mPasswordView = null;
    private TextView mLoginView = null;
    private TextView mForgetView = null;
    private TextView mRegisterView = null;
    private ImageView login_clear_password;
    private ImageView tel_num_clear;

    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        initView();

    }

    private void initView() {
        mPhoneNumberView = (EditText) findViewById(R.id.et_number);
        tel_num_clear = (ImageView) findViewById(R.id.tel_num_clear);
        tel_num_clear.setOnClickListener(this);
        mPasswordView = (EditText) findViewById(R.id.et_password);
        login_clear_password = (ImageView) findViewById(R.id.login_clear_password);
        mLoginView = (TextView) findViewById(R.id.tv_login);
        mForgetView = (TextView) findViewById(R.id.tv_forget_psd);
        mRegisterView = (TextView) findViewById(R.id.tv_register);
        mLoginView.setOnClickListener(this);
        mForgetView.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        login_clear_password.setOnClickListener(this);

        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneNumberView.setText(phoneNumber);
            mPhoneNumberView.setSelection(phoneNumber.length());
            tel_num_clear.setVisibility(View.VISIBLE);
        }

        // One watcher serves both fields, so typing in either re-evaluates the button and the
        // clear icon.
        mPhoneNumberView.addTextChangedListener(textWatcher);
        mPasswordView.addTextChangedListener(textWatcher);

    }

    @Override
    public void onClick(View v) {
        // The register link opens RegisterActivity and closes the login page.
        switch (v.getId()) {
            case R.id.tv_login:
                goLogin();
                break;
            case R.id.tv_forget_psd:
                startActivity(new Intent(this, PasswordActivity.class));
                break;
            case R.id.tel_num_clear:
                mPhoneNumberView.setText("");
                break;
            case R.id.login_clear_password:
                mPasswordView.setText("");
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void goLogin() {
        String phone = mPhoneNumberView.getText().toString();
        String psd = mPasswordView.getText().toString();
        // Empty fields are checked first, so the identity and password checks below always see
        // non-empty text.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入用户名或密码");
            return;
        } else if (TextUtils.isEmpty(psd)) {
            showToast("请输入密码");
            return;
        }
        // The input must equal the stored Variable.PHONE_NUMBER or Variable.USER_NAME.
        if (!TextUtils.equals(phone, Variable.PHONE_NUMBER)) {
            if (!TextUtils.equals(phone, Variable.USER_NAME)) {
                showToast("请输入正确的用户名或手机号");
                return;
            }
        }
        // Variable.PASSWORD holds the MD5 that the 我的 tab's login stored.
        if (!TextUtils.equals(MD5Util.ObtainMD5String(psd), Variable.PASSWORD)) {
            showToast("请输入正确的密码");
            return;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String num = mPhoneNumberView.getText().toString();
            String code = mPasswordView.getText().toString();
            // The first two checks may disable the button, and the last one re-enables it once
            // both fields are non-empty.
            if (TextUtils.isEmpty(code)) {
                mLoginView.setAlpha(0.5f);
                mLoginView.setEnabled(false);
            }
            if (TextUtils.isEmpty(num)) {
                mLoginView.setAlpha(0.5f);
                mLoginView.setEnabled(false);
                // The clear icon follows only the phone field; the password clear button keeps its
                // visibility.
                tel_num_clear.setVisibility(View.GONE);
            } else {
                tel_num_clear.setVisibility(View.VISIBLE);
            }
            if (num.length() > 0 && code.length() > 0) {
                mLoginView.setAlpha(1.0f);
                mLoginView.setEnabled(true);
            }
        }
    };

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
