/*
 * Tests the tools on the main screen's tab 3 and screens the host starts directly. openTool finds
 * a tile by its title text, and choose picks an item from a NiceSpinner's popup list. System
 * services are faked with Robolectric shadows: traffic counters, WifiManager and its broadcasts,
 * sensors and a geocoder. Checks read the screens' TextViews for speed strings, Wi-Fi list order,
 * tilt and compass angles, channel and frequency conversions, and measured distance and height.
 * Transfers, scans and pings finish off the main thread, so most checks wait for a status text
 * instead of asserting right after a click.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The tools of tab 3 and the screens the host starts. */
public class ToolsTest extends HostTest {
    /**
     * Matches whole digits with at most one decimal, an optional K or M, then bps. For example
     * 12.5Mbps and 800Kbps match, but 1.25Mbps does not.
     */
    private static final String SPEED = "\\d+(\\.\\d)?[KM]?bps";

    /** Opens the main screen, its tab 3 and the tile with this title; returns the tool's screen. */
    public static Activity openTool(String title) throws Exception {
        // Each call builds a new MainActivity, so tools never share a main screen between tests.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 3 of the bottom bar is the tools tab.
        click(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3));
        RecyclerView tiles = main.findViewById(R.id.rv_root);
        // Only tiles that are laid out as children are searched, so a title with no visible tile
        // ends in the AssertionError below.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (title.equals(text(tiles.getChildAt(i), R.id.tv_name))) {
                click(tiles.getChildAt(i));
                return next(main);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Opens the drop-down and picks the item at this position. */
    private static void choose(NiceSpinner spinner, int position) throws Exception {
        click(spinner);
        // The click opens the spinner's list popup, which is read back as the latest
        // ListPopupWindow.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // The row view comes from the adapter for that position, and the position doubles as the
        // item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void speedTestDownloadsThenUploads() throws Exception {
        Activity speed = openTool("网速测试");
        click(speed.findViewById(R.id.btn_start));
        // The start button stays disabled for the whole run, so its being enabled again marks the
        // end.
        assertFalse(speed.findViewById(R.id.btn_start).isEnabled());
        waitFor(() -> speed.findViewById(R.id.btn_start).isEnabled());
        assertEquals("当前状态：测速完成", text(speed, R.id.tv_current_status));
        assertTrue(text(speed, R.id.tv_download_average_speed).matches("下载平均速率：" + SPEED));
        assertTrue(text(speed, R.id.tv_download_peak).matches("下载峰值速率：" + SPEED));
        assertTrue(text(speed, R.id.tv_upload_average_speed).matches("上传平均速率：" + SPEED));
        assertTrue(text(speed, R.id.tv_upload_peak).matches("上传峰值速率：" + SPEED));
    }

