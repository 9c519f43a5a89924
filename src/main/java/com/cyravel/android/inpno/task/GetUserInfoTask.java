/*
 * Requests the current user's info with a GET and parses "data" with Gson into a UserInfo. On
 * success it copies the app-VIP flag into the static Variable.isVip before returning the UserInfo.
 * Success needs code "0000" and a "data" object; otherwise the result is failed and Variable.isVip
 * keeps its previous value.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：请求用户信息
 */
public class GetUserInfoTask extends JsonTaskBase {

    public GetUserInfoTask(Activity activity) {
        super(activity);
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.U_GET_USER_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult rtnObj;
        // Logs the raw response, or "null", at error level under the tag "error" on every call,
        // whatever the outcome.
        Log.e("error",response == null?"null":response.toString());
        if (response != null) {
            String code = response.optString("code");
            JSONObject jsonObject = response.optJSONObject("data");
            UserInfo information=null;
            // Parsing happens before the code check, so a "data" object is parsed even when code
            // is not "0000"; that parsed value is then discarded.
            if (jsonObject!=null){
                information= new Gson().fromJson(jsonObject.toString(), UserInfo.class);
            }
            if (TextUtils.equals(code, "0000")&&information!=null) {
                // Shared static state: code that reads Variable.isVip sees the value from the most
                // recent successful call.
                Variable.isVip=information.isAppVip();
                rtnObj = new BasicNetResult(true, information);
            } else {
                rtnObj = new BasicNetResult(false);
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
