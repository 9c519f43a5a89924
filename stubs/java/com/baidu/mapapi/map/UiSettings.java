// Stand-in for the Baidu map SDK's UiSettings: the plain map has no compass and only takes taps, so it keeps nothing.
package com.baidu.mapapi.map;

public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
