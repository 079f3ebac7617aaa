package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * Success carries only the device ID; failure carries only the error.
 */
public interface IOperationCallback {

    /**
     * 成功
     * @param deviceId 设备ID
     */
    void success(String deviceId);

    /**
     * 失败
     * @param error 失败原因
     */
    void failure(uSDKError error);
}
