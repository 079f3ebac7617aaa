/*
 * Alarm type of this API layer, copied from a DeviceAlarm: its name, value and unique id, followed
 * by its timestamp.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.DeviceAlarm;

/**
 * 设备告警
 */
public class uSDKDeviceAlarm extends DeviceAlarm{

    public uSDKDeviceAlarm(DeviceAlarm alarm) {
        super(alarm.getName(), alarm.getValue(), alarm.getUniqueId());
        setTimestamp(alarm.getTimestamp());
    }
}
