/*
 * Logs in by phone with one of two credentials. When a check code is given, it posts the phone,
 * the check code and the verify value to the register-login URL; otherwise it posts the phone and
 * password to the password-login URL. getUrl and getRequestBody branch on the same
 * TextUtils.isEmpty(checkCode) test, so URL and body always match. On success, the "data" string
 * is returned as the token.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：登录接口
 */
public class LoginTask extends JsonTaskBase {
    /**
     * A non-empty checkCode selects the code-based login, and password is then left out of the
     * request.
     */
    private String phone, password, checkCode, mobileToken,verify;

    public LoginTask(Activity activity, String phone, String password, String checkCode, String verify) {
        super(activity);
        this.phone = phone;
        this.password = password;
        this.checkCode = checkCode;
        this.verify=verify;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        // For example, a checkCode of "" or null selects U_LOGIN_URL, while "1234" selects
        // U_REGISTER_LOGIN_URL.
        return TextUtils.isEmpty(checkCode)?CicdiUrl.U_LOGIN_URL:CicdiUrl.U_REGISTER_LOGIN_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);

        if (!TextUtils.isEmpty(checkCode)) {
            params.put("checkCode", checkCode);
            params.put("urlCode", verify);
        } else {
            params.put("password", password);
        }
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        BasicNetResult rtnObj;
        if (response != null) {
            String code = response.optString("code");
            String token = response.optString("data");
            String message = response.optString("msg");
            // A "0000" code with an empty "data" still counts as failure, since there is no token
            // to return.
            if (TextUtils.equals(code, "0000") && !TextUtils.isEmpty(token)) {
                rtnObj = new BasicNetResult(true, token);
            } else {
                // Failures keep the server code and "msg" so the caller can show them or branch on
                // them; only a null response loses them.
                rtnObj = new BasicNetResult(false, null, code, message);
            }
        } else {
            rtnObj = new BasicNetResult(false);
        }
        return rtnObj;
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
