/*
 * Adapts one BluetoothGatt to BluetoothGattProvider by delegating each call directly, with no
 * state or checks of its own. BluetoothAdapterProviderImpl creates a new instance for each GATT
 * event, so several may wrap the same BluetoothGatt. Closing or disconnecting through any of them
 * affects the shared connection.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothGattProvider;

import java.util.List;

public class BluetoothGattProviderImpl implements BluetoothGattProvider {
    /**
     * Must be non-null; every delegating method dereferences it.
     */
    private BluetoothGatt gatt;
    public BluetoothGattProviderImpl(BluetoothGatt gatt){
        this.gatt = gatt;
    }
    @Override
    public String getAddress() {
        // The address identifies the connection across the separate wrapper instances made per
        // event.
        return gatt.getDevice().getAddress();
    }

    @Override
    public void close() {
        gatt.close();
    }

    @Override
    public void disconnect() {
        gatt.disconnect();
    }

    @Override
    public boolean discoverServices() {
        // True only means discovery was started; services arrive later through
        // onServicesDiscovered.
        return gatt.discoverServices();
    }

    @Override
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt.readCharacteristic(characteristic);
    }

    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return gatt.setCharacteristicNotification(characteristic,enable);
    }

    @Override
    public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        return gatt.writeDescriptor(descriptor);
    }

    @Override
    public List<BluetoothGattService> getServices() {
        // Stays empty until service discovery has completed on this connection.
        return gatt.getServices();
    }

    @Override
    public void waiteSystemCallBack() {

    }
}
