package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Soft-AP configuration: sendConfigInfoSuccess once the device took the Wi-Fi data, then the result.
 */
public interface IuSDKSoftApCallback {

    void sendConfigInfoSuccess();

    void onSoftApConfigCallback(uSDKDevice device, uSDKErrorConst error);
}
