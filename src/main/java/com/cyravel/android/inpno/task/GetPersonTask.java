/*
 * Fetches one OrderBean by id with a GET request, with the id appended to the URL as a query
 * parameter. On code "0000" the "data" object is parsed with Gson. Success needs a non-null parsed
 * bean; otherwise a failed BasicNetResult is returned.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.obj.OrderBean;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

public class GetPersonTask extends JsonTaskBase {
    /**
     * Concatenated into the URL as-is, without URL encoding; a null id becomes the text "null" in
     * the query string.
     */
    private String id;

    public GetPersonTask(Activity activity, String id) {
        super(activity);
        this.id = id;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.GET_PERSON_URL + "?id=" + id;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        // No body is sent, because the id travels in the query string built by getUrl.
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        if (response != null && TextUtils.equals(response.optString("code"), "0000")) {
            JSONObject jsonObject = response.optJSONObject("data");
            OrderBean listBase = new Gson().fromJson(jsonObject.toString(), OrderBean.class);
            if (listBase != null) {
                return new BasicNetResult(true, listBase);
            }
        }
        return new BasicNetResult(false);
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
