/*
 * An IuSDKSmartLinkCallback that forwards each device and error it receives, along with its
 * captured toolkit and UpCommonCallback, to
 * WifiDeviceToolkitImpl._lambda$configDeviceBySmartLink$22.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class ConfigDeviceBySmartLinkProgressCallback implements IuSDKSmartLinkCallback {

    /**
     * Three sibling classes forward the same device and error pair to $21, $22 and $23. Which
     * toolkit handler runs therefore depends only on which factory built the callback.
     */
    public static IuSDKSmartLinkCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new ConfigDeviceBySmartLinkProgressCallback(toolkit, callback);
    }

    private ConfigDeviceBySmartLinkProgressCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onSmartLinkCallback(uSDKDevice device, uSDKErrorConst error) {
        WifiDeviceToolkitImpl._lambda$configDeviceBySmartLink$22(toolkit, callback, device, error);
    }

}
