package com.cyravel.android.inpno.util;

/**
 * A point on a floor plan as fractions (0..1) of the image's width and height.
 */
public class Coordinate {
    public float x;
    public float y;

    public Coordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
