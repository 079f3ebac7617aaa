/*
 * Routes the error from an IuSDKCallback, together with the captured toolkit and UpCommonCallback,
 * to WifiDeviceToolkitImpl._lambda$setLogLevel$0.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class SetLogLevelCallback implements IuSDKCallback {

    public static IuSDKCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new SetLogLevelCallback(toolkit, callback);
    }

    private SetLogLevelCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    /**
     * These fields are final and set in the private constructor, so they never change during the
     * callback's life.
     */
    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onCallback(uSDKErrorConst error) {
        // The toolkit is an explicit first argument because the target is static and works on the
        // instance it is given.
        WifiDeviceToolkitImpl._lambda$setLogLevel$0(toolkit, callback, error);
    }

}
