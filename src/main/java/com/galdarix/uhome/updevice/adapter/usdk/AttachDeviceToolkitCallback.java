/*
 * Adapts an IuSDKCallback so that the error it receives, together with a captured
 * WifiDeviceToolkitImpl and UpCommonCallback, is handed to the static
 * WifiDeviceToolkitImpl._lambda$attachDeviceToolkit$1.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class AttachDeviceToolkitCallback implements IuSDKCallback {

    /**
     * Each call builds a fresh instance. The constructor is private, so other classes can only
     * build one through this factory.
     */
    public static IuSDKCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new AttachDeviceToolkitCallback(toolkit, callback);
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    private AttachDeviceToolkitCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    @Override
    public void onCallback(uSDKErrorConst error) {
        // The toolkit is passed as an argument because the target method is static and has no
        // receiver of its own.
        WifiDeviceToolkitImpl._lambda$attachDeviceToolkit$1(toolkit, callback, error);
    }

}
