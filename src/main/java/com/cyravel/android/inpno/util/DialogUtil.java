/*
 * Singleton that shows dialogs and remembers them so they can be closed together. Ordinary dialogs
 * go through show, which drops entries no longer showing, then adds and shows the new one;
 * hideDialog dismisses every tracked dialog still showing and empties the list. The progress
 * dialog is held apart in mProgress, so hideDialog leaves it open. Only dismissProgress or a newer
 * progress dialog closes it.
 */
package com.cyravel.android.inpno.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.ui.dialog.BatchDialog;
import com.cyravel.android.inpno.ui.dialog.ProgressDialog;
import com.cyravel.android.inpno.ui.dialog.SelectShareFileDialog;
import com.cyravel.android.inpno.ui.dialog.SiteDialog;
import com.cyravel.android.inpno.ui.dialog.SpeedSizeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the app's dialogs. hideDialog closes the open ones, dismissProgress the progress dialog.
 */
public class DialogUtil {

    private static final DialogUtil INSTANCE = new DialogUtil();

    /**
     * Dialogs opened through show; closed ones are pruned on each show.
     */
    private final List<Dialog> mDialogs = new ArrayList<>();
    /**
     * At most one progress dialog, either the percentage one or the spinner.
     */
    private Dialog mProgress;

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A two-button question; OK answers onPositiveClick, Cancel or back onNegativeClick.
     */
    public void showNotifyDialog(Context context, String message, final IDialogCallback callback) {
        // Back or a touch outside cancels the dialog, which also answers onNegativeClick. A button
        // click dismisses without cancelling, so each answer reaches the callback once.
        show(new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositiveClick(dialog);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNegativeClick(dialog);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onNegativeClick(dialog);
                        }
                    }
                })
                .create());
    }

    public void showBatchDialog(Context context, IDialogCallback callback) {
        showBatchDialog(context, callback, Variable.BATCH_TYPE_OUTDOOR);
    }

    public void showBatchDialog(Context context, IDialogCallback callback, int type) {
        show(new BatchDialog(context, callback, type));
    }

    public void showSiteDialog(Context context, SiteBean siteBean) {
        show(new SiteDialog(context, siteBean));
    }

    public void showSpeedSizeDialog(Context context, IDialogCallback callback, int type) {
        show(new SpeedSizeDialog(context, callback, type));
    }

    public void showShareDialog(Context context, File imgFile, File csvFile) {
        show(new SelectShareFileDialog(context, imgFile, csvFile));
    }

    /**
     * The place and its coordinates, with a button that hands the point to a map app. The point is
     * WGS-84, as a geo: URI takes it; a BD-09 map point must be converted first.
     */
    public void showNavigateDialog(final Context context, final LatLng latLng, final String address) {
        // The formatted "lat,lon" point serves both as the message and as the URI's target.
        final String point = Util.formatLatLon(latLng.latitude) + "," + Util.formatLatLon(latLng.longitude);
        show(new AlertDialog.Builder(context)
                .setTitle(address)
                .setMessage(point)
                .setPositiveButton("导航", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Gives a URI of the form geo:lat,lon?q=lat,lon(label). A null address
                        // yields an empty label, and the label is encoded so that spaces or
                        // brackets don't break the query.
                        Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(address == null ? "" : address) + ")");
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            // When no app handles geo: URIs, the user gets a toast instead of the
                            // app crashing.
                            ToastUtil.showToast(context, "未找到可用的导航应用");
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create());
    }

    /**
     * Shows a percentage (0..100), opening the progress dialog if it is not open yet.
     */
    public void showProgress(Context context, int progress) {
        // Reuses the open percentage dialog. Otherwise, for example after the spinner, the old
        // dialog is closed and a new non-cancellable one is opened.
        if (!(mProgress instanceof ProgressDialog) || !mProgress.isShowing()) {
            dismissProgress();
            mProgress = new ProgressDialog(context);
            mProgress.setCancelable(false);
            mProgress.show();
        }
        ((ProgressDialog) mProgress).setProgress(progress);
    }

    /**
     * A spinning wait dialog with the message.
     */
    public void showProgress(Context context, String message, boolean cancelable) {
        // Always replaces any open progress dialog, so only one is tracked at a time.
        dismissProgress();
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        mProgress = dialog;
        dialog.show();
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        // Cleared even if the dialog had already closed, so the next showProgress opens a new one.
        mProgress = null;
    }

    public void hideDialog() {
        for (Dialog dialog : mDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Cleared after the loop, since removing inside a for-each would throw.
        mDialogs.clear();
    }

    private void show(Dialog dialog) {
        // An explicit iterator, because removing during a for-each would throw; dialogs the user
        // has already closed leave the list here.
        for (Iterator<Dialog> it = mDialogs.iterator(); it.hasNext(); ) {
            if (!it.next().isShowing()) {
                it.remove();
            }
        }
        mDialogs.add(dialog);
        dialog.show();
    }
}
