/*
 * Sends the error from an IuSDKCallback, with the captured toolkit and UpCommonCallback, to
 * WifiDeviceToolkitImpl._lambda$setAttribute$15.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class SetAttributeCallback implements IuSDKCallback {

    /**
     * Each call yields a new instance that is bound to exactly one caller callback.
     */
    public static IuSDKCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new SetAttributeCallback(toolkit, callback);
    }

    private SetAttributeCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onCallback(uSDKErrorConst error) {
        // The error code is the only input from the interface. Every decision about how it reaches
        // the caller belongs to the static handler.
        WifiDeviceToolkitImpl._lambda$setAttribute$15(toolkit, callback, error);
    }

}
