package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * End of a smart-link configuration: the configured device, or null with the error.
 */
public interface IuSDKSmartLinkCallback {

    void onSmartLinkCallback(uSDKDevice device, uSDKErrorConst error);
}
