/*
 * Full device info, made of the base fields plus extras, with a whole-info update and cloning for
 * a sub-device.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public interface UpDeviceInfo extends UpDeviceBaseInfo,UpDeviceExtras{
    //  更新设备信息
    void updateInfo(UpDeviceInfo info);

    //  基于子设备的基础信息克隆设备信息
    UpDeviceInfo cloneForSubDev(UpDeviceBaseInfo subInfo);
}
