// Stand-in for the Baidu walk-navigation engine entry: only the MapView look-up that wnplatform/h/a and h/c make.
package com.baidu.platform.comapi.walknavi;

import com.baidu.mapapi.map.MapView;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();
    private final MapHolder mMapHolder = new MapHolder();

    public static b_2 a() {
        return INSTANCE;
    }

    public MapHolder I() {
        return mMapHolder;
    }

    /** No navigation map is ever shown here, so the overlays get no MapView. */
    public static class MapHolder {
        public MapView a() {
            return null;
        }
    }
}
