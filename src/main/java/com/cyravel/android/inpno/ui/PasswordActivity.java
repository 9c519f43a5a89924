/*
 * Resets the account password in three network steps that share this activity as result listener.
 * GetVerifyTask loads a picture code and its key, SendCodeTask requests an SMS code once the phone
 * and picture code are entered, and ModifyPasswordTask submits the phone, new password and SMS
 * code. onResult dispatches on the task id. A countdown of about one minute blocks the send button
 * after each accepted send, and a successful change stores the new password's MD5 and closes the
 * screen.
 */
package com.cyravel.android.inpno.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.VerifyBean;
import com.cyravel.android.inpno.task.GetVerifyTask;
import com.cyravel.android.inpno.task.ModifyPasswordTask;
import com.cyravel.android.inpno.task.SendCodeTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.MD5Util;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;

/**
 * 修改密码页面
 */
public class PasswordActivity extends BaseActivity implements CyravelNetTask.OnResultListener {

    private static final int TASK_ID_MODIFY_PASSWORD = 1; //TaskId, 设置密码

    private static final int TASK_ID_GET_VERIFY = 2; //TaskId, 获取验证码

    private static final int TASK_ID_SEND_CODE = 3; //TaskId, 发送验证码

    public static final String PHONE_NUMBER = "phone";

    /**
     * Key from the latest picture-code response; it is sent with the typed picture code when an
     * SMS code is requested, and each new picture replaces it.
     */
    private String verifyKey;

    private CountDownTimer mTimer = null;

    private EditText mEtPhone,mEtNewPsw,mEtConfirmPsw,mEtPicOrder,mEtCheckCode;

    private TextView mGetCodeView, mTvConfirm;

    private ImageView mImgCodeView;/*图形验证码*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initViews();
        getVerify();
        setListener();
        //创建CountDownTimer对象
        mTimer = new CountDownTimer(59999,1000) {
            /**
             * 固定间隔被调用,就是每隔countDownInterval会回调一次方法onTick
             * @param millisUntilFinished
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, e.g. 59999 ms remaining shows
                // "59s后获取".
                mGetCodeView.setText(millisUntilFinished/1000+"s后获取");
            }
            /**
             * 倒计时结束的时候被调用
             */
            @Override
            public void onFinish() {
                mGetCodeView.setText("重新获取");
                mGetCodeView.setClickable(true);
                mGetCodeView.setClickable(true);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the views of a destroyed activity.
        if (mTimer!=null){
            //释放倒计时
            mTimer.cancel();
            mTimer=null;
        }
    }

    /*初始化页面控件*/
    private void initViews(){
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtNewPsw = (EditText) findViewById(R.id.et_new_psw);
        mEtConfirmPsw = (EditText) findViewById(R.id.et_confirm_psw);
        mEtPicOrder = findViewById(R.id.et_pic_order);
        mEtCheckCode = findViewById(R.id.et_check_code);
        mImgCodeView = findViewById(R.id.iv_get_code);
        mGetCodeView = (TextView) findViewById(R.id.tv_get_check_code);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // The phone number is prefilled from the PHONE_NUMBER extra and can still be edited.
        mEtPhone.setText(getIntent().getStringExtra(PHONE_NUMBER));
    }

