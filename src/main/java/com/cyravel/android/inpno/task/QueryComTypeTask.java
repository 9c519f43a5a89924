/*
 * Fetches one JSON object from QUERY_COM_TYPE_URL with a GET and no body, and caches it as text in
 * SPUtil under the key "queryComType". Only a response whose "code" is "0000" yields a true
 * result. A null response or any other code yields false and does not write to the cache.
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

import org.json.JSONObject;

public class QueryComTypeTask extends JsonTaskBase {

    public QueryComTypeTask(Activity activity) {
        super(activity);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getUrl() {
        return CicdiUrl.QUERY_COM_TYPE_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        // Null means no parsed body arrived, so it is treated the same as a rejected call.
        if (response != null) {
            String code = response.optString("code");
            if (TextUtils.equals(code, "0000")) {
                JSONObject data = response.optJSONObject("data");
                // The whole "data" object is stored in its toString form, so anything reading
                // "queryComType" has to parse it back as JSON.
                SPUtil.putString(MainApp.getInstance().getApplicationContext(), "queryComType", data.toString());
                result = new BasicNetResult(true);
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
