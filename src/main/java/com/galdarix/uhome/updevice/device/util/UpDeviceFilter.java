package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

/**
 * 设备过滤器定义
 *
 * @see UpCompositeDeviceFilter
 * @see UpExclusionDeviceFilter
 * @see UpDeviceIdentifierFilter
 * @see UpConnectionStatusFilter
 */
public interface UpDeviceFilter {

    /**
     * 判断设备是否应该被接收
     *
     * @param device 设备
     * @return true 设备合法, false 设备非法
     */
    boolean accept(UpLegacyDevice device);

}
