/*
 * Has the same shape as GetDeviceBindInfoCallback, but routes the error and json, with the toolkit
 * and UpCommonCallback, to WifiDeviceToolkitImpl._lambda$getDeviceBindInfo$18 instead.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class GetDeviceBindInfoFallbackCallback implements IuSDKGetDeviceBindInfoCallback {

    /**
     * Because only the target differs ($18 here, $17 in the sibling), the choice between the two
     * factories decides which toolkit handler sees the bind info.
     */
    public static IuSDKGetDeviceBindInfoCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new GetDeviceBindInfoFallbackCallback(toolkit, callback);
    }

    private GetDeviceBindInfoFallbackCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onDeviceBindInfoGet(uSDKErrorConst error, String json) {
        WifiDeviceToolkitImpl._lambda$getDeviceBindInfo$18(toolkit, callback, error, json);
    }

}
