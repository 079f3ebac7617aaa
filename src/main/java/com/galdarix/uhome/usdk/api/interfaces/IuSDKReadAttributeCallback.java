package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Value of an attribute read from a device, as JSON text.
 */
public interface IuSDKReadAttributeCallback {

    void onAttributeRead(uSDKErrorConst error, String json);
}
