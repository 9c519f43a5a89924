/*
 * Links one map point to its marker, connecting line and distance label, so that removing the
 * point can remove each of these overlays from the map. It stores references to the map objects,
 * not copies of them.
 */
package com.cyravel.android.inpno.obj;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

/**
 * One point of a ranging chain with its marker, the line to it and the distance label.
 */
public class MarkerInfoBean {

    private LatLng latLng;
    private Marker marker;
    /**
     * Each overlay stays null until set, so removal code has to allow for a point with no line or
     * label yet.
     */
    private Overlay polyLine;
    private Overlay textOpt;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Overlay getPolyLine() {
        return polyLine;
    }

    public void setPolyLine(Overlay polyLine) {
        this.polyLine = polyLine;
    }

    public Overlay getTextOpt() {
        return textOpt;
    }

    public void setTextOpt(Overlay textOpt) {
        this.textOpt = textOpt;
    }
}
