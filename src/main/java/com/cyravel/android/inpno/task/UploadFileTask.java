/*
 * Posts a single file to FILE_UPLOAD_URL and, on code "0000", uses Gson to turn the response's
 * "data" object into a FileUploadBean carried by a true result. Any other code or a null response
 * yields a false result with no payload.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.obj.FileUploadBean;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadFileTask extends FileTaskBase {

    private File file;

    public UploadFileTask(Activity activity, File file) {
        super(activity);
        this.file = file;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
    /**
     * url，不包含param
     */
    @Override
    public String getUrl() {
        return CicdiUrl.FILE_UPLOAD_URL;
    }

    /**
     * 请求数据体
     */
    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        // A null file leaves the map empty, so no "file" entry is sent rather than a null one.
        if (file != null)
        params.put("file", file);

        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        if (response != null) {
            String code = response.optString("code");
            if (TextUtils.equals(code, "0000")) {
                JSONObject data = response.optJSONObject("data");
                // The bean is built from the text of the "data" object, so its fields are filled
                // only where Gson finds matching JSON names on FileUploadBean.
                FileUploadBean bean = new Gson().fromJson(data.toString(), FileUploadBean.class);
                result = new BasicNetResult(true, bean);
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
