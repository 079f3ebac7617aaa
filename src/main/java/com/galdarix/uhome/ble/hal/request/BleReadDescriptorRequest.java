package com.galdarix.uhome.ble.hal.request;

import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ICallback;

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

    /**
     * Reads without checking the connection state.
     */
    @Override
    public void doStart() {
        this.startReadDescriptor();
    }

    private void startReadDescriptor() {
        if (!readDescriptor(serviceUuid, characteristicUuid, descriptorUuid)) {
            // A false result covers both a malformed UUID and a refused read.
            this.fail(toUSDKError(0x5E));
        } else {
            // The wait is bounded at 30 s.
            this.startTimer();
        }
    }
}
