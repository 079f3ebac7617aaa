/*
 * BLE OTA callback that reports progress for each MAC address; a result given as an error constant
 * is converted with toError and routed to the uSDKError overload.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface IuSDKBleOTACallback extends IuSDKCallback {
    void progressNotify(String macAddress, int progress);

    void onCallback(uSDKError error);

    @Override
    default void onCallback(uSDKErrorConst usdkec) {
        this.onCallback(usdkec.toError());
    }
}
