/*
 * Uploads a set of Wi-Fi indoor files to UPLOAD_WIFI_INDOOR_URL as multipart form data, with
 * project, scene, description and device model. Unlike the other indoor upload, it sends no
 * operator or interval field. Every response, network error and progress callback returns a result
 * carrying the same File array, and progress arrives as a false result wrapping a
 * LogNetResultBean.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.cyravel.android.inpno.obj.LogNetResultBean;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadWifiIndoorTask extends FileTaskBase {
    private File[] files;
    private int projectId;
    private String description;
    private String scene;

    /**
     * Calls the single-argument FileTaskBase constructor, so that base's default callback type
     * applies.
     */
    public UploadWifiIndoorTask(Activity activity, File[] files, int projectId, String description, String scene) {
        super(activity);
        this.files = files;
        this.projectId = projectId;
        this.description = description;
        this.scene = scene;
    }

    /**
     * Without an Activity, passes null and CALLBACK_NO_DIALOG to the base.
     */
    public UploadWifiIndoorTask(File[] files, int projectId, String description, String scene) {
        super(null, CALLBACK_NO_DIALOG);
        this.files = files;
        this.projectId = projectId;
        this.description = description;
        this.scene = scene;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data";
    }

    @Override
    public String getUrl() {
        return CicdiUrl.UPLOAD_WIFI_INDOOR_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        // The whole array goes under the single key "file".
        params.put("file", files);
        params.put("model", Build.BRAND + " " + Build.MODEL);
        params.put("projectId", projectId);
        params.put("description", description);
        params.put("scene", scene);
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        if (response != null) {
            String code = response.optString("code");

            // Only code "0000" gives a true flag; a missing code reads as "" and fails.
            if (TextUtils.equals(code, "0000")) {
                result = new BasicNetResult(true, files);
            } else {
                result = new BasicNetResult(false, files);
            }
        } else {
            result = new BasicNetResult(false, files);
        }
        return result;
    }

    @Override
    public CyravelNetResult onNetErrorResponse(CyravelNetError cyravelNetError) {
        // A network error returns false with the same array, so it cannot be told apart from a
        // rejected upload by shape alone.
        return new BasicNetResult(false, files);
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        // Uses the same bean layout as the indoor upload: the progress, null in the single-file
        // slot, the array, and 0.
        return new BasicNetResult(false, new LogNetResultBean(progress, null, files, 0));
    }
}
