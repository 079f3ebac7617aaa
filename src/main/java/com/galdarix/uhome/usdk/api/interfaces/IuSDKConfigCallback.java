package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * End of a configuration without password: the configured device, or null with the error.
 */
public interface IuSDKConfigCallback {

    void onConfigCallback(uSDKDevice device, uSDKErrorConst error);
}
