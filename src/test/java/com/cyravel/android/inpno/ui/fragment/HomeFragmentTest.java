/*
 * Checks the signal overview on the main screen's first tab against seeded cell data and a
 * simulated location. Each test opens MainActivity as a guest with a geocoder that returns one
 * Beijing address and switches to tab 0. It then seeds serving and neighbour cells and advances
 * the main looper one second so that the per-second refresh reads them. The LTE test also covers
 * the location fix with its BD-09 to WGS-84 conversion, the derived cell values, and screens
 * sharing one location client. The WCDMA test checks which blocks and neighbour tabs are shown.
 */
package com.cyravel.android.inpno.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.ui.HelpTextActivity;
import com.cyravel.android.inpno.ui.MainActivity;
import com.cyravel.android.inpno.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** Signal overview on tab 0. */
@Config(shadows = HostTest.PlacesGeocoder.class)
public class HomeFragmentTest extends HostTest {
    private ActivityController<MainActivity> controller;

    /** Ends the screen, which stops the shared LocationTools client, so that the next test starts a new one. */
    @After
    public void closeMain() {
        controller.destroy();
    }

    /** Opens the main screen as a guest (tab 4) and picks tab 0, as a user does. */
    private MainActivity openTab0() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setAddressLine(0, "北京市东城区东长安街");
        // Set before the activity is built, so its first address lookup already gets this place.
        PlacesGeocoder.places = Collections.singletonList(address);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Child 0 of the bottom bar is the tab 0 button.
        click(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(0));
        return main;
    }

    @Test
    public void tab0ShowsPhoneFixServingLteCellAndNeighbourEverySecond() throws Exception {
        MainActivity main = openTab0();
        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, 12345678, 101, 4321, 1825, -95, -10, 15),
                lteCell(false, 1234567, 202, 4321, 1825, -105, -12, 5));
        simulateFix(39.908700, 116.397500, 50, 8);
        waitFor(() -> main.getLocation() != null);
        // One second of looper time lets the periodic refresh read the seeded cells and the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("IMEI：861234567890123", text(main, R.id.tvDeviceId));
        assertEquals("IMSI：460001234567890", text(main, R.id.tvImsi));
        assertEquals("网络类型：LTE", text(main, R.id.tvRatType));
        assertEquals("运营商：中国移动", text(main, R.id.tvOperaterName));
        assertEquals("MCC：460", text(main, R.id.tvMcc));
        assertEquals("MNC：0", text(main, R.id.tMnc));
        assertEquals("手机型号：robolectric", text(main, R.id.tvModel));
        assertEquals("系统版本：Android SDK 35", text(main, R.id.tvSdk));
        // The stand-in reports the fix in BD-09; the screen converts it back to WGS-84.
        BDLocation bd09 = main.getLocation();
        // The held BD-09 latitude differs from the input by more than 0.001°, while the shown
        // coordinates match the input to within 0.00001.
        assertTrue(Math.abs(bd09.getLatitude() - 39.9087) > 0.001);
        assertEquals("定位方式：GPS（精度 8 米）", text(main, R.id.tvLocation));
        assertEquals(39.908700, coordinate(text(main, R.id.tvLatitude)), 0.00001);
        assertEquals(116.397500, coordinate(text(main, R.id.tvLongitude)), 0.00001);
        assertEquals("高度：50.0 米", text(main, R.id.tvAltitude));
        assertEquals("地址：北京市东城区东长安街", text(main, R.id.tvAddress));
        // The city from the geocoded address is also saved in preferences.
        assertEquals("北京市", SPUtil.getString(main, "city"));

        assertTrue(main.findViewById(R.id.ll_lte_info).isShown());
        // 13 is the value of TelephonyManager.NETWORK_TYPE_LTE.
        assertEquals("制式：13", text(main, R.id.tvCellType));
        assertEquals("TAC：4321", text(main, R.id.tvTac));
        assertEquals("CI：12345678", text(main, R.id.tvCid));
        assertEquals("PCI：101", text(main, R.id.tvPCI));
        // eNB and cell id split the CI: 12345678 / 256 = 48225 and 12345678 mod 256 = 78.
        assertEquals("eNB：48225", text(main, R.id.tvENB));
        assertEquals("小区标识：78", text(main, R.id.tvCellId));
        assertEquals("RSRP：-95 dBm", text(main, R.id.tvRsrp));
        assertEquals("RSRQ：-10 dB", text(main, R.id.tvRsrq));
        assertEquals("SINR：15.0 dB", text(main, R.id.tvSINR));
        assertEquals("CQI：12", text(main, R.id.tvCqi));
        assertEquals("双工方式：FDD", text(main, R.id.tvBand));
        assertEquals("频段：Band 3", text(main, R.id.tvCellBand));
        // Band 3 EARFCN 1825 gives downlink 1805 + 0.1 × (1825 − 1200) = 1867.5, shown as 1867.
        // Uplink EARFCN is 1825 + 18000 = 19825, giving 1710 + 0.1 × (19825 − 19200) = 1772.5,
        // shown as 1772.
        assertEquals("频率（下行/上行）：1867/1772 MHz", text(main, R.id.tvFrequency));
        assertEquals("EARFCN（下行/上行）：1825/19825", text(main, R.id.tvEARFCN));
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slv_neighbours_lte)).getChildAt(0);
        // The neighbour row reads TAC, PCI, eNB, cell id and RSRP, where 1234567 / 256 = 4822 and
        // 1234567 mod 256 = 135.
        assertEquals("4321 202 4822 135 -105", texts(row));

        // Reseeding with only the serving cell updates RSRP on the next refresh and hides the
        // neighbour block.
        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, 12345678, 101, 4321, 1825, -101, -10, 15));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("RSRP：-101 dBm", text(main, R.id.tvRsrp));
        assertFalse(main.findViewById(R.id.ll_neighbours).isShown());

        // A screen opened above this one closes, and another opens: they share the one running location client.
        LocationManager locations = main.getSystemService(LocationManager.class);
        // One help screen is fully created and destroyed and a second is left open, yet the count
        // of location listeners stays the same.
        int listening = shadowOf(locations).getLocationUpdateListeners().size();
        Robolectric.buildActivity(HelpTextActivity.class).setup().pause().stop().destroy();
        ActivityController<HelpTextActivity> help = Robolectric.buildActivity(HelpTextActivity.class).setup();
        assertEquals(listening, shadowOf(locations).getLocationUpdateListeners().size());
        help.pause().stop().destroy();
    }

    @Test
    public void wcdmaServingCellShowsWcdmaBlockAndNeighbourTabs() throws Exception {
        MainActivity main = openTab0();
        // The GSM cell is not marked registered, so it appears only as a neighbour.
        seedCells(TelephonyManager.NETWORK_TYPE_UMTS, wcdmaCell(true, 54321, 300, -85), wcdmaCell(false, 54322, 301, -97),
                CellInfoGsmBuilder.newBuilder().setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(9876).setCid(777)
                        .setArfcn(60).setBsic(21).build())
                        .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-90).build()).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("网络类型：UMTS", text(main, R.id.tvRatType));
        assertFalse(main.findViewById(R.id.ll_lte_info).isShown());
        assertTrue(main.findViewById(R.id.ll_wcdma_info).isShown());
        assertEquals("Lac：9876", text(main, R.id.tv_wcdma_lac));
        assertEquals("CellId：54321", text(main, R.id.tv_wcdma_cid));
        assertEquals("Psc：300", text(main, R.id.tv_wcdma_psc));
        assertEquals("Uarfcn：10700", text(main, R.id.tv_wcdma_uarfcn));
        assertEquals("Rx：-85dBm", text(main, R.id.tv_wcdma_rx));
        assertFalse(main.findViewById(R.id.tv_neighbours_lte).isShown());
        assertTrue(main.findViewById(R.id.slv_neighbours_wcdma).isShown());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.slv_neighbours_wcdma)).getChildCount());
        // The GSM neighbour list shows only after its tab is tapped.
        click(main.findViewById(R.id.tv_neighbours_gsm));
        // The GSM row reads LAC, BSIC, ARFCN, CID and RSSI.
        assertEquals("9876 21 60 777 -90", texts((ViewGroup) ((ViewGroup) main.findViewById(R.id.slv_neighbours_gsm)).getChildAt(0)));
    }

    /**
     * Every cell shares LAC 9876, UARFCN 10700 and Ec/No -5, so only cid, psc and rscp vary
     * between cells.
     */
    private static CellInfo wcdmaCell(boolean registered, int cid, int psc, int rscp) {
        return CellInfoWcdmaBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setLac(9876).setCid(cid).setPsc(psc).setUarfcn(10700).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(rscp).setEcno(-5).build()).build();
    }

    private static double coordinate(String shown) {
        // Parses the text after the full-width colon, and throws NumberFormatException if that
        // text is not a number.
        return Double.parseDouble(shown.substring(shown.indexOf('：') + 1));
    }

    private static String texts(ViewGroup row) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) {
                // Appends a space only between texts, so the row joins as, for example, "4321 202
                // 4822 135 -105", and children that are not TextViews are skipped.
                sb.append(sb.length() == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
            }
        }
        return sb.toString().trim();
    }
}
