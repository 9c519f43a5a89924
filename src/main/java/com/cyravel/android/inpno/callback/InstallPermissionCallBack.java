/*
 * Two callbacks with no arguments, one for granted access and one for denied access.
 */
package com.cyravel.android.inpno.callback;

public interface InstallPermissionCallBack {

    /**
     * 同意授权
     */
    void onGranted();

    /**
     * 拒绝授权
     */
    void onDenied();

}
