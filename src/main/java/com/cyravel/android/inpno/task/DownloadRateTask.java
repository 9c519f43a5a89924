/*
 * Measures download speed by fetching a file of the requested size through a GET request and
 * saving it to the given directory and name. The size defaults to 50 and is sent as a query
 * parameter, and the shorter constructor delegates with that value. The timeout is 60 seconds. A
 * reply that is not null counts as success and errors count as failure. Every progress event
 * returns a result object.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

/**
 * 文件下载测速
 */

public class DownloadRateTask extends CyravelNetTask {

    /**
     * The initial 50 is always overwritten, because both constructors pass through the
     * four-argument one.
     */
    private int size = 50;

    public DownloadRateTask(Activity activity, String destFileDir, String destFileName) {
        this(activity, destFileDir, destFileName, 50);
    }

    public DownloadRateTask(Activity activity, String destFileDir, String destFileName, int size) {
        super(activity, CALLBACK_DOWNLOAD, destFileDir, destFileName);
        this.size = size;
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
        // With the default size the URL ends in "?size=50".
        return CicdiUrl.DOWNLOAD_FILE_TEST_SPEED_URL + "?size=" + size;
    }

    @Override
    public int getTimeoutMs() {
        return 60000;
    }

    @Override
    public Map<String, Object> getRequestBody() {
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
        // Returns a result for each progress event, so callers get updates during the transfer.
        return new BasicNetResult(false, true);
    }
}
