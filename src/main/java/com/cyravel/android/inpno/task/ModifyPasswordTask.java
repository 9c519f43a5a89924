/*
 * Sets a new password for a phone by posting the phone, the check code and an MD5 digest of the
 * new password. The response carries no payload: code "0000" gives a successful BasicNetResult,
 * and anything else gives a failed one.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.cyravel.android.inpno.util.MD5Util;
import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPasswordTask extends JsonTaskBase {

    private String phone,psw,checkCode;

    public ModifyPasswordTask(Activity activity,String phone,String psw,String checkCode) {
        super(activity);
        this.phone = phone;
        this.psw = psw;
        this.checkCode=checkCode;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.UPDATE_USER_PASSWORD;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        // The plain password is hashed with MD5Util each time the body is built, so this request
        // carries only the digest.
        String md5Psw = MD5Util.ObtainMD5String(psw);
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("password",md5Psw);
        params.put("checkCode",checkCode);
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        BasicNetResult rtnObj;
        // Any server message is dropped, so a failed result tells the caller nothing about the
        // cause.
        if (response != null && TextUtils.equals(response.optString("code"), "0000")) {
            rtnObj = new BasicNetResult(true);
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
