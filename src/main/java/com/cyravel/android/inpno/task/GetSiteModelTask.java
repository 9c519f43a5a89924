/*
 * Downloads a template file with a GET request, giving FileTaskBase the CALLBACK_DOWNLOAD mode,
 * the folder Variable.FILE_OTHER_INFO and the file name "cell_template.csv". The response handler
 * does not inspect content: any non-null response counts as success. A network error becomes a
 * plain failure, without the error message that JsonTaskBase would keep.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.Map;

import org.json.JSONObject;

public class GetSiteModelTask extends FileTaskBase {

    public GetSiteModelTask(Activity activity) {
        // Folder and file name are fixed, so every run targets the same file name.
        super(activity, CALLBACK_DOWNLOAD, Variable.FILE_OTHER_INFO, "cell_template.csv");
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getUrl() {
        return CicdiUrl.DOWNLOAD_MODEL_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        if (response != null) {
            return new BasicNetResult(true);
        }
        return new BasicNetResult(false);
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }

    @Override
    public CyravelNetResult onNetErrorResponse(CyravelNetError cyravelNetError) {
        return new BasicNetResult(false);
    }

}
