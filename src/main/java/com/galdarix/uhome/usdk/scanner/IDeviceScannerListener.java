package com.galdarix.uhome.usdk.scanner;

import com.galdarix.library.common.logger.uSDKLogger;

/**
 * 设备扫描引擎的回调。
 */
public interface IDeviceScannerListener {

    /**
     * 已找到设备
     * 
     * @param device 找到的设备
     */
    void onDeviceAdd(ConfigurableDevice device);

    /**
     * 设备已更新
     * 
     * @param device 更新的设备
     */
    void onDeviceUpdate(ConfigurableDevice device);

    /**
     * 设备已移除
     * 
     * @param device 移除的设备
     */
    void onDeviceRemove(ConfigurableDevice device);

    /**
     * 调用方应对权限失效进行处理
     *
     * @param permission 失效权限
     */
    default void onPermissionInvalid(Permission permission) {
        // This default only logs, so an implementer that doesn't override it gets no handling of
        // invalid permissions.
        uSDKLogger.d("please implements onPermissionInvalid handle invalid permission!");
    }

    /**
     * BLE设备信号强度变化
     *
     * @param device 设备
     * @param power 信号强度
     */
    default void onBLESignalLevelChanged(ConfigurableDevice device, int power) {
        // Optional to override; the default only writes a debug log.
        uSDKLogger.d("please implements onBLESignalLevelChanged");
    }

    /**
     * Optional like onBLESignalLevelChanged; the default only logs.
     */
    default void onQCBLESignalLevelChanged(ConfigurableDevice device, int power) {
        uSDKLogger.d("please implements onQCBLESignalLevelChanged");
    }
}
