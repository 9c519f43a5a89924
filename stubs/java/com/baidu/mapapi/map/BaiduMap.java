// Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, map status (Web-Mercator bounds from the view size) and listeners.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 4;
    private static final float MAX_ZOOM = 21;
    private static final int REASON_API = 3;

    private final MapView mView;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private LatLng mTarget = new LatLng(39.915, 116.404);
    private float mZoom = 12;
    private float mOverlook;
    private OnMapClickListener mClickListener;
    private OnMapLongClickListener mLongClickListener;
    private OnMapStatusChangeListener mStatusListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        mOverlays.add(overlay);
        return overlay;
    }

    void remove(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.map = null;
        }
        mOverlays.clear();
    }

    public MapStatus getMapStatus() {
        LatLngBounds bound = new LatLngBounds(fromScreen(mView.getWidth(), 0), fromScreen(0, mView.getHeight()));
        return new MapStatus(mTarget, mZoom, mOverlook, bound);
    }

    /** Applies the update at once; the status listener hears of it on the main thread afterwards. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus from = getMapStatus();
        MapStatus status = update.status;
        if (status != null) {
            if (status.target != null) {
                mTarget = status.target;
            }
            if (!Float.isNaN(status.zoom)) {
                mZoom = status.zoom;
            }
            if (!Float.isNaN(status.overlook)) {
                mOverlook = status.overlook;
            }
        }
        if (update.target != null) {
            mTarget = update.target;
        }
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom + update.zoomBy));
        final MapStatus to = getMapStatus();
        mMain.post(() -> {
            OnMapStatusChangeListener listener = mStatusListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(from);
                listener.onMapStatusChangeStart(from, REASON_API);
                listener.onMapStatusChange(to);
                listener.onMapStatusChangeFinish(to);
            }
        });
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    // This plain map draws no tiles, compass or my-location layer, so these four keep nothing.
    public void setCompassPosition(Point position) {
    }

    public void setMapType(int type) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    /** Called at once when the view is laid out, else after its first layout. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        if (mView.isLaidOut()) {
            callback.onMapLoaded();
            return;
        }
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Taps are never matched against markers or POIs here, so every tap reaches onMapClick and
     * onMapPoiClick is never called; the SDK routes a tap on a map POI to onMapPoiClick instead.
     */
    void onTap(float x, float y, boolean longPress) {
        LatLng point = fromScreen(x, y);
        if (longPress) {
            if (mLongClickListener != null) {
                mLongClickListener.onMapLongClick(point);
            }
        } else if (mClickListener != null) {
            mClickListener.onMapClick(point);
        }
    }

    /** Web-Mercator: the world is 256 * 2^zoom dp wide, with the target at the view's centre. */
    private LatLng fromScreen(float x, float y) {
        // The projection uses only target and zoom and ignores overlook and rotation, so on a
        // tilted map the SDK would map the same screen point to a different place.
        double size = 256 * Math.pow(2, mZoom) * mView.getResources().getDisplayMetrics().density;
        double sinLat = Math.sin(Math.toRadians(mTarget.latitude));
        double px = (mTarget.longitude + 180) / 360 * size + x - mView.getWidth() / 2.0;
        double py = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * size + y - mView.getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / size))));
        return new LatLng(lat, px / size * 360 - 180);
    }
}
