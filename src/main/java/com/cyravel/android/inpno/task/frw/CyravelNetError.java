/*
 * Wraps a network-layer failure as a checked exception, sorting its cause into a numeric errorType
 * and keeping the cause's message.
 */
package com.cyravel.android.inpno.task.frw;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

public class CyravelNetError extends Exception {
    public static final int ERROR_PARSER = 1;
    public static final int ERROR_TIME_OUT = 2;
    public static final int ERROR_NO_CONNECTION = 3;
    /**
     * 具体错误类别
     */
    public final int errorType;
    private String message;

    public CyravelNetError(Throwable throwable) {
        if (throwable instanceof ParseException) {
            errorType = ERROR_PARSER;
        } else if (throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException) {
            errorType = ERROR_TIME_OUT;
        } else if (throwable instanceof ConnectException) {
            errorType = ERROR_NO_CONNECTION;
        } else {
            // -1 marks any cause outside the three known kinds.
            errorType = -1;
        }
        // Only the message is copied, not the cause itself. A null throwable passes every
        // instanceof check and then fails here with a NullPointerException.
        message = throwable.getMessage();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
