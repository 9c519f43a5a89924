/*
 * Draws numbered waypoint markers on a map overlay that is kept as one shared instance. The bulk
 * method clears the overlay, then puts each point's coordinates and index into a reused Bundle and
 * passes it on. The single-point method renders a small layout with a TextView and an ImageView to
 * a bitmap. It adds a marker at that position only if rendering succeeded. The label is either the
 * index or the character 途, depending on what a_2.a().h() returns.
 */
package com.baidu.platform.comapi.wnplatform.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.wnplatform.a_2;

/**
 * 导航主地图上 途经点图标覆盖物，单例模式静态内部类形势new对象
 *
 */
public class c extends ItemizedOverlay {

    /**
     * 上下文对象
     */
    private Context e;
    /**
     * 内容包装类
     */
    private View b;
    /**
     * 图标
     */
    private ImageView d;
    /**
     * 文字
     */
    private TextView c_3;

    private c() {
        super(null, b_2.a().I().a());
    }

    /**
     * Returns the one instance, which is created once when the holder class a is first
     * initialised.
     */
    public static c b() {
        return c.a.a;
    }

    /**
     * Replaces every existing marker. The y and index arrays need at least x.length entries, and a
     * point's index only changes its label, not its position.
     */
    public void a(Context context, int[] x, int[] y, int[] index) {
        this.e = context;
        Bundle bundle = new Bundle();

        removeAll();

        for (int i = 0; i < x.length; i++) {
            bundle.putDouble("x", (double) x[i]);
            bundle.putDouble("y", (double) y[i]);

            bundle.putInt("index", index[i]);
            a(context, bundle);
        }
    }

    private void a(Context context, Bundle bundle) {

        double lng = bundle.getDouble("x");
        double lat = bundle.getDouble("y");
        int indexNum = bundle.getInt("index");
        com.baidu.platform.comapi.wnplatform.d.a.a("tag", "addItem:lng:" + lng + "lat:" + lat + "index:" + indexNum);
        new GeoPoint(lat, lng);
        LatLng latLng = new LatLng(lat, lng);

        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = a(context, indexNum);
        if (bitmapDescriptor != null) {
            markerOptions.icon(bitmapDescriptor);
            markerOptions.position(latLng);
            addItem(markerOptions);
        }
    }

    /**
     * Returns null if any step throws, such as the cast when context is not an Activity. The
     * failure is only logged, and the caller then adds no marker.
     */
    private BitmapDescriptor a(Context context, int indexed) {

        BitmapDescriptor bitmapDescriptor = null;
        try {
            b = ((Activity) context).getLayoutInflater().inflate(R.attr.actionMenuTextColor, null);

            c_3 = (TextView) b.findViewById(com.cyravel.android.inpno.R.drawable.bg_total_selector);
            d = (ImageView) b.findViewById(com.cyravel.android.inpno.R.drawable.bg_total_corners_normal);

            // 模式为2时显示序号，否则显示“途”
            if (a_2.a().h() == 2) {
                // For example, an index of 3 becomes the label "3".
                c_3.setText(indexed + "");
            } else {
                c_3.setText("途");
            }

            // 将布局绘制为位图
            b.setDrawingCacheEnabled(true);
            // Mode 0 is UNSPECIFIED, which lets the layout pick its own size. The layout call then
            // applies that size, so the drawing cache gets a non-zero area.
            b.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            b.layout(0, 0, b.getMeasuredWidth(), b.getMeasuredHeight());
            b.buildDrawingCache();
            Bitmap bitmap = b.getDrawingCache();

            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

        } catch (Exception e) {
            com.baidu.platform.comapi.wnplatform.d.a.a("tag", "drawItem failed:" + e);
        }
        return bitmapDescriptor;
    }

    /**
     * 单例模式，静态内部类
     */
    private static class a {
        static final c a = new c();
    }
}
