// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, with its extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap map;
    Bundle extraInfo;

    public void remove() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
