// Stand-in for the Baidu map SDK's Circle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {

    LatLng center;
    int radius;
    int fillColor;

    public LatLng getCenter() {
        return center;
    }

    /** Radius in metres. */
    public int getRadius() {
        return radius;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
