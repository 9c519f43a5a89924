/*
 * Starts MeshActivity with no extras and checks that Bluetooth discovery is running. It then sends
 * a found-device broadcast and a discovery-finished broadcast, and checks the logged device line
 * and the closing toast.
 */
package com.cyravel.android.inpno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Bluetooth scan: MeshActivity, which no menu opens, started without extras. */
public class MeshActivityTest extends HostTest {

    @Test
    public void discoveryReportsFoundDevicesAndItsEnd() {
        Robolectric.buildActivity(MeshActivity.class).setup();
        // setup alone is enough to have discovery running on the shadow adapter.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Watch");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Broadcasts are delivered on the main looper, so it is idled before the log and the toast
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The logged MAC has its colons removed: 00:11:22:33:44:55 becomes 001122334455.
        assertEquals("onReceive str: 设备名称:Watch\nmac地址:001122334455\n", ShadowLog.getLogsForTag("searchDevices").get(0).msg);
        assertEquals("扫描完成", ShadowToast.getTextOfLatestToast());
    }
}
