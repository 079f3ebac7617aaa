/*
 * Turns an IuSDKCallback into a call to WifiDeviceToolkitImpl._lambda$connectToGateway$19,
 * carrying the captured toolkit and UpCommonCallback plus the error code.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class ConnectToGatewayCallback implements IuSDKCallback {

    /**
     * Every call returns a new, independent instance, and no instance is cached or reused between
     * requests.
     */
    public static IuSDKCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new ConnectToGatewayCallback(toolkit, callback);
    }

    private ConnectToGatewayCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onCallback(uSDKErrorConst error) {
        // The error is the only input from the interface, and it is appended after the two
        // captured values.
        WifiDeviceToolkitImpl._lambda$connectToGateway$19(toolkit, callback, error);
    }

}
