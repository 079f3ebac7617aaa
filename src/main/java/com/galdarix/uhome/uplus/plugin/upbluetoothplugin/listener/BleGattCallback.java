package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener;

import android.bluetooth.BluetoothGattCharacteristic;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothGattProvider;

/**
 * ble 的 Gatt 监听器
 */
public interface BleGattCallback {

    /**
     * 连接状态变化的回调
     * @param gatt gatt
     * @param status status
     * @param newState newState
     */
    void onConnectionStateChange(BluetoothGattProvider gatt, int status, int newState);

    /**
     * 特征改变的回调
     * @param gatt gatt
     * @param characteristic 特征
     */
    void onCharacteristicChanged(BluetoothGattProvider gatt, BluetoothGattCharacteristic characteristic);

    /**
     * 服务发现回调
     * @param gatt gatt
     * @param status status
     */
    void onServicesDiscovered(BluetoothGattProvider gatt, int status);

    /**
     * 特征读的回调
     * @param gatt gatt
     * @param characteristic 特征
     * @param status status
     */
    void onCharacteristicRead(BluetoothGattProvider gatt, BluetoothGattCharacteristic characteristic, int status);

    /**
     * 特征写的回调
     * @param gatt gatt
     * @param characteristic 特征
     * @param status status
     */
    void onCharacteristicWrite(BluetoothGattProvider gatt, BluetoothGattCharacteristic characteristic, int status);

}
