/*
 * Fetches the areas for a user by POST and stores the returned array through SPUtil under the key
 * "area". Success needs the "0000" code and a data array that is not empty. The array itself is
 * not put in the result, so callers read the stored value after a success. Progress yields no
 * result.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取所在地区
 */

public class GetAreaTask extends JsonTaskBase {

    private String mUserId;

    public GetAreaTask(Activity activity, String userId) {
        super(activity);
        mUserId = userId;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.GET_AREA_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> map = new HashMap<>();
        // The user id is the only body field.
        map.put("userId", mUserId);
        return map;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
        if (jsonObject != null
                && TextUtils.equals(jsonObject.optString("code"), "0000")) {
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // A missing or empty array fails without writing, so any value stored earlier stays in
            // place.
            if (dataArray != null && dataArray.length() > 0) {
                // The whole array is stored as its JSON text rather than as parsed objects.
                SPUtil.putString(MainApp.getInstance().getApplicationContext(),
                        "area",
                        dataArray.toString()
                );
                cyravelNetResult = new BasicNetResult(true);
            } else {
                cyravelNetResult = new BasicNetResult(false);
            }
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
