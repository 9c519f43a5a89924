/*
 * Sends a POST with a location, description, time, phone number and type, and reports only whether
 * the server replied with code "0000". Callers fill the fields through setParameter before the
 * body is built, because the constructor leaves them at their defaults. No payload is taken from
 * the reply, and progress yields no result.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交盲区投诉
 */

public class AddComplaintBlindTask extends JsonTaskBase {

    private double lat;
    private double lon;
    private String address;
    private String desc;
    private long occurTime;
    private String phone;
    private int queType;

    public AddComplaintBlindTask(Activity activity) {
        super(activity);
    }

    /**
     * Must run before the body is built, or the map holds null strings and zero numbers; the
     * currTime argument is stored as occurTime.
     */
    public void setParameter(String address, String desc, double lat,
                             double lon, String phone, long currTime, int queType) {
        this.address = address;
        this.desc = desc;
        this.lat = lat;
        this.lon = lon;
        this.phone = phone;
        this.occurTime = currTime;
        this.queType = queType;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.ADD_COMPLAINT_BLIND_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        // Every key is put unconditionally, so unset fields go out as null or 0; the keys describe
        // and mobilePhone differ from the field names they carry.
        Map<String, Object> map = new HashMap<>();
        map.put("address", address);
        map.put("describe", desc);
        map.put("latitude", lat);
        map.put("longitude", lon);
        map.put("mobilePhone", phone);
        map.put("occurTime", occurTime);
        map.put("queType", queType);
        return map;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
        // A success result carries no data, only the flag.
        if (jsonObject != null && TextUtils.equals(jsonObject.optString("code"), "0000")) {
            cyravelNetResult = new BasicNetResult(true);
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
