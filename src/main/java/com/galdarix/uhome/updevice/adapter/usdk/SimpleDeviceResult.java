/*
 * Package-private string result for uSDK errors, whose outcome and text come from
 * WifiDeviceHelper.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Simple设备错误结果
 */
class SimpleDeviceResult extends UpStringResult {

    /**
     * Simple设备错误结果
     *
     * @param error Simple错误
     */
    SimpleDeviceResult(uSDKErrorConst error) {
        this(WifiDeviceHelper.convertError(error), WifiDeviceHelper.formatError(error));
    }

    /**
     * Simple设备错误结果
     *
     * @param error     Simple错误
     * @param extraData 扩展数据
     */
    SimpleDeviceResult(UpDeviceError error, String extraData) {
        // This path goes through the two-argument base constructor, so extra code and extra info
        // stay null, unlike the uSDK constructor of UpStringResult.
        super(error, extraData);
    }
}
