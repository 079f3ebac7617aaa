package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Configuration info read from a device in soft-AP mode.
 */
public interface IuSDKSoftApDeviceConfigInfoCallback {

    void onSoftApDeviceConfigInfoCallback(uSDKErrorConst error, uSDKDeviceConfigInfo info);
}
