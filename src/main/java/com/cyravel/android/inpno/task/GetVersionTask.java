/*
 * Fetches version info with a GET and parses "data" into a VersionInfo with Gson. Unlike the
 * sibling tasks, code "0000" counts as success even when "data" is absent. Callers must therefore
 * handle a successful result whose payload is null.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.model.VersionInfo;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

public class GetVersionTask  extends JsonTaskBase {

    public GetVersionTask(Activity activity) {
        super(activity);

    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.GET_VERSION_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        BasicNetResult rtnObj;
        if (response != null && TextUtils.equals(response.optString("code"), "0000")) {
            JSONObject jsonObject = response.optJSONObject("data");
            // With no "data" object, listBase stays null but the result is still marked
            // successful; for example {"code":"0000"} yields success with null data.
            VersionInfo listBase = jsonObject == null ? null : new Gson().fromJson(jsonObject.toString(), VersionInfo.class);
            rtnObj = new BasicNetResult(true, listBase);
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
