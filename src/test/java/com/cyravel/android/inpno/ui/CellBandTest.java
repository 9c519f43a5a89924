/*
 * Opens a screen extending BaseActivity and seeds three network states one after another. After
 * each, it checks the band, channel pair, frequency pair and duplex mode the listener derived for
 * the LTE serving cell and for the NR cell.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CellNr;
import com.cyravel.android.inpno.view.InfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;

/** The band lookup (band.cfg, band_nr.cfg) that BaseActivity's phone-state listener does on each reading. */
public class CellBandTest extends HostTest {

    @Test
    public void earfcnAndNrArfcnGiveBandDuplexAndFrequencies() {
        BaseActivity screen = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // 5G NSA: the data network says NR, the LTE anchor is listed first.
        seedCells(TelephonyManager.NETWORK_TYPE_NR, lteCell(true, 12345678, 101, 4321, 1825, -95, -10, 15),
                lteCell(false, 1234567, 202, 4321, 1825, -105, -12, 5), nrCell(627264));
        // Each seeding is followed by a looper idle, so the listener has run before
        // mCellGeneralInfo is read.
        shadowOf(Looper.getMainLooper()).idle();
        CellGeneralInfo cell = screen.mCellGeneralInfo;
        assertEquals("CellInfoLte", cell.getMainCell());
        assertEquals("3", cell.getCellBand());
        assertEquals("1825/19825", cell.getEARFCN());
        // EARFCN 1825 is in LTE band 3. Downlink is 1805 + 0.1 × (1825 − 1200) = 1867.5 and uplink
        // is 1710 + 0.1 × (19825 − 19200) = 1772.5, both shown without the fraction.
        assertEquals("1867/1772", cell.getFreq());
        assertEquals("FDD", cell.getDuplexMode());
        // NR-ARFCN 627264 gives 3000 + 0.015 × (627264 − 600000) = 3408.96 MHz, which lies in both
        // n77 and n78.
        assertNr(cell.getCellInfoNr(), "3408.96", "77/78", "TDD");

        // TDD: the uplink channel and frequency equal the downlink ones.
        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, 12345678, 101, 4321, 38950, -95, -10, 15), nrCell(504990));
        shadowOf(Looper.getMainLooper()).idle();
        cell = screen.mCellGeneralInfo;
        assertEquals("40", cell.getCellBand());
        assertEquals("38950/38950", cell.getEARFCN());
        // Band 40 starts at 2300 MHz at EARFCN 38650, so 38950 gives 2300 + 0.1 × 300 = 2330 for
        // both directions.
        assertEquals("2330/2330", cell.getFreq());
        assertEquals("TDD", cell.getDuplexMode());
        // 504990 × 0.005 = 2524.95 MHz, a frequency in both n41 and n90.
        assertNr(cell.getCellInfoNr(), "2524.95", "41/90", "TDD");

        // An NR cell without an ARFCN keeps the rest of the reading.
        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, 12345678, 101, 4321, 1200, -95, -10, 15),
                lteCell(false, 1234567, 202, 4321, 1825, -105, -12, 5), nrCell(Integer.MAX_VALUE));
        shadowOf(Looper.getMainLooper()).idle();
        cell = screen.mCellGeneralInfo;
        assertEquals("3", cell.getCellBand());
        assertEquals("1200/19200", cell.getEARFCN());
        // 1200 is the first channel of band 3, so the frequencies are that band's lower edges,
        // 1805 and 1710.
        assertEquals("1805/1710", cell.getFreq());
        assertEquals(1, cell.getLteList().size());
        // The NR signal values are still read when the ARFCN is missing; only the band stays
        // empty.
        assertEquals("-90", cell.getCellInfoNr().getmSsRsrp());
        assertTrue(TextUtils.isEmpty(cell.getCellInfoNr().getBand()));
    }

    /**
     * Integer.MAX_VALUE is Android's CellInfo.UNAVAILABLE, so passing it gives an NR identity that
     * reports no ARFCN.
     */
    private static CellInfo nrCell(int nrArfcn) {
        return CellInfoNrBuilder.newBuilder()
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setPci(300).setTac(4321).setNrarfcn(nrArfcn).build())
                .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-90).setSsRsrq(-11).setSsSinr(20).build())
                .build();
    }

    private static void assertNr(CellNr nr, String freq, String band, String duplex) {
        assertEquals(freq, nr.getFreq());
        assertEquals(band, nr.getBand());
        assertEquals(duplex, nr.getDuplex_mode());
    }
}
