/*
 * Adapts a uSDKDeviceAlarm to UsdkDeviceAlarmDelegate by forwarding its name, value and timestamp
 * strings unchanged.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAlarmDelegate;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;

public class PackUsdkDeviceAlarm implements UsdkDeviceAlarmDelegate {

    private uSDKDeviceAlarm alarm;

    public PackUsdkDeviceAlarm(uSDKDeviceAlarm alarm) {
        this.alarm = alarm;
    }

    @Override
    public String getName() {
        return alarm.getName();
    }

    @Override
    public String getValue() {
        return alarm.getValue();
    }

    @Override
    public String getTimestamp() {
        return alarm.getTimestamp();
    }
}
