/*
 * A JsonTaskBase GET task whose URL, body, response and progress handlers all return null, so it
 * has no request target and gives no result object. Its constructor only hands the activity to the
 * base class.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取基站库列表
 */

public class GetLteListTask extends JsonTaskBase {

    public GetLteListTask(Activity activity) {
        super(activity);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        return null;
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
