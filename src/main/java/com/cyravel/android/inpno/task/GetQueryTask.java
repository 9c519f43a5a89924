/*
 * Loads a JSON array from the feedback URL and stores its string form through SPUtil under the key
 * "queryQue". The returned result carries no data, so callers learn only success or failure and
 * must read the stored string themselves.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.cyravel.android.inpno.MainApp;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.cyravel.android.inpno.util.SPUtil;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：意见反馈盲区记录
 */
public class GetQueryTask  extends JsonTaskBase {

    public GetQueryTask(Activity activity) {
        super(activity);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.FEEDBACK_BLINDNESS_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        BasicNetResult rtnObj;
        // Success needs code "0000" and a "data" value that is a JSON array. A "data" object or a
        // missing value fails and skips the write below, so the previously stored string is kept.
        if (response != null && TextUtils.equals(response.optString("code"), "0000")
                && response.optJSONArray("data") != null) {
            JSONArray data = response.optJSONArray("data");
            // The context comes from MainApp rather than from the activity passed to the
            // constructor.
            SPUtil.putString(MainApp.getInstance().getApplicationContext(), "queryQue",data.toString());
            rtnObj = new BasicNetResult(true);
        }else {
            rtnObj = new BasicNetResult(false);
        }
        return rtnObj;
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
