package com.galdarix.uhome.updevice.device.compat.api;

import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.List;

/**
 * Deprecated. It is registered and removed through subscribeSubDevChange and
 * unsubscribeSubDevChange. Every method receives the parent device first.
 */
@Deprecated
public interface UpSubDevChangeCallback {
    /**
     * 子设备属性或状态变化时的回调通知。
     *
     * @param parentDevice 当前设备
     * @param subDevice    改变属性的子设备
     */
    void onSubDevChange(UpDevice parentDevice, UpDevice subDevice);

    /**
     * 子设备列表变化时的回调通知。
     *
     * @param parentDevice   当前设备
     * @param userSubDevices 存在的子设备列表
     */
    void onSubDevListChange(UpDevice parentDevice, List<UpDevice> userSubDevices);

    /**
     * 当有子设备报警时的回调通知。
     *
     * @param parentDevice 当前设备
     * @param subDevice    报警子设备
     */
    void onSubDevAlarm(UpDevice parentDevice, UpDevice subDevice);
}
