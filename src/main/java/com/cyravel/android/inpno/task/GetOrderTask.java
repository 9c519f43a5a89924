/*
 * Fetches an order list as one page: the request asks for page 1 with up to 1000 entries of goods
 * type "1", and the response's "data" object is parsed with Gson into an OrderObj. The result
 * succeeds only when code is "0000" and "data" is a JSON object. Any other response, including
 * null, yields a failed BasicNetResult.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.obj.OrderObj;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetOrderTask extends JsonTaskBase {

    public GetOrderTask(Activity activity) {
        super(activity);

    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.GET_ORDER_LIST_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        // A single fixed page of 1000 means entries beyond the first 1000 are never requested,
        // because nothing here loops over pages.
        params.put("pageNum", 1);
        params.put("pageSize", 1000);
        params.put("goodsType", "1");
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        BasicNetResult rtnObj;
        if (response != null && TextUtils.equals(response.optString("code"), "0000")) {
            JSONObject jsonObject = response.optJSONObject("data");
            // A missing or non-object "data" returns failure early, before Gson is given anything
            // to parse.
            if (jsonObject == null) {
                return new BasicNetResult(false);
            }
            OrderObj listBase = new Gson().fromJson(jsonObject.toString(), OrderObj.class);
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
