/*
 * Handles Bluetooth discovery broadcasts. For each found device, the name and the address without
 * colons are logged. The end of discovery is logged and shown in a short toast.
 */
package com.cyravel.android.inpno;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class BluetoothReceiver extends BroadcastReceiver {
    private List<String> stringList = new ArrayList<>();
    private List<String> blueToothList;

    public BluetoothReceiver(List<String> strList) {
        // Keeps the caller's list reference; this receiver never adds to it.
        blueToothList = strList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions other than the three cases pass through with no effect. A null action would
        // throw here, because a switch on a String calls hashCode.
        switch (action) {
            // 开始扫描
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                break;
            case BluetoothDevice.ACTION_FOUND:  // 发现设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // For example, AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
                String mac = device.getAddress().replace(":", "");

                String str = "设备名称:" + device.getName() + "\n";
                str += "mac地址:" + mac + "\n";

                Log.e("searchDevices", "onReceive str: " + str);

                break;
            // 扫描结束
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                Log.e("searchDevices", "扫描完成");
                Toast.makeText(context, "扫描完成", Toast.LENGTH_SHORT).show();
                break;
        }
    }


}
