/*
 * Fetches a VerifyBean with a plain GET to a fixed URL, sending neither query parameters nor a
 * body. The result succeeds only when code is "0000", "data" is a JSON object and Gson returns a
 * non-null bean. Every other case, including a null response, returns a failed BasicNetResult.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.obj.VerifyBean;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

public class GetVerifyTask extends JsonTaskBase {
    private String phone;

    public GetVerifyTask(Activity activity) {
        super(activity);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.U_GET_VERIFY_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        if (response != null && TextUtils.equals(response.optString("code"), "0000")) {
            JSONObject jsonObject = response.optJSONObject("data");
            // The null check keeps Gson away from a missing "data" object. In that case listBase
            // is null and the method falls through to the failure return.
            VerifyBean listBase = jsonObject == null ? null
                    : new Gson().fromJson(jsonObject.toString(), VerifyBean.class);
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
