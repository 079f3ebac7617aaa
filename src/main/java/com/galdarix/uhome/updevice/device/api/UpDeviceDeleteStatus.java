/*
 * Two switch states, on and off, for deleting a device.
 */
package com.galdarix.uhome.updevice.device.api;

public enum UpDeviceDeleteStatus {
    /**
     * 删除设备的开关状态
     */
    DELETE_STATUS_ON, //开
    DELETE_STATUS_OFF //关
}
