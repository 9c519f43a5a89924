// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding through android.location.Geocoder off the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cyravel.android.inpno.util.GPSConverterUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private static final int MAX_RESULTS = 10;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** The answer reaches the listener on the main thread. */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        Thread thread = new Thread(() -> {
            final ReverseGeoCodeResult result = new ReverseGeoCodeResult(lookUp(option.location));
            mMain.post(() -> {
                OnGetGeoCoderResultListener listener = mListener;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            });
        }, "GeoCoder");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public void destroy() {
        mListener = null;
    }

    private static List<PoiInfo> lookUp(LatLng bd09) {
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        // Android's Geocoder takes and returns WGS-84 coordinates, so the BD-09 point is converted
        // before the lookup and each found point is converted back after it.
        LatLng wgs84 = GPSConverterUtils.bd09_To_Gps84(bd09.latitude, bd09.longitude);
        List<PoiInfo> pois = new ArrayList<>();
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(wgs84.latitude, wgs84.longitude, MAX_RESULTS);
            if (addresses == null) {
                return null;
            }
            for (Address address : addresses) {
                PoiInfo poi = new PoiInfo();
                // Each Android Address becomes one PoiInfo holding its feature name and first
                // address line, rather than a POI from the SDK's own search.
                poi.name = address.getFeatureName();
                poi.address = address.getAddressLine(0);
                LatLng found = address.hasLatitude() && address.hasLongitude()
                        ? GPSConverterUtils.gps84_To_Bd09(address.getLatitude(), address.getLongitude()) : null;
                poi.location = found != null ? found : bd09;
                pois.add(poi);
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        return pois;
    }
}
