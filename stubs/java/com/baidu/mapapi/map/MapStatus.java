// Stand-in for the Baidu map SDK's MapStatus: target, zoom, tilt and the visible bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float overlook;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, float overlook, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
        this.bound = bound;
    }

    /** What a Builder leaves unset (null target, NaN zoom or overlook) keeps the map's current value. */
    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;
        private float overlook = Float.NaN;

        public Builder() {
        }

        public Builder(MapStatus status) {
            target = status.target;
            zoom = status.zoom;
            overlook = status.overlook;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook, null);
        }
    }
}
