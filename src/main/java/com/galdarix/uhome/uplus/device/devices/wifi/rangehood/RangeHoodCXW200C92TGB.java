/*
 * Drives one range-hood model through UpLegacyDevice. Each exec method builds a command map of
 * attribute key to code from RangeHoodCXW200C92TGBCommand, pairs it with an expected-attribute map
 * holding the same entry, and passes both to execDeviceOperation with the caller's callback.
 * Device reports come back through analysisAttributeData, which matches each attribute name
 * against the command keys and updates the cached power, light, delay, speed and smoke fields.
 * analysisDeviceStatus then derives an UpDeviceStatus from the connection state and the cached
 * power flag. Codes repeat across keys, so a value only has meaning together with its key.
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

public class RangeHoodCXW200C92TGB extends UpLegacyDevice implements RangeHoodCXW200C92TGBCommand {
    private static final String TAG = RangeHoodCXW200C92TGB.class.getSimpleName();

    /**
     * A separate type from RangeHood's enum of the same name, so a value of one cannot be passed
     * where the other is expected.
     */
    public enum RangeHoodSpeedEnum{
        WIND_SPEED_OFF,
        WIND_SPEED_LOW,
        WIND_SPEED_SOFT,
        WIND_SPEED_HIGHT
    }
    public enum SmokeLevel {
        NULL,
        LOW,
        MID,
        HIGH
    }
    /**
     * Written by analysisAttributeData from reports, and powerOn also by execPower before its
     * command is sent. speedMode and smokeLevel stay null until a matching attribute arrives.
     */
    private boolean powerOn;
    private boolean light;
    private boolean delay;
    private RangeHoodSpeedEnum speedMode;
    private SmokeLevel smokeLevel;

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

    public RangeHoodSpeedEnum getSpeedMode() {
        return speedMode;
    }

    public void setSpeedMode(RangeHoodSpeedEnum speedMode) {
        this.speedMode = speedMode;
    }

    public SmokeLevel getSmokeLevel() {
        return smokeLevel;
    }

    public void setSmokeLevel(SmokeLevel smokeLevel) {
        this.smokeLevel = smokeLevel;
    }

    public RangeHoodCXW200C92TGB(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    public void queryDeviceAlarms() {
        // TODO 暂时没有告警
    }

    @Override
    public void queryDeviceAttributes() {
        // QUERY_ALL_ATTRIBUTE serves as both key and value. The query carries no
        // expected-attribute map, and its callback only logs the error and data without updating
        // any field.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "queryDeviceAttributes result = "
                        + result.getError() + ":"+result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        // TODO 暂时没有告警
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // TODO 暂时没有告警
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // A null list is ignored. A null attribute name, or a null value for the speed or smoke
        // key, throws NullPointerException.
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = "+value);
                // Each branch ends with continue, so a name matches at most one key. Names
                // matching none of the five keys are only logged.
                if (name.equals(SINGLE_COMMAND_KEY_SPEED)) {
                    analysisAttributeDataSpeed(value);
                    continue;
                }
                if (name.equals(SINGLE_COMMAND_KEY_POWER)) {
                    // Any value other than VALUE_ON counts as off. For example, "309000" sets
                    // false, and so does an unknown code.
                    setPowerOn(VALUE_ON.equals(value));
                    continue;
                }
                if (name.equals(SINGLE_COMMAND_KEY_LIGHT)) {
                    setLight(VALUE_ON.equals(value));
                    continue;
                }
                if (name.equals(SINGLE_COMMAND_KEY_DELAY)) {
                    setDelay(VALUE_ON.equals(value));
                    continue;
                }
                if (BASE_COMMAND_SMOKE_KEY.equals(name)) {
                    analysisAttributeDataNoSmoke(value);
                }
            }
        }
    }

    private void analysisAttributeDataSpeed(String value) {
        // Matches by constant, not enum order. SOFT is "309001" and LOW is "309002", although LOW
        // comes before SOFT in the enum. An unrecognised value such as "309007" falls back to
        // WIND_SPEED_OFF.
        if (value.equals(VALUE_WIND_SPEED_OFF)) {
            setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_OFF);
        } else if (value.equals(VALUE_WIND_SPEED_SOFT)) {
            setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_SOFT);
        } else if (value.equals(VALUE_WIND_SPEED_LOW)) {
            setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_LOW);
        } else if (value.equals(VALUE_WIND_SPEED_HIGHT)) {
            setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_HIGHT);
        } else {
            setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_OFF);
        }
    }

    private void analysisAttributeDataNoSmoke(String value) {
        // A null value makes the string switch throw NullPointerException. A code matching no case
        // leaves smokeLevel as it was, unlike the speed parser, which falls back to OFF.
        switch (value) {
            case VALUE_NO_SMOKE:
                setSmokeLevel(SmokeLevel.NULL);
                break;
            case VALUE_LOW_SMOKE:
                setSmokeLevel(SmokeLevel.LOW);
                break;
            case VALUE_MID_SMOKE:
                setSmokeLevel(SmokeLevel.MID);
                break;
            case VALUE_HIGH_SMOKE:
                setSmokeLevel(SmokeLevel.HIGH);
                break;
        }
    }

    public void execPower(boolean power, UpOperationCallback<UpStringResult> uiResultCallback) {
        // The cached flag changes at once, before the device answers and even if the command
        // fails. The other exec methods leave their fields for analysisAttributeData to update.
        setPowerOn(power);
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (power) {
            cmdMap.put(SINGLE_COMMAND_KEY_POWER, VALUE_ON);
            expectAttributeMap.put(SINGLE_COMMAND_KEY_POWER, VALUE_ON);
        } else {
            cmdMap.put(SINGLE_COMMAND_KEY_POWER, VALUE_OFF);
            expectAttributeMap.put(SINGLE_COMMAND_KEY_POWER, VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    public void execLight(boolean light, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (light) {
            // VALUE_LIGHT_ON holds the same code as VALUE_ON, so the VALUE_ON test in
            // analysisAttributeData reads this state back as on.
            cmdMap.put(SINGLE_COMMAND_KEY_LIGHT, VALUE_LIGHT_ON);
            expectAttributeMap.put(SINGLE_COMMAND_KEY_LIGHT, VALUE_LIGHT_ON);
        } else {
            cmdMap.put(SINGLE_COMMAND_KEY_LIGHT, VALUE_OFF);
            expectAttributeMap.put(SINGLE_COMMAND_KEY_LIGHT, VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execDelay(boolean delay, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (delay) {
            // VALUE_DELAY_ON also equals VALUE_ON, which keeps the reported delay state consistent
            // with the on test used when parsing.
            cmdMap.put(SINGLE_COMMAND_KEY_DELAY, VALUE_DELAY_ON);
            expectAttributeMap.put(SINGLE_COMMAND_KEY_DELAY, VALUE_DELAY_ON);
        } else {
            cmdMap.put(SINGLE_COMMAND_KEY_DELAY, VALUE_OFF);
            expectAttributeMap.put(SINGLE_COMMAND_KEY_DELAY, VALUE_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execSpeedHigh(boolean speedHeight, UpOperationCallback<UpStringResult> callback) {
        // Only two outcomes: false sends WIND_SPEED_OFF and true sends WIND_SPEED_HIGHT. The LOW
        // and SOFT steps need execSwitchSpeed.
        if (!speedHeight) {
            execSwitchSpeed(RangeHoodSpeedEnum.WIND_SPEED_OFF, callback);
        } else {
            execSwitchSpeed(RangeHoodSpeedEnum.WIND_SPEED_HIGHT, callback);
        }
    }

    public void execSwitchSpeed(RangeHoodSpeedEnum speedEnum, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String cmdValue = "";
        String expectValue = "";
        // A null speedEnum throws NullPointerException here, before anything is sent. The command
        // and expected values always match; for example, WIND_SPEED_LOW sends and expects
        // VALUE_WIND_SPEED_LOW.
        switch (speedEnum) {
            case WIND_SPEED_OFF:
                cmdValue = VALUE_WIND_SPEED_OFF;
                expectValue = VALUE_WIND_SPEED_OFF;
                break;
            case WIND_SPEED_LOW:
                cmdValue = VALUE_WIND_SPEED_LOW;
                expectValue = VALUE_WIND_SPEED_LOW;
                break;
            case WIND_SPEED_SOFT:
                cmdValue = VALUE_WIND_SPEED_SOFT;
                expectValue = VALUE_WIND_SPEED_SOFT;
                break;
            case WIND_SPEED_HIGHT:
                cmdValue = VALUE_WIND_SPEED_HIGHT;
                expectValue = VALUE_WIND_SPEED_HIGHT;
                break;
            default:
                return;
        }
        cmdMap.put(SINGLE_COMMAND_KEY_SPEED, cmdValue);
        expectAttributeMap.put(SINGLE_COMMAND_KEY_SPEED, expectValue);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * 返回厨电油烟机告警状态
     */
    public boolean isAlarm() {
        // TODO 暂时没有告警
        return false;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Checked in priority order. A connection other than READY gives OFFLINE regardless of the
        // power flag. Otherwise the result is ALARM when isAlarm is true, RUNNING when powerOn is
        // set, and STANDBY in any other case.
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
