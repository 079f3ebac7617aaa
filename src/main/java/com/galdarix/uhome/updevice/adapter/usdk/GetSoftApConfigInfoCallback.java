/*
 * Adapts IuSDKSoftApDeviceConfigInfoCallback so that the error and uSDKDeviceConfigInfo it
 * receives go, with the captured toolkit and UpCommonCallback, to
 * WifiDeviceToolkitImpl._lambda$getSoftApConfigInfo$26.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class GetSoftApConfigInfoCallback implements IuSDKSoftApDeviceConfigInfoCallback {

    public static IuSDKSoftApDeviceConfigInfoCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new GetSoftApConfigInfoCallback(toolkit, callback);
    }

    private GetSoftApConfigInfoCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst error, uSDKDeviceConfigInfo info) {
        // The interface delivers error first and info second, and that order is kept after the
        // captured toolkit and callback. The info object is forwarded without any null check.
        WifiDeviceToolkitImpl._lambda$getSoftApConfigInfo$26(toolkit, callback, error, info);
    }

}
