/*
 * Interprets data for one lock model. Alarm lists set the isAlarm flag inherited from
 * SmartLockBase, attribute lists set the lock status, and the device status follows from the
 * connection state and that flag. Going offline also clears the alarm flag.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.Iterator;
import java.util.List;

public class SmartLock extends SmartLockBase implements SmartLockCommand {
    public SmartLock(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * Scans until an ALARM_NONE entry (exact match): finding one sets false and stops, while each
     * earlier entry with another name sets true. So [X, haier_alarmCancel] ends false, [X, Y] ends
     * true, and a null or empty list keeps the old flag.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            Iterator iterator = alarmData.iterator();
            while (iterator.hasNext()) {
                UpAlarm item = (UpAlarm) iterator.next();
                if (ALARM_NONE.equals(item.name())) {
                    setAlarm(false);
                    return;
                }
                setAlarm(true);
            }
        }
    }

    @Override
    public void disarmCurrentAlarm() {

    }

    /**
     * The name is matched ignoring case. "1" and "2" both count as OPEN, and "0" or any unknown
     * value as CLOSE. A null value for this name throws NullPointerException at the switch.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            Iterator iterator = attributeData.iterator();
            while (iterator.hasNext()) {
                UpAttribute item = (UpAttribute) iterator.next();
                String name = item.name();
                String value = item.value();
                if (FUNC_LOCK_STATUS.equalsIgnoreCase(name)) {
                    switch (value) {
                        case LOCK_STATUS_CLOSE:
                            setLockStatus(LockStatus.CLOSE);
                            break;
                        case LOCK_STATUS_OPEN:
                        case LOCK_STATUS_OPENING:
                            setLockStatus(LockStatus.OPEN);
                            break;
                        default:
                            setLockStatus(LockStatus.CLOSE);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarmOn) {
        isAlarm = alarmOn;
    }

    /**
     * Offline also resets the alarm flag, so on reconnect the status reads RUNNING unless alarm
     * data has set the flag since.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
            setAlarm(false);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }
    }
}
