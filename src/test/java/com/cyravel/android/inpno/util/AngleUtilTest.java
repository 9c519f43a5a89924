/*
 * Checks AngleUtil's great-circle distance and bearing against fixed coordinate pairs, then the
 * mapping from a bearing to one of eight compass-sector string resources.
 */
package com.cyravel.android.inpno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.R;

import org.junit.Test;

/** Ranging: great-circle distance in metres and the bearing clockwise from north, named by sector. */
public class AngleUtilTest {
    @Test
    public void distanceOnTheSphereInMetres() {
        // One degree of latitude or longitude at the equator must give 111319.5 m. That is 2πR/360
        // for R near 6378137 m, and the 0.05 tolerance pins the radius within a few metres.
        assertEquals(111319.5, AngleUtil.getDistance(new LatLng(0, 0), new LatLng(1, 0)), 0.05);
        assertEquals(111319.5, AngleUtil.getDistance(new LatLng(0, 0), new LatLng(0, 1)), 0.05);
        assertEquals(1068505.8, AngleUtil.getDistance(new LatLng(39.9042, 116.4074), new LatLng(31.2304, 121.4737)), 0.05);
        // Identical points must give exactly 0, with no tolerance.
        assertEquals(0, AngleUtil.getDistance(new LatLng(30, 120), new LatLng(30, 120)), 0);
    }

    @Test
    public void bearingInEachQuadrantAndItsSector() {
        LatLng from = new LatLng(30, 120);
        // The four axis directions must come out at exact right angles, within 1e-9.
        assertEquals(0, AngleUtil.getAngle(from, new LatLng(31, 120)), 1e-9);
        assertEquals(90, AngleUtil.getAngle(from, new LatLng(30, 121)), 1e-9);
        assertEquals(180, AngleUtil.getAngle(from, new LatLng(29, 120)), 1e-9);
        assertEquals(270, AngleUtil.getAngle(from, new LatLng(30, 119)), 1e-9);
        // At latitude 30, one degree of longitude is shorter than one of latitude by cos 30 ≈
        // 0.866. The diagonal bearing is therefore about atan(0.866) ≈ 40.9, inside the asserted
        // 40 to 45.
        double northEast = AngleUtil.getAngle(from, new LatLng(31, 121));
        assertTrue(northEast > 40 && northEast < 45);
        // The mirror images of the north-east point must give 180 − a, 180 + a and 360 − a, so
        // each quadrant is checked by symmetry.
        assertEquals(180 - northEast, AngleUtil.getAngle(from, new LatLng(29, 121)), 1e-9);
        assertEquals(180 + northEast, AngleUtil.getAngle(from, new LatLng(29, 119)), 1e-9);
        assertEquals(360 - northEast, AngleUtil.getAngle(from, new LatLng(31, 119)), 1e-9);

        // Sectors are 45 degrees wide and centred on the eight directions. North-east starts at
        // 22.5, and 337.5 wraps back to north.
        assertEquals(R.string.north, AngleUtil.getOrientation(22.4));
        assertEquals(R.string.northEast, AngleUtil.getOrientation(22.5));
        assertEquals(R.string.south, AngleUtil.getOrientation(180));
        assertEquals(R.string.northWest, AngleUtil.getOrientation(337.4));
        assertEquals(R.string.north, AngleUtil.getOrientation(337.5));
    }
}
