/*
 * Writes one byte array to a characteristic and reports the outcome through the request callback.
 * doStart refuses unless the inherited state is 1 or 4. register2 issues the write and arms the
 * timer, and onCharacteristicChanged ends the request with the GATT status.
 */
package com.galdarix.uhome.ble.hal.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class BleWriteCharacteristicReq extends BleRequest {

    private final String serviceUuid;
    private final String characteristicUuid;
    private final byte[] value;

    public BleWriteCharacteristicReq(String serviceUuid, String characteristicUuid, byte[] value, ICallback<Bundle> callback) {
        super(callback);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
    }

    @Override
    public synchronized void doStart() {
        // only states 1 and 4 allow writing
        int state = getState();
        if (state != 1 && state != 4) {
            fail(toUSDKError(98));
        } else {
            register2();
        }
    }

    private void register2() {
        // A write that cannot be issued fails at once with code 97, and no timer is started.
        if (!writeCharacteristic(serviceUuid, characteristicUuid, value)) {
            fail(toUSDKError(97));
        } else {
            startTimer();
        }
    }

    /**
     * Synchronized like doStart, so a result cannot be handled while the start sequence holds the
     * lock. A success status ends the request through fail with RET_USDK_OK, and any other status
     * is mapped by ErrorUtil.
     */
    @Override
    synchronized public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, int result, byte[] data) {
        stopTimer();
        if (result == BluetoothGatt.GATT_SUCCESS) {
            // 操作成功
            fail(uSDKError.RET_USDK_OK);
        } else {
            fail(ErrorUtil.ret2Error(result));
        }
    }

    @Override
    public String toString() {
        return "BleWriteCharacterReq{" + "service=" + serviceUuid + ", character=" + characteristicUuid + "}";
    }
}
