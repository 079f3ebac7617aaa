/*
 * Adapts IuSDKGetDeviceBindInfoCallback so that the error and json it receives go, with a captured
 * toolkit and UpCommonCallback, to WifiDeviceToolkitImpl._lambda$getDeviceBindInfo$17.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class GetDeviceBindInfoCallback implements IuSDKGetDeviceBindInfoCallback {

    public static IuSDKGetDeviceBindInfoCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new GetDeviceBindInfoCallback(toolkit, callback);
    }

    private GetDeviceBindInfoCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onDeviceBindInfoGet(uSDKErrorConst error, String json) {
        // The json string is passed as received, and neither null nor empty text is checked here.
        // Any parsing or validation happens only in the static handler.
        WifiDeviceToolkitImpl._lambda$getDeviceBindInfo$17(toolkit, callback, error, json);
    }

}
