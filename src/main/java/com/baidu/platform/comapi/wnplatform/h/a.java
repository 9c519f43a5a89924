/*
 * Draws route-guide markers on a map overlay that is kept as one shared instance. The bulk method
 * clears the overlay. For each point it then packs the coordinates and two image resource ids,
 * chosen from the point's RouteGuideKind, into a Bundle and passes that Bundle to the single-point
 * method. That method turns the ids into a bitmap: it inflates a layout with two ImageViews, sizes
 * it and renders its drawing cache. A marker is added only when a bitmap comes back.
 */
package com.baidu.platform.comapi.wnplatform.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.R;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.platform.comapi.walknavi.b_2;

/*导航主地图上 导览图标的绘制*/
public class a extends ItemizedOverlay {

    private Context e;
    private View b;

    private ImageView c_3;
    private ImageView d;

    private a() {
        super(null, b_2.a().I().a());
    }

    /**
     * Returns the one instance. It is built on first use, when the holder class a_2 is
     * initialised, and class loading makes that creation happen only once.
     */
    public static a b() {
        return a.a_2.a;
    }

    /**
     * Each call replaces all markers, and y and type must have at least x.length entries. A point
     * is skipped when its type is not below the number of RouteGuideKind values.
     */
    public void a(Context context, int[] x, int[] y, int[] type) {

        this.e = context;
        Bundle bundle = new Bundle();

        removeAll();
        for (int i = 0; i < x.length; i++) {
            // One Bundle is reused for every point, but all four keys are rewritten before each
            // call, so no value carries over from the previous point.
            bundle.putDouble("x", (double) x[i]);
            bundle.putDouble("y", (double) y[i]);

            if (type[i] < RouteGuideKind.values().length) {
                int[] resId = com.baidu.platform.comapi.walknavi.g.b.c.a(RouteGuideKind.values()[type[i]]);
                bundle.putInt("upResId", resId[0]);
                bundle.putInt("downResId", resId[1]);
                a(context, bundle);
            }
        }
    }

    public void a(Context context, Bundle bundle) {

        double lng = bundle.getDouble("x");
        double lat = bundle.getDouble("y");
        int upResId = bundle.getInt("upResId");
        int downResId = bundle.getInt("downResId");

        new GeoPoint(lat, lng);
        LatLng latLng = new LatLng(lat, lng);

        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = a(context, upResId, downResId);
        if (bitmapDescriptor != null) {
            markerOptions.icon(bitmapDescriptor);
            markerOptions.position(latLng);
            addItem(markerOptions);
        }
    }

    /**
     * Returns null when inflation or rendering throws, for example when context is not an
     * Activity. The caller then skips that marker, and the failure is only logged.
     */
    private BitmapDescriptor a(Context context, int upResId, int downResId) {
        BitmapDescriptor bitmapDescriptor = null;
        try {
            b = ((Activity) context).getLayoutInflater().inflate(R.attr.actionModeBackground, null);

            c_3 = (ImageView) b.findViewById(com.cyravel.android.inpno.R.drawable.bg_transparent_repeat);
            c_3.setImageResource(upResId);
            d = (ImageView) b.findViewById(com.cyravel.android.inpno.R.drawable.bg_vip);
            d.setImageResource(downResId);

            b.setDrawingCacheEnabled(true);
            // Mode 0 is UNSPECIFIED, so the view takes the size it wants. Without measure and
            // layout, a detached view stays 0 by 0 and has nothing to draw into the cache.
            b.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            b.layout(0, 0, b.getMeasuredWidth(), b.getMeasuredHeight());
            b.buildDrawingCache();
            Bitmap bitmap = b.getDrawingCache();

            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

        } catch (Exception e) {
            Log.e("a", "guide marker drawing failed", e);
        }
        return bitmapDescriptor;
    }

    /**
     * 单例模式，静态内部类
     */
    private static class a_2 {
        static final a a = new a();
    }

}