    @Test
    public void ftpDownloadsAndUploadsTheChosenSize() throws Exception {
        Activity ftp = openTool("FTP 测速");
        click(ftp.findViewById(R.id.tv_download));
        Dialog sizes = ShadowDialog.getLatestDialog();
        choose((NiceSpinner) sizes.findViewById(R.id.ns_size), 1);
        // The phone counts the 10 MB that come in; the looper delivers the transfer's results after.
        ShadowTrafficStats.setTotalRxBytes(1000);
        // The receive counter is set just before and just after the click, so the transfer sees a
        // rise of 10 << 20 = 10,485,760 bytes.
        sizes.findViewById(R.id.tv_start).performClick();
        ShadowTrafficStats.setTotalRxBytes(1000 + (10 << 20));
        // The whole file comes in before the looper's clock reaches the 5 s stop.
        File download = new File(Variable.FILE_DIRECTOR_TEST_DOWNLOAD, "testSpeed.dat");
        // This polls real time, not the looper's clock, every 10 ms and gives up after 15 s. The
        // length assertion below then catches a short file.
        for (long end = System.currentTimeMillis() + 15000; download.length() < 10 << 20 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The looper delivers the end status only after the file is complete, so the status is
        // read after the polling loop.
        waitFor(() -> text(ftp, R.id.tv_current_status).equals("当前状态：下载结束"));
        assertEquals(10 << 20, download.length());
        assertTrue(text(ftp, R.id.tv_download_average_speed).matches("下载平均速率：[\\d.]+Mbps"));
        assertTrue(text(ftp, R.id.tv_download_peak).matches("下载峰值速率：[\\d.]+Mbps"));

        click(ftp.findViewById(R.id.tv_upload));
        // Same pattern for sending: the transmit counter rises by 5 << 20 bytes around the click.
        ShadowTrafficStats.setTotalTxBytes(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start).performClick();
        ShadowTrafficStats.setTotalTxBytes(2000 + (5 << 20));
        waitFor(() -> text(ftp, R.id.tv_current_status).equals("当前状态：上传结束"));
        assertTrue(text(ftp, R.id.tv_upload_average_speed).matches("上传平均速率：[\\d.]+Mbps"));
        assertTrue(text(ftp, R.id.tv_upload_peak).matches("上传峰值速率：[\\d.]+Mbps"));
    }

    @Test
    public void wifiListOpensScansConnectsAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The broadcast is sticky, so a receiver that registers when the tool opens still gets the
        // disabled state.
        wifi.setWifiEnabled(false);
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        Activity list = openTool("WIFI 测速");
        assertEquals("打开 WIFI", text(list, R.id.tv_open_wifi));
        click(list.findViewById(R.id.tv_open_wifi));
        assertTrue(wifi.isWifiEnabled());
        // The enabled state is broadcast as well, and the button label changes only after the
        // screen has heard it.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        waitFor(() -> text(list, R.id.tv_open_wifi).equals("关闭 WIFI"));

        WifiConfiguration office = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs in quotes, which is also how the new Home network is
        // checked below.
        office.SSID = "\"Office\"";
        int officeId = wifi.addNetwork(office);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(info).setNetworkId(officeId);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // Five results with one blank SSID and two Home entries must be shown as three networks.
        // The expected order puts the connected Office first, then Home (-45) ahead of Cafe (-80).
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(scan("Cafe", -80), scan("Home", -45),
                scan("Office", -70), scan("", -40), scan("Home", -60))));
        click(list.findViewById(R.id.tv_scan_wifi));
        assertEquals("扫描到3个wifi", ShadowToast.getTextOfLatestToast());
        ListView rows = list.findViewById(R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add(text(rows.getAdapter().getView(i, null, rows), R.id.wifi_name));
        }
        assertEquals(Arrays.asList("Office", "Home", "Cafe"), shown);

        // The connected network typed again is neither added nor enabled again.
        type(list, R.id.et_wifi_name, "Office");
        click(list.findViewById(R.id.tv_connection_wifi));
        // No network was enabled, and the configured list still holds only Office.
        assertNull(shadowOf(wifi).getLastEnabledNetwork());
        assertEquals(1, wifi.getConfiguredNetworks().size());

        // Row 1 is Home, and picking it fills the name field.
        rows.performItemClick(null, 1, 1);
        assertEquals("Home", text(list, R.id.et_wifi_name));
        type(list, R.id.et_wifi_pwd, "secret88");
        click(list.findViewById(R.id.tv_connection_wifi));
        // Index 1 is the network just added after Office.
        WifiConfiguration home = wifi.getConfiguredNetworks().get(1);
        assertEquals("\"Home\"", home.SSID);
        // The enabled network is the one added for Home.
        assertEquals(home.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        shadowOf(info).setSSID("Home");
        // A CONNECTED network broadcast with the SSID now Home turns the button into 断开 and shows
        // the connected SSID in quotes.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
        waitFor(() -> text(list, R.id.tv_connection_wifi).equals("断开"));
        assertEquals("已连接：\"Home\"", text(list, R.id.tv_wifi_message));
        click(list.findViewById(R.id.tv_wifi_info));
        // The info button prints the WifiInfo's own toString.
        assertEquals(info.toString(), text(list, R.id.tv_wifi_message));

        click(list.findViewById(R.id.tv_delete_wifi));
        // Delete with the name field still on Home takes the configured list from two networks to
        // one.
        assertEquals(1, wifi.getConfiguredNetworks().size());
        type(list, R.id.et_wifi_name, "Nowhere");
        click(list.findViewById(R.id.tv_delete_wifi));
        // A name with no configured network shows the failure toast instead.
        assertEquals("无法删除该网络", ShadowToast.getTextOfLatestToast());

        click(list.findViewById(R.id.tv_test_speed));
        assertTrue(next(list) instanceof SpeedTestActivity);
    }

    /**
     * Builds a scan result with only an SSID and a signal level set, which is all the list uses
     * here.
     */
    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        return result;
    }

    @Test
    public void pingOfBlankHostShowsTheRunForLocalhost() throws Exception {
        Activity ping = openTool("Ping");
        click(ping.findViewById(R.id.ping_func));
        // A blank host runs against localhost, and the result text starts with the ping_start line
        // for it.
        String start = ping.getString(R.string.ping_start, "localhost");
        // The test waits until the start line is shown and no PingActivity worker thread is left,
        // so the result is final.
        waitFor(() -> text(ping, R.id.ping_result).startsWith(start) && !pingRunning());
        // Idling delivers any text updates still posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(ping, R.id.ping_result);
        // The expected text depends on whether the machine running the test has a ping program.
        if (onPath("ping")) {
            // A finished ping reports packets transmitted, and an unknown host ends with the
            // ping_unknown line. The message shows the actual text if neither appears.
            assertTrue(shown, shown.contains("packets transmitted") || shown.endsWith(ping.getString(R.string.ping_unknown, "localhost")));
        } else {
            // Without a ping program the process cannot start: only the start line is shown.
            assertEquals(start, shown);
        }
    }

    private static boolean pingRunning() {
        // Any live thread with a frame from a class nested in PingActivity counts as the ping
        // still running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(PingActivity.class.getName() + "$")) return true;
            }
        }
        return false;
    }

    private static boolean onPath(String program) {
        // Returns true if any folder on PATH has an executable file with this name.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, program).canExecute()) return true;
        }
        return false;
    }

    @Test
    public void incMeterShowsTiltAndCompass() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensors are added before the tool opens, so it finds them when it registers its
        // listeners.
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(orientation);
        Activity meter = openTool("倾角仪");
        assertEquals("停止", text(meter, R.id.tv_angle_control));
        // Gravity (0, 4.893, 8.47): 8.47 / 4.893 ≈ 1.731 ≈ tan 60°, which matches the 60° shown.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 4.893f, 8.47f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{100f, 0f, 0f}).build());
        assertEquals("60°", text(meter, R.id.tv_inc_angle));
        // A heading of 100 is shown with its direction word.
        assertEquals("100° 正东", text(meter, R.id.tv_compass_angle));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, -9.786f, -0.5f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{-45f, 0f, 0f}).build());
        assertEquals("-179°", text(meter, R.id.tv_inc_angle));
        // The heading -45 is shown as -45 + 360 = 315 with its direction word.
        assertEquals("315° 西北", text(meter, R.id.tv_compass_angle));

        // Tapping the screen stops the meter, and every sensor listener is removed.
        click(meter.findViewById(R.id.root));
        assertEquals("开始", text(meter, R.id.tv_angle_control));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void freqScaleConvertsLteGsmAndCdmaChannels() throws Exception {
        Activity freq = openTool("频点换算");
        // Band index 2 sets the downlink range 1805 to 1880 MHz and the uplink channels 19200 to
        // 19949.
        choose((NiceSpinner) freq.findViewById(R.id.ns_band), 2);
        assertEquals("频率范围：1805 - 1880 MHz", text(freq, R.id.freq_range_down));
        assertEquals("频点范围：19200 - 19949", text(freq, R.id.freq_pt_up));
        assertEquals("FDD", text(freq, R.id.standard));
        type(freq, R.id.et_freq_down, "1850.1");
        // 1850.1 MHz gives (1850.1 - 1805) × 10 + 1200 = 451 + 1200 = 1651.
        assertEquals("1651", text(freq, R.id.et_pt_down));
        type(freq, R.id.et_pt_up, "19575");
        // Channel 19575 is 375 above 19200, and 375 / 10 = 37.5 MHz, so the uplink is 1710 + 37.5
        // = 1747.5.
        assertEquals("1747.5", text(freq, R.id.et_freq_up));

        choose((NiceSpinner) freq.findViewById(R.id.ns_band_gsm), 1);
        assertEquals("频点：512 - 810、811 - 885", text(freq, R.id.tv_gsm_range2));
        type(freq, R.id.et_gsm_down, "1870.2");
        // 1870.2 is 325 × 0.2 MHz above channel 512's 1805.2, so the channel is 512 + 325 = 837,
        // and the uplink lies 95 MHz lower at 1775.2.
        assertEquals("1775.2", text(freq, R.id.et_gsm_up));
        assertEquals("837", text(freq, R.id.et_gsm_pt));

        choose((NiceSpinner) freq.findViewById(R.id.ns_band_cdma), 2);
        // CDMA index 2 gives an uplink and downlink 45 MHz apart.
        assertEquals("831.03", text(freq, R.id.tv_cdma_up));
        assertEquals("876.03", text(freq, R.id.tv_cdma_down));
    }

    @Test
    public void freqScaleRulesForLteAndGsmChannels() throws Exception {
        // The activity is built directly, without going through the tools tab.
        Activity freq = Robolectric.buildActivity(FreqScaleActivity.class).setup().get();
        choose((NiceSpinner) freq.findViewById(R.id.ns_band), 2);
        // k runs 0 to 49, then jumps from 49 to 700 and runs to 749. That covers both ends of the
        // band: channels 1200 to 1249 and 1900 to 1949.
        for (int k = 0; k <= 749; k = k == 49 ? 700 : k + 1) {
            // stripTrailingZeros makes 18050 read 1805 and 18051 read 1805.1, so the typed text
            // matches the screen's format in both directions.
            String mhz = new java.math.BigDecimal(18050 + k).movePointLeft(1).stripTrailingZeros().toPlainString();
            type(freq, R.id.et_freq_down, mhz);
            assertEquals(mhz, String.valueOf(1200 + k), text(freq, R.id.et_pt_down));
            type(freq, R.id.et_pt_down, String.valueOf(1200 + k));
            assertEquals(mhz, text(freq, R.id.et_freq_down));
        }
        // 1900 MHz lies outside the band and 19950 is past the top channel 19949, so both leave
        // the other field empty.
        type(freq, R.id.et_freq_down, "1900");
        assertEquals("", text(freq, R.id.et_pt_down));
        type(freq, R.id.et_pt_up, "19950");
        assertEquals("", text(freq, R.id.et_freq_up));

        // Each row is band index, channel, uplink and downlink, taken at the lowest and highest
        // channel of each GSM band.
        String[][] gsm = {{"0", "1", "890.2", "935.2"}, {"0", "124", "914.8", "959.8"}, {"1", "512", "1710.2", "1805.2"},
                {"1", "885", "1784.8", "1879.8"}, {"2", "975", "880.2", "925.2"}, {"2", "1023", "889.8", "934.8"}};
        for (String[] c : gsm) {
            choose((NiceSpinner) freq.findViewById(R.id.ns_band_gsm), Integer.parseInt(c[0]));
            type(freq, R.id.et_gsm_pt, c[1]);
            // Channel to frequencies is checked first, then the uplink frequency is typed back and
            // must give the same channel.
            assertEquals(c[1], Arrays.asList(c[2], c[3]), Arrays.asList(text(freq, R.id.et_gsm_up), text(freq, R.id.et_gsm_down)));
            type(freq, R.id.et_gsm_up, c[2]);
            assertEquals(c[1], text(freq, R.id.et_gsm_pt));
        }
        // 1024 is past the highest channel in the table, so both frequency fields are cleared.
        type(freq, R.id.et_gsm_pt, "1024");
        assertEquals(Arrays.asList("", ""), Arrays.asList(text(freq, R.id.et_gsm_up), text(freq, R.id.et_gsm_down)));
    }

    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void navigateFindsPlacesAtTypedPointAndOffersNavigation() throws Exception {
        // The shadow geocoder returns the addresses in places and records every queried point in
        // asked.
        Address place = new Address(Locale.CHINA);
        place.setFeatureName("天安门");
        place.setAddressLine(0, "北京市东城区东长安街");
        place.setLatitude(39.9075);
        place.setLongitude(116.3972);
        PlacesGeocoder.places.add(place);
        Activity navigate = openTool("导航");
        click(navigate.findViewById(R.id.tv_search));
        Activity search = next(navigate);
        type(search, R.id.to_latitude, "39.9075");
        type(search, R.id.to_longitude, "116.3972");
        click(search.findViewById(R.id.tv_poi_search));
        RecyclerView pois = search.findViewById(R.id.rv_poi);
        waitFor(() -> pois.getChildCount() == 1);
        // The first query must use the typed point to within 1e-5 degrees.
        assertEquals(39.9075, PlacesGeocoder.asked.get(0)[0], 1e-5);
        assertEquals(116.3972, PlacesGeocoder.asked.get(0)[1], 1e-5);
        assertEquals("天安门", text(pois.getChildAt(0), R.id.tv_poi_name));
        assertEquals("北京市东城区东长安街", text(pois.getChildAt(0), R.id.tv_poi_address));

        click(pois.getChildAt(0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("北京市东城区东长安街", shadowOf(dialog).getTitle().toString());
        // The dialog message shows the coordinates with six decimals.
        assertEquals("39.907500,116.397200", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent geo = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo Uri repeats the point as the query, followed by a label in parentheses.
        assertTrue(geo.getData().toString(), geo.getData().toString().startsWith("geo:39.907500,116.397200?q=39.907500,116.397200("));
        // Decoded, the text inside the last parentheses must be the address line.
        assertEquals("北京市东城区东长安街", Uri.decode(geo.getData().toString()).replaceAll(".*\\((.*)\\)$", "$1"));
    }

    @Test
    public void distMeterStartedByHostMeasuresDistanceThenHeight() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        Activity meter = Robolectric.buildActivity(DistMeterActivity.class).setup().get();
        // The height dialog appears at setup with 1.6 already filled in.
        AlertDialog height = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.6", ((EditText) height.findViewById(R.id.lng_input)).getText().toString());
        ((EditText) height.findViewById(R.id.lng_input)).setText("2");
        click(height.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("设置高度为：2.0米", ShadowToast.getTextOfLatestToast());
        // The height is saved in the input_height preferences exactly as typed.
        assertEquals("2", meter.getSharedPreferences("input_height", Context.MODE_PRIVATE).getString("height", null));

        // Pitch -45: the camera looks 45° down at the ground, as far away as it is high.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{0f, -45f, 0f}).build());
        // 2 m / tan 45° = 2.0 m.
        assertEquals("距离:2.0m", text(meter, R.id.tv_dist));
        click(meter.findViewById(R.id.bt_measure));
        // After the distance is taken, the button moves on to the height step.
        assertEquals("测高", text(meter, R.id.bt_measure));
        // Pitch -150: 60° up at the top, 2 m × tan 60° above the eye.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{0f, -150f, 0f}).build());
        assertEquals("距离:2.0m", text(meter, R.id.tv_dist));
        // The distance stays fixed at 2.0, and 2 × tan 60° ≈ 3.46 plus the 2 m eye height ≈ 5.46,
        // shown rounded as 5.5.
        assertEquals("高度:5.5m", text(meter, R.id.tv_height));
        click(meter.findViewById(R.id.bt_measure));
        // After the second press the measurement is complete.
        assertEquals("测量完毕", text(meter, R.id.bt_measure));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{0f, -100f, 0f}).build());
        // Later sensor events no longer change the shown height.
        assertEquals("高度:5.5m", text(meter, R.id.tv_height));
    }

    @Test
    public void playBackStartedByHostShowsItsMap() throws Exception {
        // Built directly without a tile, the screen must still show its map and start button.
        Activity playBack = Robolectric.buildActivity(PlayBackActivity.class).setup().get();
        assertTrue(playBack.findViewById(R.id.map_view).isShown());
        assertTrue(playBack.findViewById(R.id.tv_start).isShown());
    }
}
