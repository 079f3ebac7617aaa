/*
 * Receives GATT client events as plain arguments: connection and MTU changes, service discovery,
 * characteristic reads and notifications, and descriptor reads and writes; GattConnection both
 * implements it and forwards each event to another instance.
 */
package com.galdarix.uhome.ble.hal.core.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface GattCallback {
    void onConnectionStateChange(int status, int newState);

    void onMtuChanged(int mtu, int status);

    void onServicesDiscovered(int status);

    void onCharacteristicRead(BluetoothGattCharacteristic chara, int status, byte[] value);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
}
