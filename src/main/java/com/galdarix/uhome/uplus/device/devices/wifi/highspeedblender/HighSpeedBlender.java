/*
 * Models a fourth-generation food processor on top of UpLegacyDevice and tracks only whether an
 * alarm is active. When analysisAlarmData receives an alarm list, it sets the alarm flag.
 * analysisDeviceStatus then turns the connection state and that flag into OFFLINE, ALARM or
 * RUNNING. The query, attribute and disarm overrides are empty, so this class reads no attributes
 * and sends no commands.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.List;

/**
 * 4代智能食品加工机设备
 */
public class HighSpeedBlender extends UpLegacyDevice implements HighSpeedBlenderCommand {
    private static final String TAG = HighSpeedBlender.class.getSimpleName();
    //是否在线
    public boolean isOnline;
    //是否有告警
    private boolean isAlarm;

    public HighSpeedBlender(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves the flag unchanged. Otherwise only the first entry counts:
        // the name alarmCancel clears the flag, and any other name sets it. The break stops later
        // entries from changing the result.
        if (alarmData != null) {
            // 只看第一条告警
            for (UpAlarm upAlarm : alarmData) {
                if (upAlarm.name().equals(ALARM_CANCEL)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {

    }

    @Override
    public void disarmCurrentAlarm() {
    }

    @Override
    protected void analysisDeviceStatus() {
        // Connection state is checked first, so a device that is not READY reports OFFLINE even
        // while an alarm is set. Only a ready device without an alarm reports RUNNING.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

}
