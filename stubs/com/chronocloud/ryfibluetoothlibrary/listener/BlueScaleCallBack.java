// Stand-in for the ChronoCloud RyFit scale library (com.chronocloud.ryfibluetoothlibrary, a vendor
// jar that no registry serves): the scan result callback, with the one method the app implements.
package com.chronocloud.ryfibluetoothlibrary.listener;

import android.bluetooth.BluetoothDevice;

public interface BlueScaleCallBack {
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
