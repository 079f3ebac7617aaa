package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import com.galdarix.uhome.updevice.entity.UpDeviceControlState;

/**
 * 可配置的设备
 *
 */
public interface ConfigurableDeviceDelegate {

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    String deviceId();

    /**
     * 获取设备的核心版型
     *
     * @return 核心版型
     */
    String getModel();

    /**
     * 获取设备的类型
     *
     * @return 设备的类型
     */
    String getType();

    /**
     * 获取UplusID
     *
     * @return uplusID
     */
    String getUplusId();

    /**
     * 获取设备控制状态
     * @return 设备控制状态
     */
    UpDeviceControlState getDeviceControlState();

    /**
     * 获取设备类型代码
     * @return 类型代码
     */
    String getTypeCode();

    /**
     * 获取产品编码
     * @return 产品编码
     */
    String getProductCode();

}
