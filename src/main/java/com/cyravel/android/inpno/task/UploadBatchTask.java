/*
 * Uploads one batch file to UPLOAD_BATCH_DATA_URL as a FileTaskBase request, sending its batch id
 * and user id and, when available, an MD5 digest. Every outcome returns a result carrying the same
 * File: code "0000", any other code, a null response or a network error. Only the success flag
 * differs between them.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.cyravel.android.inpno.util.MD5Util;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadBatchTask extends FileTaskBase {
    private File file;
    private long batchId;
    private String userId;

    public UploadBatchTask(Activity activity, File file, long batchId, String userId) {
        super(activity);
        this.file = file;
        this.batchId = batchId;
        this.userId = userId;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.UPLOAD_BATCH_DATA_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("batchId", batchId);
        // path is always the literal "batchFile".
        params.put("path", "batchFile");
        params.put("userId", userId);
        // The digest is computed each time getRequestBody runs. An empty result from obtainFileMD5
        // leaves the md5 field out.
        String md5File = MD5Util.obtainFileMD5(file);
        if (!TextUtils.isEmpty(md5File)) {
            params.put("md5", md5File);
        }
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        if (response != null) {
            String code = response.optString("code");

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
        // Network failures come back in the same shape as server rejections (false plus the file),
        // so callers can handle both alike.
        return new BasicNetResult(false, file);
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
