// Stand-in for the Baidu map SDK's MapStatusUpdate: a change that BaiduMap.animateMapStatus applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final MapStatus status;
    final LatLng target;
    final float zoomBy;

    MapStatusUpdate(MapStatus status, LatLng target, float zoomBy) {
        this.status = status;
        this.target = target;
        this.zoomBy = zoomBy;
    }
}
