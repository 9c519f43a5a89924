// Stand-in for the Baidu map SDK's Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    float anchorX;
    float anchorY;
    float rotate;

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
