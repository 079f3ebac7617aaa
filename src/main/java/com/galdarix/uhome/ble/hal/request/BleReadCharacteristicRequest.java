/*
 * Reads one characteristic value and returns its bytes. It starts the read only in gatt state 1 or
 * 4. A successful start arms the 30 s base timer, and onCharacteristicRead stops that timer and
 * stores the bytes or maps the failing status. doStart and the callback are synchronized on the
 * request.
 */
package com.galdarix.uhome.ble.hal.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class BleReadCharacteristicRequest extends BleRequest {
    private final String serviceUuid;
    private final String characteristicUuid;

    public BleReadCharacteristicRequest(String serviceUuid, String characteristicUuid, ICallback<Bundle> callback) {
        super(callback);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    @Override
    public synchronized void doStart() {
        int state = this.getState();
        if (state == 1 || state == 4) {
            this.startRead();
        } else {
            // Any other state reports code 98 through ErrorUtil.ret2Error.
            this.fail(toUSDKError(98));
        }
    }

    private void startRead() {
        ErrorConst ec = this.readCharacteristic(serviceUuid, characteristicUuid);
        // Three outcomes. RET_USDK_OK arms the timer, a missing characteristic is reported as is,
        // and anything else becomes code 96. That includes the ERR_INTERNAL that
        // readCharacteristic returns for a malformed UUID.
        if (ErrorConst.RET_USDK_OK == ec) {
            this.startTimer();
        } else if (ErrorConst.ERR_USDK_BLE_CHARACTERISTICS_NOT_FOUND == ec) {
            fail(ec.toError());
        } else {
            fail(toUSDKError(96));
        }
    }

    @Override
    public synchronized void onCharacteristicRead(BluetoothGattCharacteristic c, int status, byte[] value) {
        stopTimer();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The bytes go into the result bundle before RET_USDK_OK, so onSuccess receives them
            // under extra.byte.value.
            this.putExtraBytes("extra.byte.value", value);
            this.fail(uSDKError.RET_USDK_OK);
        } else {
            // Non-success GATT statuses map through ErrorUtil.ret2Error, the same mapping that
            // toUSDKError uses.
            this.fail(ErrorUtil.ret2Error(status));
        }
    }

    @Override
    public String toString() {
        return "BleReadCharacterReq{"
            + "service=" + serviceUuid
            + ", character=" + characteristicUuid
            + '}';
    }
}
