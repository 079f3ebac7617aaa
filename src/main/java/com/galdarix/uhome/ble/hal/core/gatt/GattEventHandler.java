/*
 * Adapts Android's BluetoothGattCallback to a GattCallback. Each callback is logged and forwarded
 * with the gatt argument dropped. Read callbacks also pass the value taken from the characteristic
 * or descriptor. Characteristic-change notifications do not go to the GattCallback at all. Instead
 * they are wrapped in an Intent and posted on the EventBus, so any code that wants pushed values
 * must listen there.
 */
package com.galdarix.uhome.ble.hal.core.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.ble.hal.BluetoothHal;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;

import java.util.UUID;

public class GattEventHandler extends BluetoothGattCallback {

    /**
     * Receives every GATT event except characteristic changes.
     */
    private final GattCallback handler;

    public GattEventHandler(GattCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        uSDKLogger.d("BLE", "HAL", "----->  onConnectionStateChange status = %d, newState = %d", status, newState);
        handler.onConnectionStateChange(status, newState);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        uSDKLogger.d("BLE", "HAL", "----->  onMtuChanged %d", status);
        handler.onMtuChanged(mtu, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        uSDKLogger.d("BLE", "HAL", "----->  onServicesDiscovered %d", status);
        handler.onServicesDiscovered(status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic character, int status) {
        uSDKLogger.d("BLE", "HAL", "----->  onCharacteristicRead %d", status);
        // The value is read from the characteristic object when the callback runs and is passed
        // together with the status.
        handler.onCharacteristicRead(character, status, character.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic character, int status) {
        uSDKLogger.d("BLE", "HAL", "----->  onCharacteristicWrite %d", status);
        // Write completions are forwarded through the handler's onCharacteristicChanged with the
        // characteristic's current value.
        handler.onCharacteristicChanged(character, status, character.getValue());
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor text, int status) {
        uSDKLogger.d("BLE", "HAL", "----->  onDescriptorWrite %d", status);
        handler.onDescriptorWrite(text, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor text, int status) {
        uSDKLogger.d("BLE", "HAL", "----->  onDescriptorRead %d", status);
        handler.onDescriptorRead(text, status, text.getValue());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic character) {
        uSDKLogger.d("BLE", "HAL", "----->  onCharacteristicChanged");
        // Device address, service UUID and characteristic UUID are taken here, because the Intent
        // carries only strings and bytes.
        broadcastCharacteristicChanged(gatt.getDevice().getAddress(), character.getService().getUuid(), character.getUuid(), character.getValue());
    }

    /**
     * 发送特征值通知
     *
     * @param address 设备地址
     * @param service 服务
     * @param date    通知特征值
     * @param vector  通知数据
     */
    private void broadcastCharacteristicChanged(String address, UUID service, UUID date, byte[] vector) {
        uSDKLogger.d("BLE", "HAL", "broadcastCharacterChanged  %s.", service);
        Intent intent = new Intent("action.character_changed");
        intent.putExtra("extra.address", address);
        intent.putExtra("extra.service.uuid", service.toString());
        intent.putExtra("extra.character.uuid", date.toString());
        intent.putExtra("extra.byte.value", vector);
        // The event is tagged with BluetoothHal.TOKEN and code 2; consumers on the EventBus
        // identify characteristic-change Intents by that pair.
        EventMessage event = new EventMessage(BluetoothHal.TOKEN, 2);
        event.obj = intent;
        EventBus.getInstance().sendEvent(event);
    }
}
