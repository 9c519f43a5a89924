/*
 * Walks the WIFI测试 tool through its auto, manual and walk modes on one screen. For each mode it
 * checks the CSV rows, the stored file records, the colours drawn on the floor plan and the report
 * screen. Floor choice, batch start, path drawing and row reading come from IndoorTest, so the
 * path points and their expected fractions match that test. wifi() fakes a connected access point
 * through the Wi-Fi and connectivity shadows, and each sample taken afterwards reads the signal it
 * sets, so changing that signal between nodes or taps gives rows distinct readings.
 */
package com.cyravel.android.inpno.ui;

import static com.cyravel.android.inpno.ui.IndoorTest.FRACTIONS;
import static com.cyravel.android.inpno.ui.IndoorTest.PATH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.obj.WifiFileStateBean;
import com.cyravel.android.inpno.util.ColorRangeUtil;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.util.WifiUtil;

import org.apache.commons.csv.CSVRecord;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.List;

import io.realm.Realm;

/** Indoor Wi-Fi test: tab 3 → WIFI测试, refused off Wi-Fi, then auto, manual and walk mode on one screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiTest extends HostTest {

    @Test
    public void wifiTestInAutoManualAndWalkMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataParser.setColorInfo(app); // as the splash does on a first start
        Activity screen = ToolsTest.openTool("WIFI测试");
        assertTrue(screen instanceof WifiActivity);
        IndoorTest.seedLte(-85, 15);
        click(screen.findViewById(R.id.start_test));
        // No Wi-Fi connection is set yet, so starting is refused with the connect-fail notice.
        assertEquals(app.getString(R.string.notice_wifi_connect_fail), ShadowToast.getTextOfLatestToast());

        wifi(-60);
        // The connectivity broadcast tells the screen that the network changed, so it picks up the
        // Wi-Fi network just set.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String floor = IndoorTest.pickFloor(screen);
        IndoorTest.startBatch(screen, "Hall", 0); // auto, every 1.0 s
        IndoorTest.drawPath(screen);
        click(screen.findViewById(R.id.tv_start));
        // Two real waits of 2.3 s at one sample per second, plus the start and finish, give at
        // least four rows, with the first at the path's start and the last at its end.
        for (int i = 0; i < 2; i++) {
            IndoorTest.waitWall(2300);
            click(screen.findViewById(R.id.tv_next_node));
        }
        click(screen.findViewById(R.id.tv_finish));
        List<CSVRecord> rows = IndoorTest.rows(new File(Util.getWifiLogPath(screen), "Hall.csv"));
        assertTrue(rows.size() >= 4);
        IndoorTest.assertAt(rows.get(0), FRACTIONS[0]);
        IndoorTest.assertAt(rows.get(rows.size() - 1), FRACTIONS[2]);
        // Every row carries the values from wifi(), and 2437 MHz is channel 6 (2407 + 5 × 6).
        for (CSVRecord row : rows) {
            assertEquals("-60", row.get("rssi"));
            assertEquals("144", row.get("link_speed"));
            assertEquals("6", row.get("channel"));
            assertEquals(WifiUtil.getMac(app), row.get("mac"));
            assertEquals("2437", row.get("frequency"));
        }
        // The finished batch is recorded in Realm with its description and floor image, and that
        // image is also linked to the CSV name.
        Realm realm = Realm.getDefaultInstance();
        WifiFileStateBean record = realm.where(WifiFileStateBean.class).equalTo("fileName", "Hall.csv").findAll().first();
        assertEquals(86002, record.getOperatorId());
        assertEquals("Hall", record.getDesc());
        assertEquals(floor, record.getImagePath());
        assertEquals(floor, realm.where(PicConfigBean.class).equalTo("csvName", "Hall.csv").findAll().first().getPicPath());
        IndoorTest.assertReport(screen, WifiReportActivity.class, "Hall");

        // Manual mode takes one reading per node: the start, then each next-node tap.
        IndoorTest.startBatch(screen, "Hall", 1); // manual
        IndoorTest.drawPath(screen);
        click(screen.findViewById(R.id.tv_start));
        IndoorTest.waitWall(1300); // a sampler left over from the auto test would sample here
        // The signal changes before the second node, so the second and third rows read -70 while
        // the first stays at -60.
        wifi(-70);
        click(screen.findViewById(R.id.tv_next_node));
        View planar = screen.findViewById(R.id.iv_planar);
        // Each path point is painted in the colour for the reading taken there.
        assertEquals(ColorRangeUtil.getRssiColor(app, -60), IndoorTest.pixel(planar, PATH[0]));
        assertEquals(ColorRangeUtil.getRssiColor(app, -70), IndoorTest.pixel(planar, PATH[1]));
        click(screen.findViewById(R.id.tv_next_node));
        click(screen.findViewById(R.id.tv_finish));
        rows = IndoorTest.rows(new File(Util.getWifiLogPath(screen), "Hall_.csv"));
        assertEquals(3, rows.size());
        for (int i = 0; i < 3; i++) {
            IndoorTest.assertAt(rows.get(i), FRACTIONS[i]);
            assertEquals(i == 0 ? "-60" : "-70", rows.get(i).get("rssi"));
        }
        IndoorTest.assertReport(screen, WifiReportActivity.class, "Hall_");

        wifi(-50);
        // -50 is never written, because each walk tap below sets its own reading first.
        IndoorTest.startBatch(screen, "Walk", 2); // walk: each tap is a dot with the reading taken at it
        int[] walk = {-57, -71, -88};
        for (int i = 0; i < 3; i++) {
            // The reading is set before the tap, so each dot's row holds the signal at that tap.
            wifi(walk[i]);
            IndoorTest.tap(planar, PATH[i]);
        }
        click(screen.findViewById(R.id.tv_finish));
        rows = IndoorTest.rows(new File(Util.getWifiLogPath(screen), "Walk_.csv"));
        assertEquals(3, rows.size());
        for (int i = 0; i < 3; i++) {
            IndoorTest.assertAt(rows.get(i), FRACTIONS[i]);
            assertEquals(String.valueOf(walk[i]), rows.get(i).get("rssi"));
        }
    }

    /** The phone is joined to an access point on channel 6 at the given signal. */
    private static void wifi(int rssi) {
        Application app = RuntimeEnvironment.getApplication();
        // The SSID, BSSID, MAC, link speed and frequency are the same on every call; only the RSSI
        // changes.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("office");
        shadowOf(info).setBSSID("02:00:00:00:01:00");
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(info).setFrequency(2437);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A connected Wi-Fi NetworkInfo is stored both for TYPE_WIFI and as the active network, so
        // a check by type and a check of the active network both see Wi-Fi.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }
}
