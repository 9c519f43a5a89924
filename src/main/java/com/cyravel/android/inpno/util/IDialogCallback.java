/*
 * Dialog callbacks: receive arbitrary parameters, or handle positive and negative clicks.
 */
package com.cyravel.android.inpno.util;

import android.content.DialogInterface;

public interface IDialogCallback {
    void onGetParams(Object... params);

    void onPositiveClick(DialogInterface dialog);

    void onNegativeClick(DialogInterface dialog);
}
