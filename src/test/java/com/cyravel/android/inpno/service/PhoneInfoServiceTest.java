/*
 * Starts the phone-info service directly and seeds an LTE network with two cells through
 * HostTest's helpers. It then checks that the service's phone and cell beans hold the operator,
 * the identities and the values of the first cell, whose first argument is true, rather than the
 * second.
 */
package com.cyravel.android.inpno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.PhoneGeneralInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Phone-info service: nothing in the app starts it, the host does. */
public class PhoneInfoServiceTest extends HostTest {

    @Test
    public void listensToTelephonyAndFillsItsBeans() {
        PhoneInfoService service = Robolectric.setupService(PhoneInfoService.class);
        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, 12345678, 101, 4321, 1825, -95, -10, 15),
                lteCell(false, 1234567, 202, 4321, 1825, -105, -12, 5));
        // Runs the main looper's pending tasks so the telephony callbacks for the seeded cells
        // reach the service before its beans are read.
        shadowOf(Looper.getMainLooper()).idle();

        PhoneGeneralInfo phone = service.getPhoneInfo();
        assertEquals("46000", phone.getOperateId());
        // The operator 46000 splits into MCC 460 and MNC 00, read as 0.
        assertEquals(460, phone.getMcc());
        assertEquals(0, phone.getMnc());
        assertEquals("861234567890123", phone.getDeviceId());
        assertEquals("460001234567890", phone.getImsi());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, phone.getRatType());
        assertEquals(35, phone.getSdk());
        CellGeneralInfo cell = service.getCellInfo();
        assertEquals(12345678, cell.getCid());
        assertEquals(101, cell.getPci());
        assertEquals(4321, cell.getTac());
        assertEquals(-95, cell.getRsrp());
        assertEquals(-10, cell.getRsrq());
        // 12345678 / 256 = 48225 gives the eNB, and the remainder 12345678 − 48225 × 256 = 78
        // gives the cell ID.
        assertEquals(48225, cell.geteNB());
        assertEquals(78, cell.getCellId());
        assertFalse(TextUtils.isEmpty(cell.getTime()));
    }
}
