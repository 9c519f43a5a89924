/*
 * Base class for file tasks. It fixes a 60-second timeout, leaves the content type null and turns
 * network errors into a result that carries the error's message. Its three constructors pass
 * straight to CyravelNetTask, and the last one also sets a callback type and a download
 * destination.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;

/**
 * 文件任务基类
 */

public abstract class FileTaskBase  extends CyravelNetTask {

    private static final int TIMEOUT_MS = 60000;

    public FileTaskBase(Activity activity) {
        super(activity);
    }

    public FileTaskBase(Activity activity, int callbackType) {
        super(activity, callbackType);
    }

    public FileTaskBase(Activity pActivity, int callbackType, String destFilePath,
                        String destFileName) {
        super(pActivity, callbackType, destFilePath, destFileName);
    }

    @Override
    public String getContentType() {
        // Null unless a subclass overrides it, as the download tasks here do with JSON.
        return null;
    }

    @Override
    public int getTimeoutMs() {
        return TIMEOUT_MS;
    }

    @Override
    public CyravelNetResult onNetErrorResponse(CyravelNetError volleyError) {
        // Unlike subclasses that return a bare failure, this keeps the error message in the
        // result.
        return new BasicNetResult(volleyError.getMessage());
    }
}
