/*
 * Categories of device-command outcome: success, missing device, unsupported control, or uSDK
 * error.
 */
package com.galdarix.uhome.uplus.device;

public enum DeviceCmdErrorType {
    
    /**
     * 成功
     */
    OK,
    
    /**
     * 设备不存在。
     */
    ERR_NO_DEVICE,
    
    /**
     * 单项控制不支持。
     */
    ERR_CMD_NOT_SUPPORT,
    
    /**
     * uSDK错误
     */
    ERR_USDK;

}
