// Stand-in for the Baidu map SDK's MapPoi; this stand-in shows no POIs, so none is ever tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
