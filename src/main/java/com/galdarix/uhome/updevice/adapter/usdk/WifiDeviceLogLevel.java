/*
 * Log levels the toolkit exposes, each wrapping the uSDK log constant it maps to, which
 * getOriginalLogLevel hands back within the package.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;

public enum WifiDeviceLogLevel {

    DEBUG(uSDKLogLevelConst.USDK_LOG_DEBUG),

    INFO(uSDKLogLevelConst.USDK_LOG_INFO),

    WARN(uSDKLogLevelConst.USDK_LOG_WARN),

    ERROR(uSDKLogLevelConst.USDK_LOG_ERROR),

    NONE(uSDKLogLevelConst.USDK_LOG_NONE);


    private final uSDKLogLevelConst originalLogLevel;

    WifiDeviceLogLevel(uSDKLogLevelConst originalLogLevel) {
        this.originalLogLevel = originalLogLevel;
    }

    uSDKLogLevelConst getOriginalLogLevel() {
        return originalLogLevel;
    }

}
