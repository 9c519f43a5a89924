/*
 * Uploads feedback as a multipart POST that carries text fields, a fixed complaint type and any
 * number of files. Each file gets its own key built from its list index. A reply maps to success
 * only when its JSON code equals "0000". Network errors and replies that don't match both produce
 * a failed result without a message, replacing the message-carrying error result of FileTaskBase.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈提交
 */

public class AddFeedbackTask extends FileTaskBase {

    private String title;
    private String describe;
    private String userId;
    private List<File> files;

    private String queType;

    public AddFeedbackTask(Activity activity, String title, String describe,
                           List<File> files, String userId, String queType) {
        super(activity);
        this.files = files;
        this.title = title;
        this.describe = describe;
        this.userId = userId;
        this.queType = queType;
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
        return CicdiUrl.FEEDBACK_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("describe", describe);
        map.put("queType", queType);
        // The same value "1" is sent with every submission from this task.
        map.put("complaintType", "1");
        // A null list adds no file parts; otherwise the keys follow the index, so two files give
        // the keys file0 and file1.
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                map.put("file" + i, file);
            }
        }
        map.put("userId", userId);
        return map;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject jsonObject) {
        CyravelNetResult cyravelNetResult = null;
        if (jsonObject != null && TextUtils.equals(jsonObject.optString("code"), "0000")) {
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
