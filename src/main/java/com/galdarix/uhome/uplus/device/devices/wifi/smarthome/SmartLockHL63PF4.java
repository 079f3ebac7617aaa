/*
 * Interprets data for a second lock model using the same SmartLockBase state. The alarm flag comes
 * from the first alarm entry, the lock status from a true/false attribute, and the device status
 * from the connection state plus that flag.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.List;

public class SmartLockHL63PF4 extends SmartLockBase implements SmartLockHL63PF4Command{
    public static final String TAG = SmartLockHL63PF4.class.getSimpleName();
    public SmartLockHL63PF4(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    /**
     * Only the first entry is examined, since the loop breaks after one pass. An ALARM_NONE name,
     * ignoring case, clears the flag and any other name sets it. Unlike SmartLock, a cancel entry
     * later in the list is not seen; a null or empty list leaves the flag unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equalsIgnoreCase(ALARM_NONE)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);

                }
                break;
            }
        }
    }

    /**
     * "true" opens the lock, and "false" or any other value closes it; this model has no separate
     * opening value. Each pair is logged before matching, and a null value for the lock key throws
     * at the switch.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute attribute : attributeData) {
                String key = attribute.name();
                String value = attribute.value();
                Log.logger().info(TAG, key + ":" + value);
                if (FUNC_LOCK_STATUS.equalsIgnoreCase(key)) {
                    switch (value) {
                        case LOCK_STATUS_CLOSE:
                            setLockStatus(LockStatus.CLOSE);
                            break;
                        case LOCK_STATUS_OPEN:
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

    /**
     * Unlike SmartLock, going offline keeps the alarm flag, so the status can show ALARM as soon
     * as the connection is READY again.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }
    public void setAlarm(boolean alarmOn) {
        isAlarm = alarmOn;
    }
}
