/*
 * Callback for an activity result, passing the request code and the returned Intent.
 */
package com.cyravel.android.inpno.util.install;

import android.content.Intent;

public interface ActForResultCallback {
    void onActivityResult(int requestCode, Intent intent);
}
