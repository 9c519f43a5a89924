package com.cyravel.android.inpno.model;

import com.baidu.location.BDLocation;

/**
 * Snapshot of a location fix used to judge the next one: position, speed in km/h (capped at the
 * scene's reference speed when one is set), direction in degrees and the time it was taken.
 */
public class CaliLocation {
    private final double latitude;
    private final double longitude;
    private final float speed;
    private final float direction;
    private final long timeMs;

    public CaliLocation(BDLocation location, int referenceSpeed) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        float s = location.getSpeed();
        speed = referenceSpeed > 0 && s > referenceSpeed ? referenceSpeed : s;
        direction = location.getDirection();
        timeMs = System.currentTimeMillis();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public long getTimeMs() {
        return timeMs;
    }
}
