/*
 * Marks itself as a testing fragment through isTesting returning true, and shows a non-cancelable
 * loading dialog whenever its visibility hint changes while attached to an activity. The dialog is
 * created once, reused, and dismissed half a second after each show through a Handler post.
 */
package com.cyravel.android.inpno.ui.fragment;

import android.os.Handler;

import com.cyravel.android.inpno.ui.dialog.LoadingDialog;

public class TestBaseFragment extends BaseFragment {

    private LoadingDialog dialog;

    private void showDialog() {
        // Built lazily on first show and reused after that, so repeated visibility changes reuse
        // one dialog.
        if (dialog == null) {
            dialog = new LoadingDialog.Builder(getActivity())
                    .setShowMessage(false)
                    .setCancelOutside(false)
                    .setCancelable(false)
                    .create();
        }
        dialog.show();
        // Handler binds to the calling thread's looper, so the dismissal runs there 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change while attached, whether the fragment is being hidden or shown.
        if (getActivity() != null) {
            showDialog();
        }
    }

    @Override
    public boolean isTesting() {
        return true;
    }
}
