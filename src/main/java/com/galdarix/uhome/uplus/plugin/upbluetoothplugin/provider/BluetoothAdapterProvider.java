/*
 * Declares the adapter operations the plugin relies on: availability and enabled checks, BLE
 * scanning, remote-device lookup, GATT connection, bonded devices and classic discovery. Scan
 * results and GATT events come back through the BleScanCallback and BleGattCallback passed in.
 * hasBluetoothGatt and disconnectBluetoothConnect take no address, so they act on connection state
 * the implementation keeps from connectGatt.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleGattCallback;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleScanCallback;

import java.util.List;
import java.util.Set;

public interface BluetoothAdapterProvider {
    boolean isAvailable();

    boolean isEnabled();

    void startScan(List<ScanFilter> filters, ScanSettings settings, BleScanCallback callback);

    void stopScan(BleScanCallback callback);

    boolean hasRemoteDevice(String address);

    BluetoothDeviceWrapper getRemoteDevice(String address);

    void connectGatt(String address, Context context, boolean autoConnect, BleGattCallback callback);

    boolean hasBluetoothGatt();
    void disconnectBluetoothConnect();
    Set<BluetoothDeviceWrapper> getBondedDevices();

    boolean isDiscovering();

    boolean startDiscovery();

    boolean cancelDiscovery();

    boolean checkBluetoothAddress(String address);

}
