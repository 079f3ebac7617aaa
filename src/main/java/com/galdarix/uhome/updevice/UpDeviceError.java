/*
 * Reduces uSDK result codes to four outcomes and renders a uSDK error as text.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.Locale;

/**
 * Device错误
 */
public enum UpDeviceError {

    /**
     * 操作成功
     */
    SUCCESS,

    /**
     * 操作失败
     */
    FAILURE,

    /**
     * 操作超时
     */
    TIMEOUT,

    /**
     * 无效参数
     */
    INVALID;

    /**
     * 将uSDK错误转换为当前错误枚举
     */
    public static UpDeviceError from(uSDKErrorConst error) {
        final UpDeviceError retVal;
        // Only the OK, timeout and invalid-parameter codes have their own outcome; every other
        // uSDK code becomes FAILURE. A null argument throws NullPointerException at the switch.
        switch (error) {
            case RET_USDK_OK:
                retVal = SUCCESS;
                break;
            case ERR_USDK_TIMEOUT:
                retVal = TIMEOUT;
                break;
            case ERR_USDK_INVALID_PARAM:
                retVal = INVALID;
                break;
            default:
                retVal = FAILURE;
                break;
        }

        return retVal;
    }

    /**
     * 将uSDK错误转换为错误文本
     */
    public static String formatError(uSDKErrorConst error) {
        // Locale.US keeps the %d digits in ASCII whatever the device locale, giving the constant
        // name followed by both IDs in parentheses.
        return String.format(Locale.US, "%s(%d, %d)", error.name(), error.getErrorId(), error.getSecondErrorId());
    }
}
