/*
 * Opens the indoor screen and reaches the colour picker through its icon. It edits the lowest RSRP
 * range's bound and colour, then checks the saved JSON, the colour lookup and the legend of a
 * freshly opened indoor screen. A blank bound is tried first, to check that saving refuses it
 * before a valid value is entered.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.util.ColorRangeUtil;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.SPUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The colour ranges edited from a test screen, saved to SP color_range and used by the screen. */
public class ColorPickerTest extends HostTest {

    @Test
    public void editedRangeIsSavedAndColoursTheIndoorScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fills the colour settings before the indoor screen reads them.
        DataParser.setColorInfo(app);
        Activity indoor = Robolectric.buildActivity(IndoorActivity.class).setup().get();
        ViewGroup legend = indoor.findViewById(R.id.ll_legends);
        assertEquals(6, legend.getChildCount());
        ViewGroup icons = indoor.findViewById(R.id.ll_icons);
        // The picker icon has no id to find it by, so each ImageView in the icon bar is matched by
        // the resource its drawable was made from.
        for (int i = 0; i < icons.getChildCount(); i++) {
            View icon = icons.getChildAt(i);
            if (icon instanceof ImageView && ((ImageView) icon).getDrawable() != null
                    && shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId() == R.drawable.map_color_picker) click(icon);
        }
        Activity picker = next(indoor);
        assertTrue(picker instanceof ColorPickerActivity);

        ViewGroup rsrpRows = picker.findViewById(R.id.csv_select);
        assertEquals(9, rsrpRows.getChildCount());
        View first = rsrpRows.getChildAt(0);
        assertEquals("-115", ((EditText) first.findViewById(R.id.et_color)).getText().toString());
        ((EditText) first.findViewById(R.id.et_color)).setText("");
        // With the bound cleared, saving fails and the save_fail toast is shown.
        click(picker.findViewById(R.id.btn_save));
        assertEquals(app.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.et_color)).setText("-120");
        click(first.findViewById(R.id.iv_color));
        ViewGroup dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        List<View> views = new ArrayList<>();
        collect(dialog, views);
        // A single press at the plate's top-left corner; the assertion below shows it selects
        // white.
        touch(views.get(0), 0, 0);
        // The last leaf of the dialog is its OK button, in the depth-first order collect builds.
        click(views.get(views.size() - 1));
        int chosen = ((ColorDrawable) first.findViewById(R.id.iv_color).getBackground()).getColor();
        assertEquals(Color.WHITE, chosen);
        click(picker.findViewById(R.id.btn_save));

        SysColorRangeInfo saved = new Gson().fromJson(SPUtil.getString(app, "color_range"), SysColorRangeInfo.class);
        // The new -120 is both the top of the first range and the bottom of the second, so the
        // edited boundary is shared by the two neighbours.
        assertEquals("-120", saved.getRsrp().get(0).getRangeMax());
        assertEquals("#FFFFFF", saved.getRsrp().get(0).getColorValue());
        assertEquals("-120", saved.getRsrp().get(1).getRangeMin());
        assertEquals(6, saved.getRsrp().size());
        // The SINR ranges keep their colours after the RSRP edit.
        assertEquals("#FF0000", saved.getSinr().get(0).getColorValue());

        picker.finish();
        // -125 is below the new -120 bound and falls in the white range; -119 is above it and gets
        // the next range's colour.
        assertEquals(Color.WHITE, ColorRangeUtil.getRsrpColor(indoor, -125));
        assertEquals(Color.parseColor("#FF9900"), ColorRangeUtil.getRsrpColor(indoor, -119));
        indoor.finish();
        // A new screen builds its legend from the saved settings: the last entry is the white
        // range and the one before it is labelled -120.
        ViewGroup reopened = Robolectric.buildActivity(IndoorActivity.class).setup().get().findViewById(R.id.ll_legends);
        TextView lowest = (TextView) reopened.getChildAt(reopened.getChildCount() - 1);
        assertEquals(Color.WHITE, ((ColorDrawable) lowest.getBackground()).getColor());
        assertEquals("-120", ((TextView) reopened.getChildAt(reopened.getChildCount() - 2)).getText().toString());
    }

    /** The dialog's views in order: the colour plate first, the OK button last. */
    private static void collect(ViewGroup group, List<View> views) {
        // Depth-first, with children in index order, so the leaves come out in the order the
        // layout lists them.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) collect((ViewGroup) child, views);
            else views.add(child);
        }
    }

    /**
     * Sends only ACTION_DOWN with no up event; the test relies on that down event alone to choose
     * the colour. The event is recycled after dispatch.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
