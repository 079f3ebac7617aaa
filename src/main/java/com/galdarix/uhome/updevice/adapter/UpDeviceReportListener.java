/*
 * Per-device callbacks for connection changes, sub-device list changes, base info changes,
 * attribute updates and cautions. Each call names the device first, then passes the new state or
 * list.
 */
package com.galdarix.uhome.updevice.adapter;

import java.util.List;

public interface UpDeviceReportListener {
    /**
     * 报告设备连接状态变化
     */
    void onConnectionChange(UpDeviceBaseInfo deviceInfo, UpDeviceConnection newState, int code);

    /**
     * 报告子类型（介质）设备列表发生变更
     */
    void onSubDevListChange(UpDeviceBaseInfo deviceInfo, List<UpDeviceBaseInfo> deviceInfoList);

    /**
     * 报告设备基本信息变化
     */
    void onDeviceInfoChange(UpDeviceBaseInfo deviceInfo);

    /**
     * 报告设备状态变化
     */
    void onAttributesChange(UpDeviceBaseInfo deviceInfo, List<UpOriginalAttribute> attributeList);

    /**
     * 报告设备警告变化
     */
    void onDeviceCaution(UpDeviceBaseInfo deviceInfo, List<UpOriginalCaution> cautionList);

}
