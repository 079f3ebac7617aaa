/*
 * Wraps an IuSDKSmartLinkCallback around a toolkit and an UpCommonCallback, so that the device and
 * error delivered to onSmartLinkCallback go to
 * WifiDeviceToolkitImpl._lambda$configDeviceBySmartLink$21.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class ConfigDeviceBySmartLinkCallback implements IuSDKSmartLinkCallback {

    public static IuSDKSmartLinkCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new ConfigDeviceBySmartLinkCallback(toolkit, callback);
    }

    private ConfigDeviceBySmartLinkCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    /**
     * Both references are final and set once in the constructor, so one instance always forwards
     * to the same toolkit and the same caller callback.
     */
    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onSmartLinkCallback(uSDKDevice device, uSDKErrorConst error) {
        WifiDeviceToolkitImpl._lambda$configDeviceBySmartLink$21(toolkit, callback, device, error);
    }

}
