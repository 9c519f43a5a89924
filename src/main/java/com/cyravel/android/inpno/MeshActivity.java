/*
 * Registers a broadcast receiver for Bluetooth discovery events and starts a device scan as soon
 * as the activity is created, without setting a layout. The receiver stays registered for the
 * activity's lifetime and is removed in onDestroy.
 */
package com.cyravel.android.inpno;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

public class MeshActivity extends AppCompatActivity {

    private BluetoothReceiver bluetoothReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化蓝牙
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //定义广播接收器对象
        bluetoothReceiver = new BluetoothReceiver(new ArrayList());

        IntentFilter discoveryFilter = new IntentFilter();
        discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before startDiscovery so the discovery-started broadcast is not missed.
        registerReceiver(bluetoothReceiver, discoveryFilter);

        bluetoothAdapter.startDiscovery();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(bluetoothReceiver);

    }
}
