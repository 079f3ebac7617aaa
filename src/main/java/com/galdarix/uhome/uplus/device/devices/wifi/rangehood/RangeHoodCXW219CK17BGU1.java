/*
 * Drives a second range-hood model through UpLegacyDevice, using named attributes from
 * RangeHoodCXW219CK17BGU1Command with the strings "true" and "false" as values. execPower,
 * execLight and execDelay each send one key with a matching expected-attribute entry through
 * execDeviceOperation, and none of them touches a cached field. Those fields change only in
 * analysisAttributeData, which also stores the raw wind-speed percentage string.
 * analysisDeviceStatus derives an UpDeviceStatus from the connection state and the cached power
 * flag.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.rangehood;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RangeHoodCXW219CK17BGU1 extends UpLegacyDevice implements RangeHoodCXW219CK17BGU1Command {
    private static final String TAG = RangeHoodCXW219CK17BGU1.class.getSimpleName();

    /**
     * The flags start false and windPct starts null until a report with the matching key arrives.
     */
    private boolean powerOn;
    private boolean light;
    private boolean delay;
    /**
     * Kept exactly as reported, with no parsing or range check.
     */
    private String windPct;
    private boolean alarmState;

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public RangeHoodCXW219CK17BGU1 (UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public String getWindPct() {
        return windPct;
    }

    public void setWindPct(String windPct) {
        this.windPct = windPct;
    }

    @Override
    public void queryDeviceAlarms() {
        // TODO 暂时没有告警
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void disarmCurrentAlarm() {
        // TODO 暂时没有告警
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // TODO 暂时没有告警
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // A null list is ignored. A null attribute name throws NullPointerException at the first
        // equals.
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                if (name.equals(KEY_POWER)) {
                    // The comparison is case-sensitive: only the exact string "true" sets the
                    // flag, so "TRUE" or "1" reads as off.
                    setPowerOn(VALUE_ON.equals(value));
                    continue;
                }
                if (name.equals(KEY_LIGHT)) {
                    setLight(VALUE_ON.equals(value));
                    continue;
                }
                if (name.equals(KEY_DELAY)) {
                    setDelay(VALUE_ON.equals(value));
                    continue;
                }
                // Other names, such as windSpeedLevel, are only logged.
                if (name.equals(KEY_SPEED_PCT)) {
                    setWindPct(value);
                    continue;
                }
            }
        }
    }

    public void execPower(boolean power, UpOperationCallback<UpStringResult> uiResultCallback) {
        // Unlike execPower in the other model, powerOn is not set here. The flag, and with it the
        // status from analysisDeviceStatus, changes only when analysisAttributeData receives
        // KEY_POWER.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (power) {
            cmdMap.put(KEY_POWER, VALUE_ON);
            expectAttributeMap.put(KEY_POWER, VALUE_ON);
        } else {
            cmdMap.put(KEY_POWER, VALUE_OFF);
            expectAttributeMap.put(KEY_POWER, VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    public void execLight(boolean light, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (light) {
            // Light uses the same VALUE_ON string as power, which matches the VALUE_ON test in
            // analysisAttributeData.
            cmdMap.put(KEY_LIGHT, VALUE_ON);
            expectAttributeMap.put(KEY_LIGHT, VALUE_ON);
        } else {
            cmdMap.put(KEY_LIGHT, VALUE_OFF);
            expectAttributeMap.put(KEY_LIGHT, VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execDelay(boolean delay, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (delay) {
            cmdMap.put(KEY_DELAY, VALUE_ON);
            expectAttributeMap.put(KEY_DELAY, VALUE_ON);
        } else {
            cmdMap.put(KEY_DELAY, VALUE_OFF);
            expectAttributeMap.put(KEY_DELAY, VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * 返回油烟机告警状态
     */
    public boolean isAlarm() {
        return false;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Priority order: OFFLINE for any connection state other than READY, then ALARM when
        // isAlarm is true, RUNNING when powerOn is set, and otherwise STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPowerOn()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }
}
