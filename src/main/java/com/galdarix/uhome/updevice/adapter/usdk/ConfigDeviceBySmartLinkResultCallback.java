/*
 * Forwards the device and error passed to onSmartLinkCallback, with the captured toolkit and
 * UpCommonCallback, into WifiDeviceToolkitImpl._lambda$configDeviceBySmartLink$23.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class ConfigDeviceBySmartLinkResultCallback implements IuSDKSmartLinkCallback {

    public static IuSDKSmartLinkCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new ConfigDeviceBySmartLinkResultCallback(toolkit, callback);
    }

    private ConfigDeviceBySmartLinkResultCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onSmartLinkCallback(uSDKDevice device, uSDKErrorConst error) {
        // The argument order is toolkit, caller callback, then device and error exactly as
        // received. Nothing is inspected or filtered here, so a null device is passed on as it is.
        WifiDeviceToolkitImpl._lambda$configDeviceBySmartLink$23(toolkit, callback, device, error);
    }

}
