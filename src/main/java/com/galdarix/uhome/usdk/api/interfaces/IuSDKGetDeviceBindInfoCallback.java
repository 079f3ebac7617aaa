package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Bind information of a device, as the JSON text the device gave.
 */
public interface IuSDKGetDeviceBindInfoCallback {

    void onDeviceBindInfoGet(uSDKErrorConst error, String json);
}
