// Stand-in for the Baidu map SDK's MyLocationConfiguration: the plain map draws no my-location layer, so it keeps nothing.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode { NORMAL, FOLLOWING }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
