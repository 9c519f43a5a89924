/*
 * Uploads one road file to UPLOAD_ROAD_URL as multipart form data, together with the intervalMs
 * value, device model, project, operator, scene, description and cities. The constructors choose
 * the callback mode: the short form uses CALLBACK_NORMAL, another takes it explicitly, and the one
 * without an Activity uses CALLBACK_NO_DIALOG. Responses, network errors and progress all produce
 * results carrying the same File, with progress wrapped in a LogNetResultBean.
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

public class UploadRoadTask extends FileTaskBase {
    private File file;
    private int intervalMs;
    private int projectId;
    private String description;
    private int operatorId;
    private String scene;
    private String cities;

    public UploadRoadTask(Activity activity, File file, int intervalMs, int projectId,
                          String description, int operatorId, String scene, String cities) {
        // Delegates to the full constructor with CALLBACK_NORMAL.
        this(activity, CALLBACK_NORMAL, file, intervalMs, projectId, description, operatorId, scene, cities);
    }

    public UploadRoadTask(Activity activity, int callbackType, File file, int intervalMs, int projectId,
                          String description, int operatorId, String scene, String cities) {
        super(activity, callbackType);
        this.file = file;
        this.intervalMs = intervalMs;
        this.projectId = projectId;
        this.description = description;
        this.operatorId = operatorId;
        this.scene = scene;
        this.cities = cities;
    }

    /**
     * Without an Activity, passes null to the base together with CALLBACK_NO_DIALOG.
     */
    public UploadRoadTask(File file, int intervalMs, int projectId,String description, int operatorId, String scene, String cities) {
        super(null, CALLBACK_NO_DIALOG);
        this.file = file;
        this.intervalMs = intervalMs;
        this.projectId = projectId;
        this.description = description;
        this.operatorId = operatorId;
        this.scene = scene;
        this.cities = cities;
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
        return CicdiUrl.UPLOAD_ROAD_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("file", this.file);
        // intervalMs is sent as given under the key "interval"; no unit conversion happens here.
        params.put("interval", intervalMs);
        // For example, brand "Acme" and model "X1" give "Acme X1".
        params.put("model", Build.BRAND + " " + Build.MODEL);
        params.put("projectId", projectId);
        params.put("description", description);
        params.put("operatorId", operatorId);
        params.put("scene", scene);
        // cities is put even when null, because HashMap accepts null values.
        params.put("cities",cities);
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        if (response != null) {
            String code = response.optString("code");

            // Only code "0000" sets the flag true; the file rides along either way.
            if (TextUtils.equals(code, "0000")) {
                result = new BasicNetResult(true, file);
            } else {
                result = new BasicNetResult(false, file);
            }
        } else {
            result = new BasicNetResult(false, file);
        }
        return result;
    }

    @Override
    public CyravelNetResult onNetErrorResponse(CyravelNetError cyravelNetError) {
        // To the caller, network failures look the same as server rejections: false plus the same
        // file.
        return new BasicNetResult(false, file);
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        // Progress goes out with a false flag. The bean gets this file, null in the array slot,
        // and -1, the reverse of the layout used by the indoor uploads.
        return new BasicNetResult(false, new LogNetResultBean(progress,this.file,null,-1));
    }

}
