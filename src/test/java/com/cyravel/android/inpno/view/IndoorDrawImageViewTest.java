/*
 * Lays out an IndoorDrawImageView at 200x200 and sets the rectangle its image fills. It adds one
 * vertex and one dot at fractional positions, draws into a bitmap and reads pixel colours, then
 * moves the rectangle and checks the marks moved with it. NATIVE graphics mode makes Robolectric
 * really rasterise, so getPixel returns drawn colours.
 */
package com.cyravel.android.inpno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.util.ColorRangeUtil;
import com.cyravel.android.inpno.util.Coordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Vertices and dots are fractions of the shown image: they are drawn where the image is, zoomed or panned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndoorDrawImageViewTest {

    @Test
    public void fractionsFollowTheShownImage() {
        Application app = RuntimeEnvironment.getApplication();
        IndoorDrawImageView plan = new IndoorDrawImageView(app, null);
        plan.layout(0, 0, 200, 200);
        // In this rectangle the vertex (0.5, 0.5) maps to x = 20 + 0.5·160 = 100 and y = 50 +
        // 0.5·80 = 90. The dot (0.75, 0.25) maps to x = 20 + 120 = 140 and y = 50 + 20 = 70.
        plan.setDisplayRect(new RectF(20, 50, 180, 130)); // a 160x80 image, centred
        plan.addVertex(new Coordinate(0.5f, 0.5f));
        CellGeneralInfo cell = new CellGeneralInfo();
        cell.setRsrp(-85);
        plan.addPoint(new Coordinate(0.75f, 0.25f), cell, 0, true);
        int vertex = app.getResources().getColor(R.color.indoor_dot);
        // The dot's expected colour is ColorRangeUtil's colour for the sample's RSRP of -85.
        int dot = ColorRangeUtil.getRsrpColor(app, -85);
        Bitmap shown = draw(plan);
        assertEquals(vertex, shown.getPixel(100, 90));
        assertEquals(dot, shown.getPixel(140, 70));

        // The rectangle is now 320x160 from (-100, 0). The vertex maps to (-100 + 160, 80) = (60,
        // 80) and the dot to (-100 + 240, 40) = (140, 40), and the dot's old spot must no longer
        // carry its colour.
        plan.setDisplayRect(new RectF(-100, 0, 220, 160)); // zoomed twice and panned
        shown = draw(plan);
        assertEquals(vertex, shown.getPixel(60, 80));
        assertEquals(dot, shown.getPixel(140, 40));
        assertNotEquals(dot, shown.getPixel(140, 70));
    }

    /**
     * Draws the whole view into a fresh bitmap the size of its layout, so pixel coordinates equal
     * view coordinates.
     */
    private static Bitmap draw(IndoorDrawImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
