/*
 * An IuSDKReadAttributeCallback that forwards a captured String, toolkit and UpCommonCallback,
 * together with the read's error and json, to WifiDeviceToolkitImpl._lambda$getAttribute$14.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKReadAttributeCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

final class GetAttributeReadCallback implements IuSDKReadAttributeCallback {

    public static IuSDKReadAttributeCallback create(WifiDeviceToolkitImpl toolkit, String value, UpCommonCallback callback) {
        return new GetAttributeReadCallback(toolkit, value, callback);
    }

    private GetAttributeReadCallback(WifiDeviceToolkitImpl toolkit, String value, UpCommonCallback callback) {
        this.toolkit = toolkit;
        this.value = value;
        this.callback = callback;
    }

    private final WifiDeviceToolkitImpl toolkit;
    /**
     * This String is captured alongside the callback so that the read result can be handled
     * together with it. It is passed second, before the callback.
     */
    private final String value;
    private final UpCommonCallback callback;

    @Override
    public void onAttributeRead(uSDKErrorConst error, String json) {
        // The interface supplies error and then json, and both are appended in that same order
        // after the three captured values.
        WifiDeviceToolkitImpl._lambda$getAttribute$14(toolkit, value, callback, error, json);
    }

}
