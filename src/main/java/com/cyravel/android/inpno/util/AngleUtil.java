/*
 * Converts between map points and distance or bearing: it projects a destination from a start
 * point, gives the bearing from one point to another in degrees clockwise from north, gives the
 * great-circle distance, and turns a bearing into one of eight compass string resources.
 * getLatLngB and getAngle wrap each point in MyLatLng to get radians and local radii of curvature,
 * then treat offsets as flat east and north meters. getLatLngB takes kilometers while getDistance
 * returns meters. getOrientation accepts the bearing getAngle returns.
 */
package com.cyravel.android.inpno.util;

import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.R;

public class AngleUtil {
    /**
     * 已知起始点的经纬度、方向角、距离，求解目的地经纬度
     *
     * @param pts   点位中心坐标
     * @param len   距离（Km）
     * @param angle 方位角(正北为起始0，顺时针累加)
     * @return 目的地经纬度
     */
    public static LatLng getLatLngB(LatLng pts, double len, double angle) {
        MyLatLng myLatLng = new MyLatLng(pts.longitude, pts.latitude);
        // The bearing is split into east and north offsets in meters (km × 1000); angle 90 with
        // len 1 gives deltaE 1000 and deltaN about 0.
        double deltaE = 1000 * len * Math.sin(Math.toRadians(angle));
        double deltaN = 1000 * len * Math.cos(Math.toRadians(angle));

        // Each offset becomes an angle by dividing by the local radius, is added to the start in
        // radians, then turned back into degrees; at latitude 30, 1000 m east adds about 0.0104°
        // of longitude.
        double dLOB = (deltaE / myLatLng.parallelRadius + myLatLng.m_RadLo) * 180 / Math.PI;
        double dLAB = (deltaN / myLatLng.meridianRadius + myLatLng.m_RadLa) * 180 / Math.PI;
        return new LatLng(dLAB, dLOB);
    }

    /**
     * 已知起始点A、B的经纬度，求解AB方向角
     */
    public static double getAngle(LatLng pts, LatLng pte) {
        MyLatLng myLatLngS = new MyLatLng(pts.longitude, pts.latitude);
        MyLatLng myLatLngE = new MyLatLng(pte.longitude, pte.latitude);

        // 求AB大圆航向线的真方位角
        double dDE = (myLatLngE.m_RadLo - myLatLngS.m_RadLo) * myLatLngS.parallelRadius;
        double dDN = (myLatLngE.m_RadLa - myLatLngS.m_RadLa) * myLatLngS.meridianRadius;
        // alpha is the acute angle between the path and the north-south axis, and abs drops the
        // sign so the branches below pick the quadrant; due east gives dDN 0, a ratio of +Infinity
        // and alpha 90, while identical points give 0/0 and NaN comes back.
        double alpha = Math.atan(Math.abs(dDE / dDN)) * 180 / Math.PI;

        double dAngle2O = alpha;
        double deltaJD2 = myLatLngE.m_Longitude - myLatLngS.m_Longitude;
        double deltaWD2 = myLatLngE.m_Latitude - myLatLngS.m_Latitude;
        // The quadrant comes from the signs of the degree differences: southeast gives 180 −
        // alpha, southwest 180 + alpha, northwest 360 − alpha, and northeast keeps alpha; due east
        // returns 90, due south 180, due west 270.
        if (deltaJD2 > 0 && deltaWD2 <= 0) {
            dAngle2O = 90 - alpha + 90;
        } else if (deltaJD2 <= 0 && deltaWD2 < 0) {
            dAngle2O = 180 + alpha;
        } else if (deltaJD2 < 0 && deltaWD2 >= 0) {
            dAngle2O = 90 - alpha + 270;
        }
        return dAngle2O;
    }

    private static final double EARTH_RADIUS = 6378.137;

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 已知起始点A、B的经纬度，求解AB两点距离
     */
    public static double getDistance(LatLng pts, LatLng pte) {
        double radLat1 = rad(pts.latitude);
        double radLat2 = rad(pte.latitude);
        double a = radLat1 - radLat2;
        double b = rad(pts.longitude) - rad(pte.longitude);
        // Haversine formula on radians; s is the central angle, which is scaled by EARTH_RADIUS in
        // km next.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals of a kilometer (0.1 m) before converting to meters: 1.23456789
        // km becomes 1.2346, about 1234.6 m.
        s = Math.round(s * 10000) / 10000.0;
        return s * 1000;
    }

    /**
     * Per-point helper holding degrees, radians and two radii in meters for the flat offsets
     * above.
     */
    private static class MyLatLng {
        final static double EQUATORIAL_RADIUS = 6378137;
        final static double POLAR_RADIUS = 6356725;
        double m_LoDeg, m_LoMin, m_LoSec;
        double m_LaDeg, m_LaMin, m_LaSec;
        double m_Longitude, m_Latitude;
        double m_RadLo, m_RadLa;
        double meridianRadius;
        double parallelRadius;

        MyLatLng(double longitude, double latitude) {
            // The int casts truncate toward zero, so 116.5 gives 116 degrees, 30 minutes and 0
            // seconds, and negative coordinates give negative parts.
            m_LoDeg = (int) longitude;
            m_LoMin = (int) ((longitude - m_LoDeg) * 60);
            m_LoSec = (longitude - m_LoDeg - m_LoMin / 60) * 3600;

            m_LaDeg = (int) latitude;
            m_LaMin = (int) ((latitude - m_LaDeg) * 60);
            m_LaSec = (latitude - m_LaDeg - m_LaMin / 60) * 3600;

            m_Longitude = longitude;
            m_Latitude = latitude;
            m_RadLo = longitude * Math.PI / 180.;
            m_RadLa = latitude * Math.PI / 180.;
            // The meridian radius is interpolated linearly from the polar radius at 90° to the
            // equatorial radius at 0°, about 6,371,000 m at 30°; the parallel radius scales it by
            // cos(latitude), about 5,517,000 m at 30°.
            meridianRadius = POLAR_RADIUS + (EQUATORIAL_RADIUS - POLAR_RADIUS) * (90 - m_Latitude) / 90;
            parallelRadius = meridianRadius * Math.cos(m_RadLa);
        }
    }

    /**
     * Maps a bearing to one of eight 45° sectors centered on the compass points and returns a
     * string resource id; the final else covers [337.5, 360) and [0, 22.5), and also negatives,
     * values of 360 or more, and NaN, since every comparison fails for them.
     */
    public static int getOrientation(double angle) {
        int strId;
        if (angle >= 22.5 && angle < 67.5) {
            strId = R.string.northEast;
        } else if (angle >= 67.5 && angle < 112.5) {
            strId = R.string.east;
        } else if (angle >= 112.5 && angle < 157.5) {
            strId = R.string.southEast;
        } else if (angle >= 157.5 && angle < 202.5) {
            strId = R.string.south;
        } else if (angle >= 202.5 && angle < 247.5) {
            strId = R.string.southWest;
        } else if (angle >= 247.5 && angle < 292.5) {
            strId = R.string.west;
        } else if (angle >= 292.5 && angle < 337.5) {
            strId = R.string.northWest;
        } else {
            strId = R.string.north;
        }
        return strId;
    }
}
