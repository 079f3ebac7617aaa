/*
 * Tracks a sleep pillow. Attribute lists update two integer fields, alarm lists update an alarm
 * flag, and the device status is derived from the connection state and that flag. All values are
 * cached and exposed through getters.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.List;

/**
 * 智能睡眠枕头
 */

public class SleepPillow extends UpLegacyDevice implements SleepPillowCommand{

    private static final String TAG = SleepPillow.class.getSimpleName();
    /**
     * 告警信息
     */
    private boolean alarmState;
    /**
     * 人员在哪个床上
     */
    private int location;
    /**
     * 人员的睡眠状态
     */
    private int status;


    public SleepPillow(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Not READY means OFFLINE whatever the alarm flag says; otherwise the last parsed alarm state
     * picks ALARM or RUNNING.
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

    /**
     * Both values go through Integer.parseInt, so a non-numeric or null value throws
     * NumberFormatException, and the remaining pairs are not read. The sleep stage key must match
     * exactly, while the location key is matched ignoring case.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute attribute : attributeData) {
                String key = attribute.name();
                String value = attribute.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + key + " value = " + value);
                if (key.equals(KEY_SLEEP_STAGE_STATUS)) {
                    setStatus(Integer.parseInt(value));
                } else if (key.equalsIgnoreCase(KEY_USER_LOCATION)) {
                    setLocation(Integer.parseInt(value));
                }

            }
        }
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
     * Only the first entry counts, because the loop breaks after it. A name equal to KEY_ALARM,
     * ignoring case, clears the flag; anything else sets it. A null or empty list leaves the flag
     * unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equalsIgnoreCase(KEY_ALARM)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);

                }
                break;
            }
        }
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    public boolean isAlarm() {
        return alarmState;
    }


    /**
     * 0 until a location attribute is parsed, as int fields default to zero; the same holds for
     * the status.
     */
    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
