/*
 * Reads one descriptor value and returns its bytes. Unlike the characteristic and notification
 * requests, it starts without checking the gatt state. A successful start arms the 30 s base
 * timer, and onDescriptorRead stops it and reports the bytes or the mapped status.
 */
package com.galdarix.uhome.ble.hal.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class BleReadDescriptorRequest extends BleRequest {
    private final String serviceUuid;
    private final String characteristicUuid;
    private final String descriptorUuid;

    public BleReadDescriptorRequest(String serviceUuid, String characteristicUuid, String descriptorUuid, ICallback<Bundle> callback) {
        super(callback);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
    }

    @Override
    public void doStart() {
        this.startReadDescriptor();
    }

    private void startReadDescriptor() {
        if (!readDescriptor(serviceUuid, characteristicUuid, descriptorUuid)) {
            // Reached both when the gatt call returns false and when a UUID string fails to parse,
            // and both report code 0x5E.
            this.fail(toUSDKError(0x5E));
        } else {
            this.startTimer();
        }
    }

    @Override
    public synchronized void onDescriptorRead(BluetoothGattDescriptor d, int status, byte[] value) {
        stopTimer();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The read bytes are returned under "extra.byte.value", as BluetoothHal.readDescriptor expects.
            this.putExtraBytes("extra.byte.value", value);
            this.fail(uSDKError.RET_USDK_OK);
        } else {
            // A failing GATT status maps through ErrorUtil.ret2Error.
            this.fail(ErrorUtil.ret2Error(status));
        }
    }
}
