// Stand-in for the Baidu map SDK's OverlayOptions: each subclass builds its Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay build();
}
