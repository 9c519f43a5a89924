/*
 * Wraps one WifiManager taken from the application context. openWifi, closeWifi and addNetWork try
 * the direct call and open the Wi-Fi settings panel when it reports failure, though openWifiPanel
 * does nothing below Android 10. Saved networks are matched by quoted SSID through findNetworkId,
 * which addNetWork, disconnectWifi and removeWifi share, with -1 meaning the network is not saved.
 */
package com.cyravel.android.inpno.util;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * Switches Wi-Fi, scans and manages saved networks. Where the system no longer lets an app do so
 * (Android 10 and later), the Wi-Fi settings panel is opened for the user instead.
 */
@SuppressWarnings("deprecation")
public class WifiControlUtils {

    /**
     * addNetWork treats this type value as WPA/WPA2 and configures any other value as an open
     * network.
     */
    private static final int TYPE_WPA = 2;

    private final Context mContext;
    private final WifiManager mWifiManager;

    public WifiControlUtils(Context context) {
        mContext = context;
        // The system service comes from the application context, while mContext is used only to
        // start the settings panel.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        // Nothing happens when Wi-Fi is already on. When setWifiEnabled returns false, as it does
        // for apps targeting Android 10 and later, the user is sent to the panel instead.
        if (!mWifiManager.isWifiEnabled() && !mWifiManager.setWifiEnabled(true)) {
            openWifiPanel();
        }
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled() && !mWifiManager.setWifiEnabled(false)) {
            openWifiPanel();
        }
    }

    public void scanWifi() {
        // Only requests a scan. getWifiList returns whatever results the system currently holds.
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * Saves and connects to the network; type 2 is WPA/WPA2 with the password, any other type an
     * open network.
     */
    public void addNetWork(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a text SSID and passphrase wrapped in double quotes.
        config.SSID = quote(ssid);
        if (type == TYPE_WPA) {
            config.preSharedKey = quote(password);
        } else {
            // KeyMgmt.NONE marks the network as open, with no key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = findNetworkId(ssid);
        if (netId == -1) {
            netId = mWifiManager.addNetwork(config);
        } else {
            // Reusing the saved id updates that entry, so a second entry for the same SSID is not
            // added.
            config.networkId = netId;
            mWifiManager.updateNetwork(config);
        }
        // addNetwork returns -1 on failure. enableNetwork with true also disables the other saved
        // networks, so this one is chosen.
        if (netId == -1 || !mWifiManager.enableNetwork(netId, true)) {
            openWifiPanel();
        }
    }

    public void disconnectWifi(String ssid) {
        int netId = findNetworkId(ssid);
        if (netId != -1) {
            // Disabling the network before disconnecting keeps the system from simply reconnecting
            // to it.
            mWifiManager.disableNetwork(netId);
        }
        mWifiManager.disconnect();
    }

    /**
     * Forgets the saved network; false when it is not saved or the system refuses.
     */
    public boolean removeWifi(String ssid) {
        int netId = findNetworkId(ssid);
        boolean removed = netId != -1 && mWifiManager.removeNetwork(netId);
        // Below Android 8 the removal is written out explicitly with saveConfiguration.
        if (removed && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mWifiManager.saveConfiguration();
        }
        return removed;
    }

    private int findNetworkId(String ssid) {
        List<WifiConfiguration> configs = null;
        try {
            // If getConfiguredNetworks throws SecurityException, that is treated the same as
            // having no saved networks.
            configs = mWifiManager.getConfiguredNetworks();
        } catch (SecurityException ignored) {
        }
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                // Configured SSIDs are stored quoted, so the argument is quoted before comparing.
                // The first match wins.
                if (quote(ssid).equals(c.SSID)) {
                    return c.networkId;
                }
            }
        }
        return -1;
    }

    private static String quote(String s) {
        return "\"" + s + "\"";
    }

    private void openWifiPanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
