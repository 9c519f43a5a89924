/*
 * Shared base for the JSON tasks: it fixes the content type to application/json and the timeout to
 * 10 seconds. It also turns a network error into a BasicNetResult that carries the error's
 * message. Subclasses supply the method, URL, body and response parsing.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;

public abstract class JsonTaskBase extends CyravelNetTask {

    /**
     * 10 * 1000 ms is 10 seconds.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    public JsonTaskBase(Activity activity) {
        super(activity);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public int getTimeoutMs() {
        return TIMEOUT_MS;
    }

    @Override
    public CyravelNetResult onNetErrorResponse(CyravelNetError cyravelNetError) {
        return new BasicNetResult(cyravelNetError.getMessage());
    }
}
