/*
 * Registers with the system sensor service for the orientation sensor at UI rate between start and
 * stop. Each event's first value is compared with the last value reported, and only moves larger
 * than one degree reach the listener. start and stop are meant to be paired so the sensor is
 * released.
 */
package com.cyravel.android.inpno.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device heading in degrees from the orientation sensor, once it has moved by more
 * than one degree.
 */
public class ScreenOrientationListener implements SensorEventListener {
    private final SensorManager mSensorManager;
    private OnOrientationListener mListener;
    /**
     * Starts at 0, so the first reading is passed on only if it differs from 0 by more than one
     * degree.
     */
    private float mLastX;

    public ScreenOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        if (mSensorManager != null) {
            // If the device has no orientation sensor, start registers nothing and no heading is
            // ever reported.
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            // Unregistering with only the listener removes it from every sensor it was registered
            // for.
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        // Example: last 10.0, a reading of 10.8 is ignored and 11.5 is reported and becomes the
        // new reference. The difference is plain subtraction, so going from 359.5 to 0.2 counts as
        // a 359.3 degree move.
        if (Math.abs(x - mLastX) > 1.0f) {
            mLastX = x;
            if (mListener != null) {
                mListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
