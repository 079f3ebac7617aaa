/*
 * Relays the error from an IuSDKCallback, with the captured toolkit and UpCommonCallback, to
 * WifiDeviceToolkitImpl._lambda$executeOperation$16.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class ExecuteOperationCallback implements IuSDKCallback {

    /**
     * Each call returns a separate object, so two concurrent operations never share one callback
     * instance.
     */
    public static IuSDKCallback create(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        return new ExecuteOperationCallback(toolkit, callback);
    }

    private ExecuteOperationCallback(WifiDeviceToolkitImpl toolkit, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    private final UpCommonCallback callback;

    @Override
    public void onCallback(uSDKErrorConst error) {
        // The toolkit is passed explicitly because the receiving method is static.
        WifiDeviceToolkitImpl._lambda$executeOperation$16(toolkit, callback, error);
    }

}
