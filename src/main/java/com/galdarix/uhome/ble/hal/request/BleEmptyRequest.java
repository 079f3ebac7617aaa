/*
 * Performs no GATT work when started. It completes only when something outside calls fail, which
 * passes straight to the base so the callback and queue are notified once.
 */
package com.galdarix.uhome.ble.hal.request;

import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class BleEmptyRequest extends BleRequest {
    public BleEmptyRequest(ICallback<Bundle> callback) {
        super(callback);
    }
    @Override
    public void doStart() {
    }
    @Override
    public void fail(uSDKError error) {
        super.fail(error);
    }
}
