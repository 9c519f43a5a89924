// Stand-in for the Baidu walk-navigation SDK's RouteGuideKind: turn kinds, read only by their index.
package com.baidu.mapapi.walknavi.model;

public enum RouteGuideKind {
    INVALID, FRONT, RIGHT_FRONT, RIGHT, RIGHT_BACK, BACK, LEFT_BACK, LEFT, LEFT_FRONT
}
