/*
 * Shows an untitled dialog with a flicker progress bar, passes each progress value on to it, and
 * finishes the bar's load at 100.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.view.FlickerProgressBar;

/**
 * 进度条对话框
 *
 */
public class ProgressDialog extends Dialog {

    private FlickerProgressBar mProgressBar;

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        setContentView(view);

        mProgressBar = view.findViewById(R.id.progressBar);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // Only exactly 100 ends the load. Values such as 99 or 101 only set the progress.
        if (progress == 100) {
            mProgressBar.finishLoad();
        }
    }
}
