package com.galdarix.uhome.uplus.device.wholescene;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

/**
 * A device on a whole-house card together with whether it is raising an alarm.
 */
public class AlarmDevice {

    private UpLegacyDevice upDevice;

    private boolean alarm;

    public UpLegacyDevice getUpDevice() {
        return upDevice;
    }

    public void setUpDevice(UpLegacyDevice upDevice) {
        this.upDevice = upDevice;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }
}
