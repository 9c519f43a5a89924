/*
 * Downloads a file to the given path and name by sending an operator id and an area id as a JSON
 * POST, with a longer timeout. It extends CyravelNetTask directly in download callback mode, so
 * the target location is fixed at construction. Any reply that is not null counts as success and
 * errors give a failed result. Each progress event returns a result built with false and true.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下载基站库
 */

public class DownLoadTask extends CyravelNetTask {

    private String operatorId;
    private String areaId;

    public DownLoadTask(Activity activity, String operatorId, String areaId, String path, String filename) {
        // CALLBACK_DOWNLOAD together with the path and file name sets where the downloaded data is
        // written.
        super(activity, CALLBACK_DOWNLOAD, path, filename);
        this.operatorId = operatorId;
        this.areaId = areaId;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.DOWNLOAD_LTE_FILE_URL;
    }

    @Override
    public int getTimeoutMs() {
        // 60000 ms is 60 seconds.
        return 60000;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> map = new HashMap<>();
        map.put("operatorId", operatorId);
        map.put("areaId", areaId);
        return map;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
        // No code field is checked here, unlike the JSON tasks; only a null reply is a failure.
        if (jsonObject != null) {
            cyravelNetResult = new BasicNetResult(true);
        } else {
            cyravelNetResult = new BasicNetResult(false);
        }
        return cyravelNetResult;
    }

    @Override
    public CyravelNetResult onNetErrorResponse(CyravelNetError cyravelNetError) {
        return new BasicNetResult(false);
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        long len = progress.currentSize;
        // Each progress update yields a result object rather than null.
        return new BasicNetResult(false, true);
    }
}
