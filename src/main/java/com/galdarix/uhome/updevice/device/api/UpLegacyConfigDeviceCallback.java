package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;

/**
 * 配网回调接口 of the older device center (device.UpDeviceCenter), whose devices are
 * UpLegacyDevice; UpConfigDeviceCallback is the same callback for the current UpDevice.
 */
public interface UpLegacyConfigDeviceCallback extends UpOperationCallback<UpStringResult> {

    /**
     * 找到设备时的回调
     * @param device 找到的设备
     * @return true: 配置该设备; false: 不配置设备
     */
    boolean onFound(UpLegacyDevice device);
}