    /*设置监听事件*/
    private void setListener(){
        // 图形验证码监听事件
        mImgCodeView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getVerify();
            }
        });
        // 获取验证码监听事件
        mGetCodeView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                sendCode();
            }
        });
        // 确定监听事件
        mTvConfirm.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                confirm();
            }
        });
    }

    private void getVerify(){
        GetVerifyTask task = new GetVerifyTask(this);
        task.setId(TASK_ID_GET_VERIFY);
        // No loading indicator is used for the picture code, which loads on create and on each tap
        // of the image.
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        task.setOnResultListener(this);
        task.execute();
    }

    /*发送验证码*/
    private void sendCode(){
        String code = mEtPicOrder.getText().toString();
        // The picture code is checked before the phone, so when both are missing only the
        // picture-code toast appears.
        if (TextUtils.isEmpty(code)){
            ToastUtil.showToast(this, "请输入图形验证码");
            return;
        }
        String account = mEtPhone.getText().toString();
        if (!TextUtils.isEmpty(account) && account.matches(Variable.PHONE_REGEX) ){
            SendCodeTask task = new SendCodeTask(this, account,verifyKey ,code);
            task.setId(TASK_ID_SEND_CODE);
            task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
            task.setOnResultListener(this);
            task.execute();
        }else {
            ToastUtil.showToast(this, "请输入正确的手机号");
        }
    }

    /*筛选确定条件*/
    private void confirm(){
        String phone = mEtPhone.getText().toString();
        String newPsw = mEtNewPsw.getText().toString();
        String confirmPsw = mEtConfirmPsw.getText().toString();
        String code = mEtCheckCode.getText().toString();
        if (TextUtils.isEmpty(phone) || !phone.matches(Variable.PHONE_REGEX)){
            ToastUtil.showToast(this, "请输入正确的手机号");
        }else if (!newPsw.matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20}$")){
            ToastUtil.showToast(this, R.string.psw_law);
        }else if (!TextUtils.equals(newPsw, confirmPsw)){
            ToastUtil.showToast(this, R.string.psw_not_equal);
        }else if (TextUtils.isEmpty(code)){
            ToastUtil.showToast(this, "请输入验证码");
        }else {
            // The checks run in order and only the first failure is shown; the phone is read again
            // from the field for the request.
            ModifyPasswordTask task = new ModifyPasswordTask(this, mEtPhone.getText().toString(),newPsw, code);
            task.setId(TASK_ID_MODIFY_PASSWORD);
            task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
            task.setOnResultListener(this);
            task.execute();
        }
    }

    @Override
    public void onResult(CyravelNetTask task, CyravelNetResult result) {
        switch (task.getId()){
            case TASK_ID_MODIFY_PASSWORD:
                if (result.isSuccess()) {
                    ToastUtil.showToast(this, R.string.modify_ok);
                    // The saved value is the MD5 of the new password, read back from the field
                    // after the request succeeds.
                    SPUtil.putString(this, "password", MD5Util.ObtainMD5String(mEtNewPsw.getText().toString()));/*保存密码*/
                    this.finish();
                }else {
                    ToastUtil.showToast(this, R.string.modify_fail);
                }
                break;
            case TASK_ID_GET_VERIFY:
                if (result.isSuccess()) {
                    VerifyBean bean = (VerifyBean) result.getData();
                    verifyKey = bean.getKey();
                    // The second comma-separated part of the url is Base64-decoded into the
                    // picture shown for the code.
                    String[] imgStr = bean.getUrl().split(",");
                    byte[] decode = Base64.decode(imgStr[1], Base64.DEFAULT);
                    mImgCodeView.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                }else {
                    // On failure only the content description changes; tapping the image retries.
                    mImgCodeView.setContentDescription("重新获取");
                }
                break;
            case TASK_ID_SEND_CODE:
                // A failed send request shows no message and leaves the button clickable.
                if (result.isSuccess()) {
                    String code = (String) result.getData();
                    // On "0001" a fresh picture is requested and no countdown starts; any other
                    // code starts it.
                    if (TextUtils.equals(code, "0001")){/*图像验证码验证失败*/
                        ToastUtil.showToast(this, "请输入正确的图形验证码");
                        getVerify();
                    }else{
                        //启动倒计时
                        if(mTimer!=null){
                            // Disabling clicks before the timer starts blocks repeat sends until
                            // onFinish makes the view clickable again.
                            mGetCodeView.setClickable(false);
                            mTimer.start();
                        }
                    }

                }
                break;
        }
    }
}
