/*
 * Callback contract for engine-device reports: onReport receives the device and one of the EVENT_
 * constants below.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

public interface UpEngineDeviceListener {

    int EVENT_STATE_CHANGE = 4128;            // 状态变化

    int EVENT_CONNECTION_CHANGE = 4129;       // 连接状态变化

    int EVENT_ATTRIBUTES_CHANGE = 4130;       // 属性变化

    int EVENT_DEVICE_CAUTION = 4131;          // 设备告警

    int EVENT_OFFLINE_CAUSE_CHANGED = 4132;   // 设备离线原因变化


    /**
     * When sent by UpEngineReporter, type is always one of the five constants above.
     */
    void onReport(UpEngineDevice device, int type);
}
