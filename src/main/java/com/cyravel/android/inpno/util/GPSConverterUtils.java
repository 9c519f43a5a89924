/*
 * Converts between WGS-84 and BD-09 in two stages. gcjOffset gives the polynomial-and-sine shift
 * from WGS-84 to GCJ-02, and a small polar perturbation plus a fixed offset moves GCJ-02 to BD-09.
 * gps84_To_Bd09 applies the shift and then the perturbation. bd09_To_Gps84 undoes the perturbation
 * first and then subtracts the shift, and outOfChina decides whether the shift applies at all.
 */
package com.cyravel.android.inpno.util;

import com.baidu.mapapi.model.LatLng;

/**
 * WGS-84 (GPS) and BD-09 (Baidu map) coordinates, converted through GCJ-02 with the public
 * formulas. Outside China GCJ-02 equals WGS-84.
 */
public class GPSConverterUtils {

    /**
     * Only gcjOffset uses A and EE, as the ellipsoid radius and eccentricity term that turn its
     * raw offsets into degrees at the given latitude.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * Period factor for the small sine and cosine terms of the BD-09 step.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Null when the point lies outside China, where BD-09 is not defined.
     */
    public static LatLng gps84_To_Bd09(double lat, double lon) {
        // The test is a plain latitude/longitude rectangle. For example, 48.85, 2.35 has a
        // longitude below 72.004, so it returns null, while 39.9, 116.4 continues.
        if (outOfChina(lat, lon)) {
            return null;
        }
        double[] gcj = gcjOffset(lat, lon);
        // gcjOffset returns {dLat, dLon}, so index 1 is added to the longitude and index 0 to the
        // latitude.
        double x = lon + gcj[1];
        double y = lat + gcj[0];
        // The GCJ-02 point is taken in polar form with x as longitude and y as latitude. The
        // radius and angle get tiny perturbations, then the point is turned back into Cartesian
        // form, sin giving latitude and cos longitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static LatLng bd09_To_Gps84(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLon = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        // Outside the rectangle the GCJ-02 point is returned unchanged, because the shift is never
        // applied there.
        if (outOfChina(gcjLat, gcjLon)) {
            return new LatLng(gcjLat, gcjLon);
        }
        double[] d = gcjOffset(gcjLat, gcjLon);
        return new LatLng(gcjLat - d[0], gcjLon - d[1]);
    }

    private static boolean outOfChina(double lat, double lon) {
        // Crossing any single bound is enough to count as outside.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * GCJ-02 minus WGS-84 at the point, {dLat, dLon} in degrees.
     */
    private static double[] gcjOffset(double lat, double lon) {
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }
}
