// Stand-in for the Baidu map SDK's SpatialRelationUtil.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /** Ray casting on latitude/longitude, which is exact enough for polygons of a few kilometres. */
    public static boolean isPolygonContainsPoint(List<LatLng> points, LatLng point) {
        if (points == null || point == null) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** radius in metres. */
    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
        return center != null && point != null && DistanceUtil.getDistance(center, point) <= radius;
    }
}
