/*
 * Callback pair: onSuccess carries no data, and onFail receives the exception raised.
 */
package com.cyravel.android.inpno.callback;

public interface InstallCallback {

	void onSuccess();

	void onFail(Exception e);

}
