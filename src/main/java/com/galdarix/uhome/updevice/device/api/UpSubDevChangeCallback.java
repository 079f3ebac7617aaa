package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;

import java.util.List;

/**
 * 子设备的基本操作的相关回调（包括列表变更、状态变更和报警通知）
 */
public interface UpSubDevChangeCallback {

    /**
     * 子设备列表变更的通知
     * @param gateway 网关
     * @param subDevice 列表
     */
    void onSubDevListChange(UpLegacyDevice gateway, List<UpSubDev> subDevice);

    /**
     * 子设备的状态变更的通知（连接状态变更及数据变更）
     * @param gateway 网关
     * @param subDev 设备
     */
    void onSubDevChange(UpLegacyDevice gateway, UpSubDev subDev);

    /**
     * 子设备的报警通知
     * @param gateway 网关
     * @param subDev 设备
     */
    void onSubDevAlarm(UpLegacyDevice gateway, UpSubDev subDev);
}
