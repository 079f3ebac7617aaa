package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 可配置的设备列表监听接口
 * 可配置设备变化的通知,其中包括设备的添加、删除、更新
 *
 */
public interface UpDeviceScannerListener {

    /**
     * 设备更新
     *
     * @param device 设备
     */
    void onDeviceUpdate(ConfigurableDeviceDelegate device);

    /**
     * 设备添加
     *
     * @param device 设备
     */
    void onDeviceAdd(ConfigurableDeviceDelegate device);

    /**
     * 设备移除
     *
     * @param device 设备
     */
    void onDeviceRemove(ConfigurableDeviceDelegate device);
}
