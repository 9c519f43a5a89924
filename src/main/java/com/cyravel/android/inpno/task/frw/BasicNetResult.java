/*
 * Holds the outcome of a network task as a success flag, payload, error code and message, plus a
 * progress flag. Every constructor except the message-only one chains into the four-argument
 * constructor, which sets all fields.
 */
package com.cyravel.android.inpno.task.frw;

import com.lzy.okgo.model.Progress;

/**
 * Holds one final result; getProgress always returns null here, so progress updates need a
 * different CyravelNetResult implementation.
 */
public class BasicNetResult implements CyravelNetResult {
    private Object data;
    private boolean isSuccess;
    /**
     * This "-1" only survives through the message-only constructor; every other constructor
     * assigns errorCode through the four-argument one.
     */
    private String errorCode = "-1";
    private String errorMessage;
    private boolean isProgress;

    /**
     * Leaves isSuccess false and data null, so the result is a failure that carries only a
     * message.
     */
    public BasicNetResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public BasicNetResult(boolean isSuccess) {
        this(isSuccess, null);
    }

    public BasicNetResult(boolean isSuccess, boolean isProgress) {
        this(isSuccess, null);
        // Must come after the chained call, because the four-argument constructor forces
        // isProgress to false.
        this.isProgress = isProgress;
    }

    public BasicNetResult(boolean isSuccess, Object data) {
        // Fills in "-1" and a fixed failure message even when isSuccess is true.
        this(isSuccess, data, "-1", "获取失败！");
    }

    public BasicNetResult(boolean isSuccess, Object data, String errorCode, String errorMessage) {
        this.isSuccess = isSuccess;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.isProgress = false;
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public Progress getProgress() {
        return null;
    }

    @Override
    public boolean isProgress() {
        return isProgress;
    }
}
