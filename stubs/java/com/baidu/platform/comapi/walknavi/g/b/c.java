// Stand-in for the Baidu walk-navigation icon table: this stand-in has no guide icons, so both ids are 0.
package com.baidu.platform.comapi.walknavi.g.b;

import com.baidu.mapapi.walknavi.model.RouteGuideKind;

public class c {

    /** {up, down} drawable ids for a turn kind. */
    public static int[] a(RouteGuideKind kind) {
        return new int[2];
    }
}
