/*
 * Posts phone, key and urlCode to SEND_CODE_URL. The response code is not judged here: any
 * non-null response gives a true result that carries the raw "code" string.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendCodeTask extends JsonTaskBase {
    private String phone;
    private String key;
    private String url;

    /**
     * profix is stored as key and url as urlCode; the url argument only becomes a body parameter
     * and is never the request address.
     */
    public SendCodeTask(Activity activity, String phone, String profix, String url) {
        super(activity);
        this.phone = phone;
        this.key = profix;
        this.url = url;
    }

    /**
     * 请求方式
     */
    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    /**
     * url，不包含param
     */
    @Override
    public String getUrl() {
        return CicdiUrl.SEND_CODE_URL;
    }

    /**
     * 请求数据体
     */
    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("key", key);
        params.put("urlCode", url);
        return params;
    }

    /**
     * 网络请求结果回调
     */
    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        if (response == null) {
            result = new BasicNetResult(false);
        } else {
            // optString returns "" when "code" is missing, so the payload is never null on this
            // branch.
            String code = response.optString("code");
            // True here only means a body arrived; whoever reads the code decides whether the
            // server accepted the request.
            result = new BasicNetResult(true, code);
        }
        return result;
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
