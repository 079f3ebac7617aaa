/*
 * Abstracts the Bluetooth adapter calls for availability, enabled state, enabling, and starting or
 * stopping LE scans.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin;

import android.bluetooth.BluetoothAdapter;

public interface BluetoothAdapterProvider {

    boolean isAvailable();

    boolean isEnabled();

    boolean enable();

    void startScan(BluetoothAdapter.LeScanCallback callback);

    void stopScan(BluetoothAdapter.LeScanCallback callback);

}
