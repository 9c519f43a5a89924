// Stand-in for the Baidu walk-navigation settings: the via-point label mode (2 = numbered) is always the default.
package com.baidu.platform.comapi.wnplatform;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public int h() {
        return 0;
    }
}
