/*
 * Contract for a touch-event detector that sends gestures to the listener it is given.
 */
package com.cyravel.android.inpno.util.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
