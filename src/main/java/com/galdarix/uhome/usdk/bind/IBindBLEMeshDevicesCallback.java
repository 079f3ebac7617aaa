/*
 * Callback receiving per-device BLE mesh progress objects and a final completion error.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface IBindBLEMeshDevicesCallback {
    void progressNotify(BLEMeshBindProgressInfo info);

    void completionHandler(uSDKError error);
}
