/*
 * Hands the error from an IuSDKCallback, together with a captured toolkit and UpCommonCallback, to
 * WifiDeviceToolkitImpl._lambda$disconnectFromGateway$20.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class DisconnectFromGatewayCallback implements IuSDKCallback {

    public static IuSDKCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new DisconnectFromGatewayCallback(toolkit, callback);
    }

    private DisconnectFromGatewayCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    /**
     * These fields are final, so the pairing of toolkit and caller callback cannot change after
     * construction.
     */
    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onCallback(uSDKErrorConst error) {
        // This class adds no logic of its own. Any handling of success versus failure lives in the
        // static target.
        WifiDeviceToolkitImpl._lambda$disconnectFromGateway$20(toolkit, callback, error);
    }

}
