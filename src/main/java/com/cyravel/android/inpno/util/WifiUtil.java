/*
 * Maps a Wi-Fi frequency to its channel number, and reads the device's Wi-Fi MAC, first from the
 * wlan0 interface and then from WifiInfo.
 */
package com.cyravel.android.inpno.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Wi-Fi channel and device MAC.
 */
public class WifiUtil {

    /**
     * The 2.4 GHz or 5 GHz channel of a frequency in MHz, -1 when unknown.
     */
    public static int getChannelByFrequency(int frequency) {
        if (frequency == 2484) {
            return 14;
        } else if (frequency >= 2412 && frequency <= 2472) {
            // Channels 1 to 13 are spaced 5 MHz apart starting at 2412. For example, 2437 gives 25
            // / 5 + 1 = 6.
            return (frequency - 2412) / 5 + 1;
        } else if (frequency >= 5160 && frequency <= 5885) {
            // A 5 GHz channel is (frequency - 5000) / 5, so 5180 gives 36 and 5885 gives 177.
            return (frequency - 5000) / 5;
        }
        return -1;
    }

    /**
     * The Wi-Fi MAC of this device, "" when the system hides it.
     */
    public static String getMac(Context context) {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] address = ni == null ? null : ni.getHardwareAddress();
            if (address != null && address.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two hex digits and a colon, and the substring below drops
                    // the trailing colon.
                    sb.append(String.format("%02x:", b & 0xff));
                }
                return sb.substring(0, sb.length() - 1);
            }
        } catch (SocketException ignored) {
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // Android reports 02:00:00:00:00:00 when it hides the real address, so that value maps to
        // "" just like null.
        return mac == null || "02:00:00:00:00:00".equals(mac) ? "" : mac;
    }
}
