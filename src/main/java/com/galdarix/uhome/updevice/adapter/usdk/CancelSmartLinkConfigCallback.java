/*
 * Bridges an IuSDKCallback to WifiDeviceToolkitImpl: it holds a toolkit and an UpCommonCallback
 * and passes them, with the reported error code, to _lambda$cancelSmartLinkConfig$25.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class CancelSmartLinkConfigCallback implements IuSDKCallback {

    public static IuSDKCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new CancelSmartLinkConfigCallback(toolkit, callback);
    }

    private CancelSmartLinkConfigCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onCallback(uSDKErrorConst error) {
        // No checks happen here, so a null error or callback reaches the static handler unchanged,
        // and that handler alone decides what the caller hears.
        WifiDeviceToolkitImpl._lambda$cancelSmartLinkConfig$25(toolkit, callback, error);
    }

}
