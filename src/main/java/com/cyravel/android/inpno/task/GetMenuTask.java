/*
 * Fetches the menu configuration for an id, which goes into the query string, and parses the data
 * object into a VipMenuBean with Gson. Success needs the "0000" code and a data object that parses
 * to a non-null bean. A missing data object yields a failed result instead of a parse attempt.
 * Progress yields no result.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.obj.VipMenuBean;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取菜单配置
 */

public class GetMenuTask extends JsonTaskBase {

    private String id;

    public GetMenuTask(Activity activity, String id) {
        super(activity);
        this.id = id;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // For example, id "7" gives the menu URL followed by "?id=7".
        return CicdiUrl.GET_MENU_URL + "?id=" + id;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        // The id travels in the URL, so there is no body.
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
        if (jsonObject != null
                && TextUtils.equals(jsonObject.optString("code"), "0000")) {
            JSONObject obj = jsonObject.optJSONObject("data");
            Gson gson = new Gson();
            // The null check avoids calling toString on a missing data object.
            VipMenuBean bean = obj == null ? null : gson.fromJson(obj.toString(), VipMenuBean.class);
            if (bean != null) {
                cyravelNetResult = new BasicNetResult(true, bean);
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
