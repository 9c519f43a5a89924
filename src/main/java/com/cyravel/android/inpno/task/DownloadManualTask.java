/*
 * Downloads a file through a GET request that carries the type as a query parameter, and saves it
 * under the directory and name given at construction. It keeps the 60-second timeout of
 * FileTaskBase but overrides the content type to JSON and the error result to a plain failure. A
 * reply that is not null counts as success, and progress produces no result.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

/**
 * 下载使用手册
 */

public class DownloadManualTask extends FileTaskBase {

    private String type;

    public DownloadManualTask(Activity activity, String type, String filePath, String destFileName) {
        super(activity, CALLBACK_DOWNLOAD, filePath, destFileName);
        this.type = type;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // For example, type "1" gives the manual URL followed by "?type=1".
        return CicdiUrl.DOWNLOAD_MANUAL_URL + "?type=" + type ;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        // The only parameter travels in the URL, so there is no body.
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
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
        return null;
    }
}
