/*
 * Checks two tools opened from tab 3. CoverActivity derives a downtilt in value_a from the height,
 * distance and beam fields. The ranging screen measures between map taps or between typed
 * coordinates. For ranging, the shown distance and bearing are checked against AngleUtil run on
 * the four fields after GPSConverterUtils turns them from WGS-84 into BD-09. Map labels are read
 * through reflection on Text overlays. The comma-locale test puts back the saved default locale in
 * finally, so later tests keep it.
 */
package com.cyravel.android.inpno.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.ui.ToolsTest;
import com.cyravel.android.inpno.util.AngleUtil;
import com.cyravel.android.inpno.util.GPSConverterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The downtilt and ranging tools of tab 3. */
public class OtherToolsTest extends HostTest {
    @Test
    public void coverShowsDowntiltForHeightDistanceAndBeam() throws Exception {
        // The tool opens showing a downtilt of 6. Editing the beam clears the result until
        // tv_range recomputes it, which gives 7 for a beam of 7.
        Activity cover = ToolsTest.openTool("覆盖估算");
        assertEquals("6", text(cover, R.id.value_a));
        type(cover, R.id.value_b, "7");
        assertEquals("", text(cover, R.id.value_a));
        click(cover.findViewById(R.id.tv_range));
        assertEquals("7", text(cover, R.id.value_a));
    }

    @Test
    public void downtiltRules() throws Exception {
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // Each row holds height, distance, beam and the expected downtilt. The rows agree with
        // atan(height/distance) in degrees plus half the beam, rounded. 30/500 gives 3.4°, plus 3
        // is 6, or plus 3.5 is 7. 40/40 gives 45. A distance of 0 with beam 10 gives 90 + 5 = 95.
        // A height of 0 and blank fields both give 0.
        String[][] cases = {{"30", "500", "6", "6"}, {"30", "500", "7", "7"}, {"40", "40", "0", "45"}, {"25", "0", "10", "95"},
                {"0", "0", "8", "0"}, {"", "", "", "0"}};
        for (String[] c : cases) {
            type(cover, R.id.value_h, c[0]);
            type(cover, R.id.value_l, c[1]);
            type(cover, R.id.value_b, c[2]);
            ((EditText) cover.findViewById(R.id.value_a)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(String.join(",", c), c[3], text(cover, R.id.value_a));
        }
        // After the blank case the height field reads "0", so a blank height is written back as 0.
        assertEquals("0", text(cover, R.id.value_h));
    }

    @Test
    public void distanceChainsTapsAndMeasuresTypedPoints() throws Exception {
        Activity ranging = ToolsTest.openTool("测距");
        MapView map = ranging.findViewById(R.id.mapView);
        // Three taps make two segments, so there are two labels, each "i->j   距离：" plus a number
        // in 米 or 千米. iv_delete then removes only the last label.
        tap(map, 60, 60);
        tap(map, 260, 60);
        tap(map, 260, 360);
        List<String> labels = mapTexts(map.getMap());
        assertEquals(2, labels.size());
        assertTrue(labels.get(0), labels.get(0).matches("1->2   距离：[\\d.]+ (千)?米"));
        assertTrue(labels.get(1), labels.get(1).matches("2->3   距离：[\\d.]+ (千)?米"));
        click(ranging.findViewById(R.id.iv_delete));
        assertEquals(labels.subList(0, 1), mapTexts(map.getMap()));

        click(ranging.findViewById(R.id.tv_other));
        type(ranging, R.id.from_latitude, "39.9");
        type(ranging, R.id.from_longitude, "116.4");
        type(ranging, R.id.to_latitude, "39.91");
        type(ranging, R.id.to_longitude, "116.41");
        assertEquals("距离：1.395 千米", text(ranging, R.id.distance));
        assertEquals("方位角：东北 37.847219°", text(ranging, R.id.angle));
        // A tap moves the end to the start and sets a new end: both are measured in one datum.
        tap(map, 200, 300);
        assertShownMatchesFields(ranging);

        // Switches to multi-point mode and back to the other mode. There, one tap plus a typed end
        // must again match the distance and bearing of the fields.
        click(ranging.findViewById(R.id.tv_multi_point));
        click(ranging.findViewById(R.id.tv_other));
        tap(map, 100, 100);
        type(ranging, R.id.to_latitude, "39.95");
        type(ranging, R.id.to_longitude, "116.35");
        assertShownMatchesFields(ranging);
    }

    /** On a phone whose language writes a decimal comma, map taps fill the fields; a half-typed number is kept. */
    @Test
    public void distanceTapsUnderACommaLocaleAndAfterAHalfTypedNumber() throws Exception {
        Locale saved = Locale.getDefault();
        // The German default locale writes decimals with a comma. The tapped field must still hold
        // a dot, which the \d+\.\d+ pattern demands.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity ranging = ToolsTest.openTool("测距");
            MapView map = ranging.findViewById(R.id.mapView);
            click(ranging.findViewById(R.id.tv_other));
            tap(map, 60, 60);
            tap(map, 260, 360);
            assertTrue(text(ranging, R.id.to_latitude).matches("\\d+\\.\\d+"));
            // A lone "-" is a half-typed number. The next tap moves the end to the start, and the
            // "-" must arrive in from_latitude unchanged rather than be replaced.
            type(ranging, R.id.to_latitude, "-");
            tap(map, 200, 300);
            assertEquals("-", text(ranging, R.id.from_latitude));
        } finally {
            Locale.setDefault(saved);
        }
    }

    /** The distance and bearing shown are those of the four WGS-84 fields on the (BD-09) map. */
    private static void assertShownMatchesFields(Activity ranging) {
        // The fields are parsed as WGS-84 and converted to BD-09 before measuring, the system the
        // map works in.
        LatLng from = GPSConverterUtils.gps84_To_Bd09(number(ranging, R.id.from_latitude), number(ranging, R.id.from_longitude));
        LatLng to = GPSConverterUtils.gps84_To_Bd09(number(ranging, R.id.to_latitude), number(ranging, R.id.to_longitude));
        String distance = text(ranging, R.id.distance);
        // Everything but digits and dots is stripped, then the value is scaled by 1000 for 千米. For
        // example, "距离：1.395 千米" becomes 1.395, or 1395 metres, checked with one metre of slack.
        // The bearing is stripped the same way and given 0.1° of slack.
        double metres = Double.parseDouble(distance.replaceAll("[^\\d.]", "")) * (distance.contains("千米") ? 1000 : 1);
        assertEquals(distance, AngleUtil.getDistance(from, to), metres, 1);
        assertEquals(AngleUtil.getAngle(from, to), Double.parseDouble(text(ranging, R.id.angle).replaceAll("[^\\d.]", "")), 0.1);
    }

    private static double number(Activity screen, int id) {
        // Throws NumberFormatException on a blank or half-typed field, so all four fields must
        // hold numbers first.
        return Double.parseDouble(text(screen, id));
    }

    /** The texts drawn on the map (the stand-in keeps its overlays to itself). */
    private static List<String> mapTexts(BaiduMap map) throws Exception {
        // Text keeps its string in the private field "text", so it is read by reflection. Only
        // Text overlays are kept, in the order overlays(map) lists them.
        Field text = Text.class.getDeclaredField("text");
        text.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (Overlay overlay : overlays(map)) {
            if (overlay instanceof Text) texts.add((String) text.get(overlay));
        }
        return texts;
    }
}
