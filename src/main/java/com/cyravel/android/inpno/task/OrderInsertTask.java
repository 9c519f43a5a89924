/*
 * Creates an order by posting the goods id, days type and goods type, with "provinceType" fixed to
 * "0". On code "0000" the "data" object is parsed with Gson into an OrderBean and returned as a
 * successful result. Other codes and a null response give a failed BasicNetResult without a
 * message.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderInsertTask  extends JsonTaskBase {
    private String goodsId;
    private String daysType;
    private String goodsType;

    /**
     * The parameter order is goodsType, daysType, goodsId, which differs from the field order;
     * callers must pass the values in this order.
     */
    public OrderInsertTask(Activity activity, String goodsType,String daysType,String goodsId) {
        super(activity);
        this.goodsId = goodsId;
        this.goodsType = goodsType;
        this.daysType = daysType;

    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.ORDER_INSERT_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("daysType", daysType);
        params.put("goodsType", goodsType);
        // provinceType is always "0"; callers cannot change it.
        params.put("provinceType", "0");
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        BasicNetResult rtnObj;
        if (response != null && TextUtils.equals(response.optString("code"), "0000")) {
            JSONObject jsonObject = response.optJSONObject("data");
            OrderBean listBase = new Gson().fromJson(jsonObject.toString(), OrderBean.class);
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
