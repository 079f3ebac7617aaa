/*
 * Writes a byte array to one descriptor under a given service and characteristic. It starts the
 * inherited timer once the write is issued, or fails at once with code 95 if the write cannot be
 * issued.
 */
package com.galdarix.uhome.ble.hal.request;

import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ICallback;

public class BleWriteDescriptorReq extends BleRequest {

    private final String serviceUuid;
    private final String characteristicUuid;
    private final String descriptorUuid;
    private final byte[] value;

    public BleWriteDescriptorReq(String serviceUuid, String characteristicUuid, String descriptorUuid, byte[] value, ICallback<Bundle> callback) {
        super(callback);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
        this.value = value;
    }

    /**
     * Unlike the characteristic write, no state check runs before the write.
     */
    @Override
    public void doStart() {
        register2();
    }

    private void register2() {
        if (!writeDescriptor(serviceUuid, characteristicUuid, descriptorUuid, value)) {
            fail(toUSDKError(95));
        } else {
            startTimer();
        }
    }

}
