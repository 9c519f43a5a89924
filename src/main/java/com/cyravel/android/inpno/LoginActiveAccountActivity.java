/*
 * Screen for entering a phone number and a verification code, set up by the "extra" bundle of the
 * launching intent. Flags in that bundle choose the title and whether leaving the screen finishes
 * it. A shared countdown in time drives the resend label through a Timer, and a TextWatcher
 * enables the submit button only when both fields have text.
 */
package com.cyravel.android.inpno;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActiveAccountActivity extends AppCompatActivity implements
        View.OnClickListener {
    private EditText vericode;
    private EditText tel_num;
    private TextView btn_submits;
    private TextView send_vericode;
    private TextView tip;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left on the resend countdown; setTimer lowers it by one per tick and puts it back to
     * 60 when it reaches zero.
     */
    private int time = 60;
    private String telnum;
    private boolean bind_mobile = false;
    private boolean auto_go_main = false;
    private String bind_type ="";
    private boolean IS_FORGET = false;

    private String phoneNum = "";
    private String veriCode = "";
    private Bundle bundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activie_account_activity);
        // The launching intent must carry a Bundle under "extra"; without it the reads below fail
        // on a null bundle.
        bundle = getIntent().getBundleExtra("extra");
        bind_mobile = bundle.getBoolean("bind_mobile");
        // bind_type defaults to "1" when the bundle does not supply it.
        bind_type = bundle.getString("bind_type", "1");
        auto_go_main = bundle.getBoolean("auto_go_main");
        IS_FORGET = bundle.getBoolean("IS_FORGET");
        telnum = bundle.getString("tel_num");
        this.initView();
        if (!TextUtils.isEmpty(telnum)) {
            tel_num.setText(telnum);
        }

        if (bind_mobile) {
            tip.setText("绑定手机号");
            btn_submits.setText("绑定");
        }
        // Checked after bind_mobile, so when both flags are set the title reads 重置密码.
        if (IS_FORGET) {
            tip.setText("重置密码");
        }
    }

    private void initView() {
        vericode = (EditText) findViewById(R.id.vericode);
        tel_num = (EditText) findViewById(R.id.tel_num);
        vericode.addTextChangedListener(textWatcher);
        tel_num.addTextChangedListener(textWatcher);
        btn_submits = (TextView) findViewById(R.id.btn_submits);
        send_vericode = (TextView) findViewById(R.id.send_vericode);
        tip = (TextView) findViewById(R.id.tip);
        btn_submits.setOnClickListener(this);
        send_vericode.setOnClickListener(this);

        // 密码编辑栏的输入完成响应
        vericode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setVerify();
                }
                // Returning false leaves the default Done handling to the system after the check
                // runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submits:
                setVerify();
                break;
            case R.id.send_vericode:

                getVeriCode();
                break;
        }
    }

    private void getVeriCode() {
        String num = tel_num.getText().toString();
        // A number is accepted only when it is exactly 11 characters long; shorter or longer input
        // returns at once.
        if (TextUtils.isEmpty(num) || num.length() != 11) {
            return;
        } else {
            if (bind_mobile) {
                if (IS_FORGET) {

                }
            } else {

            }
        }
    }

    private void setVerify() {
        String num = tel_num.getText().toString();
        if (TextUtils.isEmpty(num) || num.length() != 11) {
            return;
        }
        String psw = vericode.getText().toString().trim();
        // The code is trimmed before its length is checked, so it needs at least six characters
        // that are not leading or trailing spaces; the untrimmed text is what gets stored below.
        if (TextUtils.isEmpty(psw) || psw.length() < 6) {
            return;
        } else {

            phoneNum = tel_num.getText().toString();
            veriCode = vericode.getText().toString();
            if (bind_mobile) {

            } else {

            }
        }
    }

    private void next() {

        // Only bind_type "2" or a value other than "0" and "1" finishes the page, and only while
        // bind_mobile is set.
        if (bind_mobile) {
            if (TextUtils.equals("0", bind_type)) {
                if (auto_go_main) {
                } else {
                }
            } else if (TextUtils.equals("1", bind_type)) {
            } else if (TextUtils.equals("2", bind_type)) { // 关闭当前页
                finish();
            } else {
                finish();

            }
        }
    }

    private void back() {
        // finish() runs unless bind_mobile is set and bind_type is "0" or "1".
        if (bind_mobile) {
            if (TextUtils.equals("0", bind_type) || TextUtils.equals("1", bind_type)) {
            } else if (TextUtils.equals("2", bind_type)) {// 关闭当前页
                finish();
            } else {
                finish();

            }
        } else {
            finish();
        }
    }

    public void setTimer() {
        // Any running timer is cancelled first so two tasks never count down the same field at
        // once.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on a background thread, so the view updates are posted to the UI
                // thread.
                runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        time -= 1;
                        send_vericode.setText(time + " 秒");
                        // After the first tick the label reads "59 秒"; on the sixtieth tick time
                        // reaches 0, the timer stops, and the field goes back to 60 for the next
                        // run.
                        if (time <= 0) {
                            stopTimer();
                            time = 60;
                            send_vericode.setText("发送验证码");
                            send_vericode.setEnabled(true);
                        }
                    }
                });
            }
        };
        // The first tick comes one second after scheduling and then repeats every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A Back press goes through back() and is consumed, so the page closes only when back()
        // calls finish().
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void showToast(String msg) {
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            String num = tel_num.getText().toString();
            String code = vericode.getText().toString();
            // Either empty field disables the button and makes it half transparent; it is enabled
            // only when both hold text.
            if (TextUtils.isEmpty(code)) {
                btn_submits.setAlpha(0.5f);
                btn_submits.setEnabled(false);
            } else if (TextUtils.isEmpty(num)) {
                btn_submits.setAlpha(0.5f);
                btn_submits.setEnabled(false);
            } else if (num.length() > 0 && code.length() > 0) {
                btn_submits.setAlpha(1.0f);
                btn_submits.setEnabled(true);
            }
        }
    };
}
