/*
 * An immutable result pairing one UpLegacyDevice with an UpDeviceError. Both are set once in the
 * constructor, only read afterward, and neither is checked for null.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;

/**
 * 单个设备数据传输类
 */
public class DeviceResult extends UplusResult {

    private final UpDeviceError error;
    private final UpLegacyDevice device;

    /**
     * 构造方法
     * @param error 错误
     * @param device 设备实例
     */
    public DeviceResult(UpDeviceError error, UpLegacyDevice device) {
        this.error = error;
        this.device = device;
    }

    public UpDeviceError getError() {
        return error;
    }

    public UpLegacyDevice getDevice() {
        return device;
    }
}
