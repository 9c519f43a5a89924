// Stand-in for the Baidu map SDK's UiSettings: keeps the switches.
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean mCompassEnabled;
    private boolean mAllGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }
}
