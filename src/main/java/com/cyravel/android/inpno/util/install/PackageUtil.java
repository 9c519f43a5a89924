/*
 * Installs an APK, first making sure this app may install unknown packages. checkInstallPermission
 * answers at once when canInstall is true; otherwise it opens the system setting through a
 * headless ResultFragment, and when the user comes back it checks canInstall again. install builds
 * a view intent for the file and reports only whether the installer could be started. The result
 * fragment is found by its tag and reused, and it holds just one pending callback at a time.
 */
package com.cyravel.android.inpno.util.install;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.cyravel.android.inpno.callback.InstallCallback;
import com.cyravel.android.inpno.callback.InstallPermissionCallBack;

import java.io.File;

/**
 * Installs a downloaded APK, first getting the user's leave to install from unknown sources.
 */
public class PackageUtil {

    /**
     * Passed through the fragment to startActivityForResult; the callback below ignores the
     * request code it gets back.
     */
    private static final int REQUEST_CODE_UNKNOWN_SOURCES = 1001;
    /**
     * Finding the fragment by this tag lets repeated requests reuse one fragment instead of adding
     * a new one each time.
     */
    private static final String TAG_RESULT_FRAGMENT = "PackageUtil.result";

    /**
     * Granted at once where installing is already allowed (always before Android 8); otherwise
     * opens the system setting for this app and answers when the user comes back.
     */
    public static void checkInstallPermission(final Activity activity, final InstallPermissionCallBack callback) {
        if (canInstall(activity)) {
            callback.onGranted();
            return;
        }
        // Only reached from Android 8 on, because canInstall is always true below it, so this
        // settings action is available here.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            startForResult(activity, intent, REQUEST_CODE_UNKNOWN_SOURCES, new ActForResultCallback() {
                @Override
                public void onActivityResult(int requestCode, Intent data) {
                    // The result code is not even passed on; the permission is read again, so the
                    // setting the user left in place decides the answer.
                    if (canInstall(activity)) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                }
            });
        } catch (ActivityNotFoundException e) {
            // A device with no screen for this setting is treated as a refusal, so the callback
            // always gets an answer.
            callback.onDenied();
        }
    }

    /**
     * Hands the APK to the system installer; callback may be null.
     */
    public static void install(Activity activity, File apk, InstallCallback callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider the app declares for this file's path;
                // if it does not, getUriForFile throws, and the catch below reports the failure.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", apk);
                // Lets the installer read the content URI, which it could not open otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            if (callback != null) {
                // Success means only that the installer was started, not that the package was
                // installed.
                callback.onSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e);
            }
        }
    }

    private static boolean canInstall(Activity activity) {
        // Before Android 8 there is no per-app permission, and the short-circuit keeps
        // canRequestPackageInstalls, an API 26 call, off older devices.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Starts the intent from a headless fragment so that its result reaches the callback.
     */
    private static void startForResult(Activity activity, Intent intent, int requestCode, ActForResultCallback callback) {
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG_RESULT_FRAGMENT);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG_RESULT_FRAGMENT).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before startActivityForResult, which
            // throws on a fragment not yet added.
            fm.executePendingTransactions();
        }
        // Replaces any callback still waiting, so only the latest request hears the next result.
        fragment.callback = callback;
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Receives the result of an activity started for PackageUtil.
     */
    public static class ResultFragment extends Fragment {
        private ActForResultCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (callback != null) {
                // Clearing the field before calling delivers each result once, and lets the
                // callback start a new request that sets a fresh one.
                ActForResultCallback cb = callback;
                callback = null;
                cb.onActivityResult(requestCode, data);
            }
        }
    }
}
