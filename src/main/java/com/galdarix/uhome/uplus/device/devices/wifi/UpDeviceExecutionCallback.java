/*
 * Adapts a UIOperationResultCallback to UpOperationCallback by wrapping each UpStringResult in a
 * UIOperationResult and forwarding it.
 */
package com.galdarix.uhome.uplus.device.devices.wifi;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;

public class UpDeviceExecutionCallback implements UpOperationCallback<UpStringResult> {
    private UIOperationResultCallback uiCallback;

    public UpDeviceExecutionCallback(UIOperationResultCallback cb) {
        uiCallback = cb;
    }

    @Override
    public void invoke(UpStringResult result) {
        // With a null UI callback the result is dropped; onStart is never called from here.
        if (uiCallback != null) {
            uiCallback.onResult(new UIOperationResult(result));
        }
    }
}
