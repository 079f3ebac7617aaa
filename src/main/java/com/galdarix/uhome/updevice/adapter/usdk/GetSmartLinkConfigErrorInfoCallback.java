/*
 * Passes the error from an IuSDKCallback, together with a captured UpCommonCallback, to
 * WifiDeviceToolkitImpl._lambda$getSmartLinkConfigErrorInfo$24.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class GetSmartLinkConfigErrorInfoCallback implements IuSDKCallback {

    /**
     * Unlike its sibling callbacks, it captures no toolkit, which matches a static target that
     * takes only the callback and the error.
     */
    public static IuSDKCallback create(UpCommonCallback callback) {
        return new GetSmartLinkConfigErrorInfoCallback(callback);
    }

    private GetSmartLinkConfigErrorInfoCallback(UpCommonCallback callback) {
        this.callback = callback;
    }

    private final UpCommonCallback callback;

    @Override
    public void onCallback(uSDKErrorConst error) {
        WifiDeviceToolkitImpl._lambda$getSmartLinkConfigErrorInfo$24(callback, error);
    }

}
