/*
 * Declares the GATT operations used on one connection, mirroring BluetoothGatt. The boolean
 * results of discovery, read, write, notification and descriptor calls only report whether the
 * request was started. The outcome arrives later through the GATT callback events.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface BluetoothGattProvider {
    String getAddress();
    void close();
    void disconnect();
    boolean discoverServices();
    boolean readCharacteristic(BluetoothGattCharacteristic characteristic);
    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);
    boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic,boolean enable);
    boolean writeDescriptor(BluetoothGattDescriptor descriptor);
    List<BluetoothGattService> getServices();
    void waiteSystemCallBack();
}
