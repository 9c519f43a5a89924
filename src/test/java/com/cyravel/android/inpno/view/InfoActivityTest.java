/*
 * Starts InfoActivity with Robolectric, seeds fake LTE cells through HostTest, advances the main
 * looper and reads the text views. It checks the network name, the signal dump, the cell list and
 * an empty crash view. It then checks that a changed reading shows only after the next one-second
 * tick.
 */
package com.cyravel.android.inpno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Radio diagnostics: InfoActivity, which no menu opens, started without extras. */
public class InfoActivityTest extends HostTest {

    @Test
    public void showsSignalReadingsAndCellListRefreshedEachSecond() throws Exception {
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, 12345678, 101, 4321, 1825, -95, -10, 15),
                lteCell(false, 1234567, 202, 4321, 1825, -105, -12, 5));
        // Advancing the looper one second runs the first refresh after the cells are seeded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("LTE", text(info, R.id.tv_info_net));
        String strength = text(info, R.id.tv_info_strength);
        assertTrue(strength, strength.contains("getLteRsrp === -95\ngetLteRsrq === -10\ngetLteRssnr === 15\n"));
        // RSRP boost is not seeded and shows Integer.MAX_VALUE, the platform's value for an
        // unavailable reading.
        assertTrue(strength, strength.contains("getLteRsrpBoost === 2147483647\n"));
        String cells = text(info, R.id.tv_info_all_cell);
        // The list must hold both the serving cell, by its CI, and the neighbour, by its PCI.
        assertTrue(cells, cells.contains("mCi=12345678") && cells.contains("mPci=202"));
        assertEquals("", text(info, R.id.tv_info_crash));

        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, 12345678, 101, 4321, 1825, -101, -10, 15));
        // idle() runs only work already due, so the old -95 must still show. The new -101 appears,
        // and the dropped neighbour goes, only after another second.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(info, R.id.tv_info_strength).contains("getLteRsrp === -95\n"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(info, R.id.tv_info_strength).contains("getLteRsrp === -101\n"));
        assertTrue(!text(info, R.id.tv_info_all_cell).contains("mPci=202"));
    }
}
