/*
 * Contract of five one-letter methods, each in two overloads: one takes a tag and a message, the
 * other also takes a Throwable. Every method returns an int.
 */
package com.cyravel.android.inpno.util.gesture;

public interface Logger {
	public int d(String TAG, String msg);

	public int d(String TAG, String msg, Throwable tr);

	public int i(String TAG, String msg);

	public int i(String TAG, String msg, Throwable tr);

	public int w(String TAG, String msg);

	public int w(String TAG, String msg, Throwable tr);

	public int e(String TAG, String msg);

	public int e(String TAG, String msg, Throwable tr);

	public int v(String TAG, String msg);

	public int v(String TAG, String msg, Throwable tr);
}
