// Stand-in for the Baidu map SDK's ItemizedOverlay: markers added to the given MapView's map, kept aside when there is none.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay {

    private final MapView mMapView;
    private final List<Overlay> mItems = new ArrayList<>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        mMapView = mapView;
    }

    public void addItem(MarkerOptions options) {
        mItems.add(mMapView != null ? mMapView.getMap().addOverlay(options) : options.build());
    }

    public void removeAll() {
        for (Overlay item : mItems) {
            item.remove();
        }
        mItems.clear();
    }
}
