/*
 * Contract for what a network task reports: outcome, payload, error details or progress.
 */
package com.cyravel.android.inpno.task.frw;

import com.lzy.okgo.model.Progress;

public interface CyravelNetResult {
    boolean isSuccess();

    Object getData();

    String getErrorCode();

    String getErrorMessage();

    Progress getProgress();

    boolean isProgress();
}
