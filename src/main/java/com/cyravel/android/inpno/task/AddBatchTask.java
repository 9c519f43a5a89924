/*
 * Builds a POST request from an AddBatchParams object and turns the server reply into a BatchBean.
 * The request body copies each parameter that is not null into a map. The reply counts as success
 * only when the JSON "code" field equals "0000", and in that case Gson parses the "data" object
 * into the result. Progress callbacks produce no result.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.model.AddBatchParams;
import com.cyravel.android.inpno.model.BatchBean;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取批量任务ID
 */

public class AddBatchTask extends JsonTaskBase {

    /**
     * Given once at construction and read on each getRequestBody call; when it is null the body is
     * null rather than an empty map.
     */
    private AddBatchParams params;

    public AddBatchTask(Activity activity, AddBatchParams params) {
        super(activity);
        this.params = params;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.ADD_BATCH_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> map = null;
        if (params != null) {
            map = new HashMap<>();
            addParam(map, "areaId", params.getAreaId());
            addParam(map, "description", params.getDescription());
            addParam(map, "model", params.getModel());
            // Concatenating with an empty string always yields a non-null String, so this key is
            // always present, while addParam drops any other field that is null.
            addParam(map, "operatorId", params.getOperatorId() + "");
            addParam(map, "origin", params.getOrigin());
            addParam(map, "scene", params.getScene());
            addParam(map, "type",params.getType());
            addParam(map, "userId", params.getUserId());
        }
        return map;
    }

    /**
     * Puts the value only when it is not null, so absent parameters are left out of the body
     * instead of being sent as null.
     */
    private void addParam(Map<String, Object> map, String paramName, Object value) {
        if (value != null) {
            map.put(paramName, value);
        }
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
        // optString returns an empty string for a missing code, which fails the comparison and
        // leads to a failed result.
        if (jsonObject != null && TextUtils.equals(jsonObject.optString("code"), "0000")) {
            JSONObject obj = jsonObject.optJSONObject("data");
            Gson gson = new Gson();
            // The data object is turned back into text so Gson can fill the BatchBean fields from
            // it.
            BatchBean batch = gson.fromJson(obj.toString(), BatchBean.class);
            cyravelNetResult = new BasicNetResult(true, batch);
        } else {
            cyravelNetResult = new BasicNetResult(false);
        }
        return cyravelNetResult;
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
