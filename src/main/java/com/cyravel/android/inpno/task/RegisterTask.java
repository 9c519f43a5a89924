/*
 * Builds a registration request from the constructor's fields and posts it to REGISTER_URL,
 * hashing the password with MD5Util first. On code "0000" Gson maps the "data" object into a
 * UserInfo, which a true result carries. A null response or any other code yields false with no
 * payload.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.cyravel.android.inpno.util.MD5Util;
import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterTask extends JsonTaskBase {
    private String staffCode; //工号
    private String phone;
    private String password;
    private String email;
    private String nickname;
    private String loginName;
    private String weiling;

    public RegisterTask(Activity activity, String code, String psd, String loginName, String nickname,
                        String email, String phone, String weiling) {
        super(activity);
        this.staffCode = code;
        this.password = psd;
        this.email = email;
        this.phone = phone;
        this.nickname = nickname;
        this.loginName = loginName;
        this.weiling = weiling;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.REGISTER_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        // Only the MD5 digest goes into the body; the plain password stays in the field.
        String md5Psd = MD5Util.ObtainMD5String(password);
        Map<String, Object> params = new HashMap<>();
        // clientType is always the literal "2". staffCode, mobilephone, password, nickname and
        // email are put even when null, since HashMap accepts null values.
        params.put("clientType", "2");
        params.put("staffCode", staffCode);
        params.put("mobilephone", phone);
        params.put("password", md5Psd);
        params.put("nickname", nickname);
        params.put("email", email);
        // These optional fields are sent only when non-empty, so a null or "" weiling or loginName
        // drops the key entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(weiling))
            params.put("weiling", weiling);
        if (!TextUtils.isEmpty(loginName))
            params.put("loginName", loginName);

        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        if (response != null) {
            String code = response.optString("code");
            if (TextUtils.equals(code, "0000")) {
                JSONObject data = response.optJSONObject("data");
                // A success without a "data" object still returns true, but with a null UserInfo,
                // so callers must check the payload as well as the flag.
                UserInfo userInfo = data == null ? null : new Gson().fromJson(data.toString(), UserInfo.class);
                result = new BasicNetResult(true, userInfo);
            } else {
                result = new BasicNetResult(false);
            }
        } else {
            result = new BasicNetResult(false);
        }
        return result;
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
