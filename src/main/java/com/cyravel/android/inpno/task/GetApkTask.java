/*
 * Downloads the newest APK by GET into a fixed directory under a fixed file name, and returns a
 * File that points there. The destination is set in the constructor and rebuilt from the same two
 * constants in onNetResponse, so both places must stay in step. Errors give a plain failure, and
 * each progress event is wrapped in a result together with its Progress object.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下载最新APK
 */

public class GetApkTask extends FileTaskBase {

    /**
     * Used both as the download target name and to rebuild the File on success.
     */
    private static final String APK_NAME = "inpno.apk";

    public GetApkTask(Activity activity) {
        super(activity, CALLBACK_DOWNLOAD, Variable.FILE_DIRECTOR_APK, APK_NAME);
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
        return CicdiUrl.DOWNLOAD_APK_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        return null;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
        if (jsonObject != null) {
            // Built from the same directory and name the constructor passed in; the file's
            // existence is not checked.
            File file = new File(Variable.FILE_DIRECTOR_APK, APK_NAME);
            cyravelNetResult = new BasicNetResult(true, file);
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
        // The Progress object is passed along so callers can read the transfer state.
        return new BasicNetResult(false, progress);
    }
}
