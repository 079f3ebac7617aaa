/*
 * Sends a byte array to a characteristic with a no-response write. The request fails with
 * ERR_INTERNAL if the write cannot be issued; otherwise the inherited timer is started.
 */
package com.galdarix.uhome.ble.hal.request;

import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * Write do not have response.
 */

public class BleWriteNoResponseReq extends BleRequest {

    private final String serviceUuid;
    private final String characteristicUuid;
    private final byte[] value;

    public BleWriteNoResponseReq(String serviceUuid, String characteristicUuid, byte[] value, ICallback<Bundle> callback) {
        super(callback);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
    }

    @Override
    public void doStart() {
        register2();
    }

    private void register2() {
        // This class overrides no result callback, so nothing here stops the timer started below.
        if (!writeCharacteristicNoResponse(serviceUuid, characteristicUuid, value)) {
            fail(ErrorConst.ERR_INTERNAL.toError());
        } else {
            startTimer();
        }
    }


}
