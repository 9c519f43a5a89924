/*
 * Posts edits to a user's email and name. The fields come either from the three-argument
 * constructor or from setters after the one-argument constructor. getRequestBody reads them when
 * the request is built, so setters must be called before that. Only a non-empty email and a
 * non-empty name are sent, which lets a caller change one without the other.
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
 * 描述：修改用户信息
 */
public class ModifyUserInfoTask extends JsonTaskBase {
    private String email;
    /**
     * id is set only through setId; neither constructor assigns it.
     */
    private String nickName,id;

    public ModifyUserInfoTask(Activity activity, String email, String nickName) {
        super(activity);
        this.email = email;
        this.nickName = nickName;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public ModifyUserInfoTask(Activity activity) {
        super(activity);
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.EDIT_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(email)){
            params.put("email",email);
        }
        if (!TextUtils.isEmpty(nickName)){
            // nickName is sent under the key "userName".
            params.put("userName",nickName);
        }
        // id is put unconditionally, so if setId was never called, the map holds null under "id".
        params.put("id",id);
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        BasicNetResult rtnObj;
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
