package com.galdarix.uhome.usdk.scanner;

/**
 * DeviceScannerV2Impl posts each call through UIPoster, one task per listener, and passes itself
 * as scanner. All four methods are abstract.
 */
public interface IDeviceScannerListenerV2
{
    /**
     * 发现一个设备
     *
     * @param scanner 扫描器
     * @param device 设备
     */
    void onDeviceAdd(DeviceScannerV2 scanner, ConfigurableDevice device);

    /**
     * 更新一个设备
     *
     * @param scanner 扫描器
     * @param device 设备
     */
    void onDeviceUpdate(DeviceScannerV2 scanner, ConfigurableDevice device);

    /**
     * 丢失一个设备
     *
     * @param scanner 扫描器
     * @param device 设备
     */
    void onDeviceRemove(DeviceScannerV2 scanner, ConfigurableDevice device);
    
    /**
     * 权限无效
     *
     * @param scanner 扫描器
     * @param permission 无效的权限
     */
    void didPermissionInvalid(DeviceScannerV2 scanner, Permission permission);
}
