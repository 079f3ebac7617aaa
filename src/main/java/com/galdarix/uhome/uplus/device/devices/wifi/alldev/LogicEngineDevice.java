/*
 * Wraps a logic-engine entry as an UpLegacyDevice whose status is set only from outside, through
 * changeDeviceStatus, which hands the value straight to setDeviceStatus. Every analysis and query
 * hook is empty, so reported attributes and alarms change nothing and the status keeps the value
 * it was last given.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.alldev;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.List;

/**
 * 逻辑引擎设备
 */

public class LogicEngineDevice extends UpLegacyDevice {

    public LogicEngineDevice(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }


    /**
     * 改变设备状态
     *
     * @param deviceStatus
     */
    public void changeDeviceStatus(UpDeviceStatus deviceStatus) {
        //改变设备状态
        setDeviceStatus(deviceStatus);
    }


    @Override
    protected void analysisAttributeData(List<UpAttribute> attrList) {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmList) {

    }

    /**
     * Because this is empty, status parsing never overwrites a value set through
     * changeDeviceStatus.
     */
    @Override
    protected void analysisDeviceStatus() {

    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }


}
