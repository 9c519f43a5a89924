/*
 * Posts to QUERY_PRO_URL with no body and caches the returned "data" array as JSON text in SPUtil
 * under the key "project". The result is true only when the code is "0000" and the array holds at
 * least one element. Every other case returns false without writing.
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

public class QueryProTask extends JsonTaskBase {

    public QueryProTask(Activity activity) {
        super(activity);
    }

    @Override
    public int getMethod() {
        // Sent as a POST even though getRequestBody supplies no parameters.
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.QUERY_PRO_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        if (response != null) {
            String code = response.optString("code");
            if (TextUtils.equals(code, "0000")) {
                JSONArray data = response.optJSONArray("data");
                // An absent or non-array "data" (optJSONArray gives null) and an empty array both
                // count as failure, so an empty list never overwrites the "project" entry.
                if (data != null && data.length() > 0) {
                    SPUtil.putString(MainApp.getInstance().getApplicationContext(), "project", data.toString());
                    result = new BasicNetResult(true);
                } else {
                    result = new BasicNetResult(false);
                }
            } else {
                result = new BasicNetResult(false);
            }
        } else {
            result = new BasicNetResult(false);
        }
        return result;
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
