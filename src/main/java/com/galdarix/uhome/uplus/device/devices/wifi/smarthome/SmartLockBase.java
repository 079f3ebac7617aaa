/*
 * Shared base for the lock models. It holds the alarm flag, which subclasses read and write
 * directly, and a two-valued lock status that their attribute parsers set.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class SmartLockBase extends UpLegacyDevice {
    protected boolean isAlarm;
    public enum LockStatus {
        CLOSE,
        OPEN,

    }

    /**
     * null until a subclass parses a lock attribute.
     */
    private LockStatus lockStatus;

    public LockStatus getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(LockStatus lockStatus) {
        this.lockStatus = lockStatus;
    }


    public SmartLockBase(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);

    }

    public abstract boolean isAlarm();

}
