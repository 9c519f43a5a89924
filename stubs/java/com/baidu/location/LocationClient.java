// Stand-in for the Baidu location SDK's LocationClient: platform LocationManager fixes reported as BDLocation on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.util.GPSConverterUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient {

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private ExecutorService mWorker;
    private boolean mStarted;
    // Used on the worker thread only: the last geocoded fix and its answer.
    private Location mAddrAt;
    private Address mAddr;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mWorker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "BDLocation");
            t.setDaemon(true);
            return t;
        });
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        List<String> providers = new ArrayList<>();
        if (mOption.openGps && mOption.mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mOption.mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        Location last = null;
        for (String provider : providers) {
            if (!lm.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                // A scanSpan below 1000, including 0, still gives repeating updates at least 1000
                // ms apart. The SDK locates only once for such values.
                lm.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 1000), 0, mPlatformListener, Looper.getMainLooper());
                Location known = lm.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException e) {
                // No location permission: this provider gives nothing.
            }
        }
        if (last != null) {
            report(last);
        }
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(mPlatformListener);
        }
        mWorker.shutdownNow();
    }

    private void report(final Location location) {
        if (!mStarted) {
            return;
        }
        final LocationClientOption option = mOption;
        mWorker.execute(() -> {
            final BDLocation bd = toBDLocation(location, option);
            mMain.post(() -> {
                if (mStarted) {
                    for (BDAbstractLocationListener listener : mListeners) {
                        listener.onReceiveLocation(bd);
                    }
                }
            });
        });
    }

    private BDLocation toBDLocation(Location location, LocationClientOption option) {
        BDLocation bd = new BDLocation();
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng bd09 = GPSConverterUtils.gps84_To_Bd09(point.latitude, point.longitude);
        // Any coorType other than bd09ll, including gcj02, leaves the platform's WGS84 coordinates
        // as they are. The SDK returns GCJ-02 coordinates for gcj02.
        if ("bd09ll".equals(option.coorType) && bd09 != null) {
            point = bd09;
        }
        bd.latitude = point.latitude;
        bd.longitude = point.longitude;
        bd.altitude = location.getAltitude();
        bd.radius = location.getAccuracy();
        bd.speed = location.getSpeed() * 3.6f;
        bd.direction = location.getBearing();
        // Only 61 and 161 come out here, and no result is reported when the platform has no
        // location. The SDK reports failure codes such as 62 or 167 in those cases.
        bd.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        Address address = option.needAddress ? address(location) : null;
        if (address != null) {
            bd.province = address.getAdminArea();
            bd.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            bd.addrStr = address.getAddressLine(0);
        }
        return bd;
    }

    // Asks the platform geocoder again only after a move of 100 m or more.
    private Address address(Location location) {
        if (mAddrAt != null && mAddrAt.distanceTo(location) < 100) {
            return mAddr;
        }
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            mAddr = list == null || list.isEmpty() ? null : list.get(0);
            mAddrAt = location;
        } catch (IOException | IllegalArgumentException e) {
            // Geocoder unreachable: this fix keeps the previous answer, the next fix asks again.
        }
        return mAddr;
    }
}
