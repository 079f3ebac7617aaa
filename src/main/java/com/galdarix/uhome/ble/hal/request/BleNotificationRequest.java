/*
 * Turns notifications on or off for one characteristic and waits for the descriptor-write
 * callback. It runs only in gatt state 1 or 4. A false setCharacteristicNotification result or a
 * malformed UUID also fails with ERR_INTERNAL. Once the call is accepted the 30 s base timer is
 * armed, and onDescriptorWrite stops it and reports success or the mapped GATT status.
 */
package com.galdarix.uhome.ble.hal.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class BleNotificationRequest extends BleRequest {
    private final String serviceUuid;
    private final String characteristicUuid;
    private final boolean enable;

    public BleNotificationRequest(String serviceUuid, String characteristicUuid, boolean enable, ICallback<Bundle> callback) {
        super(callback);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.enable = enable;
    }

    @Override
    public void doStart() {
        int state = this.getState();
        if (state == 1 || state == 4) {
            this.enableNotification();
        } else {
            this.fail(ErrorConst.ERR_INTERNAL.toError());
        }
    }

    private void enableNotification() {
        // Malformed UUID strings also land here, because setNotification catches the parse
        // exception and returns false.
        if (!setNotification(serviceUuid, characteristicUuid, enable)) {
            this.fail(ErrorConst.ERR_INTERNAL.toError());
        } else {
            this.startTimer();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor d, int status) {
        stopTimer();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // RET_USDK_OK is the success path: notifyCallback calls onSuccess with a result bundle
            // this request never fills.
            this.fail(uSDKError.RET_USDK_OK);
        } else {
            this.fail(ErrorUtil.ret2Error(status));
        }
    }

    @Override
    public String toString() {
        return "BleNotificationReq{"
            + "character=" + characteristicUuid
            + '}';
    }
}
