/*
 * Loads the system colour ranges by GET, parses the data object into SysColorRangeInfo and also
 * stores its JSON text through SPUtil under "color_range". Success needs the "0000" code and a
 * data object that is not null. Otherwise nothing is stored and a failed result is returned.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.MainApp;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.cyravel.android.inpno.util.SPUtil;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取系统色块范围
 */

public class GetColorRangeTask extends JsonTaskBase {

    public GetColorRangeTask(Activity activity) {
        super(activity);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.SYS_COLOR_RANGE_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
        if (jsonObject != null
                && TextUtils.equals(jsonObject.optString("code"), "0000")
                && jsonObject.optJSONObject("data") != null) {
            JSONObject obj = jsonObject.optJSONObject("data");
            Gson gson = new Gson();
            SysColorRangeInfo sys = gson.fromJson(obj.toString(), SysColorRangeInfo.class);
            // The raw JSON is stored, not the parsed object, so a later reader must parse it
            // again.
            SPUtil.putString(MainApp.getInstance().getApplicationContext(),
                    "color_range",
                    obj.toString()
            );
            // The parsed object is returned as well, so the caller need not read the stored copy.
            cyravelNetResult = new BasicNetResult(true, sys);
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
