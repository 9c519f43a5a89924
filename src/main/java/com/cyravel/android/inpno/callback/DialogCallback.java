package com.cyravel.android.inpno.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.lzy.okgo.request.base.Request;

/**
 * Shows a spinner dialog from onStart until onFinish while showDialog is true.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private ProgressDialog dialog;
    private boolean showDialog = true;

    public DialogCallback(Activity activity) {
        this.dialog = initDialog(activity);
    }

    private ProgressDialog initDialog(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
        return dialog;
    }

    /**
     * The dialog is always created; the flag only gates showing.
     */
    public DialogCallback(Activity activity, boolean showDialog) {
        this(activity);
        this.showDialog = showDialog;
    }
    
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (dialog != null && !dialog.isShowing() && showDialog) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        // Dismissal is not gated on showDialog, so clearing the flag while the dialog is up
        // still closes it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
