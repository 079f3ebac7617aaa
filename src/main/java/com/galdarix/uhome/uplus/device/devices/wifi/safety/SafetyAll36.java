/*
 * Models six kinds of security sensor with one class, and picks a command-name set from the cloud
 * type id when the object is built. Attribute reports are matched by name against that set and
 * written into five boolean flags. analysisDeviceStatus then combines the connection status with
 * the alarm flag. execPower and execSecurityControl each send the opposite of the current flag, so
 * they depend on the flags reflecting the latest report. Alarm queries and alarm lists are
 * ignored; the alarm flag follows onOffStatus.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.LinkedHashMap;
import java.util.List;

public class SafetyAll36 extends UpLegacyDevice {
    /**
     * Set from onOffStatus together with isPower, and cleared when the device goes offline.
     */
    private boolean isAlarm;
    private boolean isPower;
    private boolean isSecurityCtrl;
    private boolean isTamperStatus;
    private boolean isBattery;
    /**
     * Chosen by initCommand; every attribute name used for parsing and commands comes from it.
     */
    private SafetyAll36Command command = null;


    public SafetyAll36(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
        String typeId = device.getType().getTypeId();
        initCommand(typeId);
    }

    /**
     * Compares the type id against six fixed ids. If the id matches none of them, command stays
     * null.
     */
    private void initCommand(String typeId) {
        if (TextUtils.equals(typeId, "201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40")) {
            command = new SafetyAll36InfraredProbeCommand();
        } else if (TextUtils.equals(typeId, "201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640")) {
            command = new SafetyAll36EmergencyBtnCommand();
        } else if (TextUtils.equals(typeId, "201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40")) {
            command = new SafetyAll36MagneticCommand();
        } else if (TextUtils.equals(typeId, "201c80c70c50031c1105b97394238d0ec887ac9437272fbf05c426a27346d940")) {
            command = new SafetyAll36AirFeelingCommand();
        } else if (TextUtils.equals(typeId, "201c80c70c50031c1107d45452eead73945be91a4b9d71650b13112ac2163a40")) {
            command = new SafetyAll36AudibleAlarmCommand();
        } else if (TextUtils.equals(typeId, "201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740")) {
            command = new SafetyAll36SmokeSenseCommand();
        }
    }

    /**
     * Offline also clears the alarm flag, so a device that reconnects reports RUNNING until a new
     * onOffStatus "1" arrives.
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
     * Left empty, so device alarm lists do not affect isAlarm.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> devList) {
    }

    /**
     * Each attribute is matched against the names from command. Only the exact value "1" sets a
     * flag to true; "0", null or any other value sets it to false.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeList) {
        if (attributeList != null) {
            for (UpAttribute attr : attributeList) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().info("name = " + name + ", value = " + value);
                // onOffStatus drives two flags. The alarm flag equals the power flag, so power on
                // is reported as an alarm state.
                if (TextUtils.equals(name, command.getOnOffStatus())) {
                    setPower(TextUtils.equals(value, "1") ? true : false);
                    setAlarm(TextUtils.equals(value, "1") ? true : false); //音乐报警器功率和状态同步
                } else if (TextUtils.equals(name, command.getSecurityControl())) {
                    setSecurityCtrl(TextUtils.equals(value, "1") ? true : false);
                } else if (TextUtils.equals(name, command.getTamperStatus())) {
                    setTamperStatus(TextUtils.equals(value, "1") ? true : false);
                } else if (TextUtils.equals(name, command.getBattery())) {
                    setBattery(TextUtils.equals(value, "1") ? true : false);
                }
            }
        }
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean isSecurityCtrl() {
        return isSecurityCtrl;
    }

    public void setSecurityCtrl(boolean securityCtrl) {
        isSecurityCtrl = securityCtrl;
    }

    public boolean isTamperStatus() {
        return isTamperStatus;
    }

    public void setTamperStatus(boolean tamperStatus) {
        isTamperStatus = tamperStatus;
    }

    public boolean isBattery() {
        return isBattery;
    }

    public void setBattery(boolean battery) {
        isBattery = battery;
    }

    /**
     * Toggles power by sending "0" when isPower is true and "1" otherwise, with no result
     * callback.
     */
    public void execPower() {
        LinkedHashMap<String, String> cmdMap;
        cmdMap = new LinkedHashMap<>();
        cmdMap.put(command.getOnOffStatus(), isPower ? "0" : "1");
        execDeviceOperation(null, cmdMap, null);
    }

    /**
     * Toggles arming the same way as execPower; the result is only logged, and the callback casts
     * it to UpStringResult.
     */
    public void execSecurityControl() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(command.getSecurityControl(), isSecurityCtrl ? "0" : "1");
        execDeviceOperation(null, cmdMap, new UpOperationCallback() {
            @Override
            public void invoke(Object o) {
                Log.logger().info("execSecurityControl-result: " + ((UpStringResult) o).toString());
            }
        });
    }
}
