/*
 * Models one range hood on top of UpLegacyDevice. It keeps power, light, delay, fan speed and
 * smoke level in local fields. Those fields are filled from attribute lists that the base class
 * hands to analysisAttributeData. Commands go out through execDeviceOperation as maps from
 * attribute code to target value. Each exec method sends one code with its value and passes the
 * same pair as the expected attribute state, reporting through the caller's callback.
 * analysisDeviceStatus derives the device status from the connection state and the powerOn field,
 * so it reflects whatever the last attribute parse stored.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.RangeHoodCXW200C92TGBCommand;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RangeHoodCXW200C92TGB extends UpLegacyDevice implements RangeHoodCXW200C92TGBCommand {
    private final static String TAG = RangeHoodCXW200C92TGB.class.getSimpleName();
    private boolean powerOn;
    private boolean light;
    private boolean delay;
    /**
     * Null until an attribute list carrying code 209004 has been parsed.
     */
    private RangeHoodSpeedEnum speedMode;
    /**
     * Null until code 60900a arrives with one of the four known values; other values never set it.
     */
    private SMOKE_LEVEL smokeLevel;

    /**
     * Constant order differs from the code order: SOFT maps to 309001 and LOW to 309002. Parsing
     * and execSwitchSpeed both use this mapping.
     */
    public enum RangeHoodSpeedEnum {
        WIND_SPEED_OFF, WIND_SPEED_LOW, WIND_SPEED_SOFT, WIND_SPEED_HIGHT
    }

    public enum SMOKE_LEVEL {
        NULL, LOW, MID, HIGH
    }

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

    public SMOKE_LEVEL getSmokeLevel() {
        return smokeLevel;
    }

    public void setSmokeLevel(SMOKE_LEVEL smokeLevel) {
        this.smokeLevel = smokeLevel;
    }

    public RangeHoodCXW200C92TGB(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        // Sends a single entry whose key and value are the same fixed string. The result is only
        // logged, so the fields change later through analysisAttributeData and not here.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        String value = "2000ZZ";
        cmdMap.put(value, value);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData == null) {
            return;
        }
        // Attributes are handled one at a time in list order. Codes not matched below are logged
        // and otherwise ignored, leaving their fields as they were.
        for (UpAttribute attr : attributeData) {
            String name = attr.name();
            String value = attr.value();
            Log.i(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
            // Any unrecognised speed value resets the mode to WIND_SPEED_OFF; for example, a value
            // of 309007 gives OFF.
            if (name.equals("209004")) { //风速
                if (value.equals("309000")) {
                    setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_OFF);
                } else if (value.equals("309001")) {
                    setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_SOFT);
                } else if (value.equals("309002")) {
                    setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_LOW);
                } else if (value.equals("309003")) {
                    setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_HIGHT);
                } else {
                    setSpeedMode(RangeHoodSpeedEnum.WIND_SPEED_OFF);
                }
            } else if (name.equals("209001")) {//开关机 309001开机 309000关机
                // Only the exact value 309001 counts as on; any other value, including null,
                // stores false.
                setPowerOn("309001".equals(value));
            } else if (name.equals("209002")) {//照明 309001开灯 309000关灯
                setLight("309001".equals(value));
            } else if (name.equals("209003")) {//延时 309001开启延时 309000关闭延时
                setDelay("309001".equals(value));
            } else if ("60900a".equals(name)) { //感烟度
                // Unlike the speed branch, an unrecognised value reaches the default case and
                // keeps the previous smoke level.
                switch (value) {
                    case "309000":
                        setSmokeLevel(SMOKE_LEVEL.NULL);
                        break;
                    case "309001":
                        setSmokeLevel(SMOKE_LEVEL.LOW);
                        break;
                    case "309002":
                        setSmokeLevel(SMOKE_LEVEL.MID);
                        break;
                    case "309003":
                        setSmokeLevel(SMOKE_LEVEL.HIGH);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds a one-entry command map for code 209001 and an identical expected map. The powerOn
     * field is not changed here, only by a later attribute parse.
     */
    public void execPower(boolean power, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (power) {
            cmdMap.put("209001", "309001");
            expectAttributeMap.put("209001", "309001");
        } else {
            cmdMap.put("209001", "309000");
            expectAttributeMap.put("209001", "309000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Same pattern as execPower, for code 209002; the light field is left for the next attribute
     * parse to update.
     */
    public void execLight(boolean light, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (light) {
            cmdMap.put("209002", "309001");
            expectAttributeMap.put("209002", "309001");
        } else {
            cmdMap.put("209002", "309000");
            expectAttributeMap.put("209002", "309000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Same pattern for code 209003; the delay field is updated only by a later attribute parse.
     */
    public void execDelay(boolean delay, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (delay) {
            cmdMap.put("209003", "309001");
            expectAttributeMap.put("209003", "309001");
        } else {
            cmdMap.put("209003", "309000");
            expectAttributeMap.put("209003", "309000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Passing false does not select low speed; it turns the fan off through execSwitchSpeed.
     * Passing true selects WIND_SPEED_HIGHT.
     */
    public void execSpeedHigh(boolean speedHeight, UpOperationCallback<UpStringResult> callback) {
        if (!speedHeight) {
            execSwitchSpeed(RangeHoodSpeedEnum.WIND_SPEED_OFF, callback);
        } else {
            execSwitchSpeed(RangeHoodSpeedEnum.WIND_SPEED_HIGHT, callback);
        }
    }

    /**
     * Uses the same speed codes that analysisAttributeData reads, so a confirmed command maps back
     * to the same constant. For example, WIND_SPEED_LOW sends 309002, and parsing 309002 gives LOW
     * again.
     */
    public void execSwitchSpeed(RangeHoodSpeedEnum speedEnum, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String cmdValue;
        String expectValue;
        switch (speedEnum) {
            case WIND_SPEED_OFF:
                cmdValue = "309000";
                expectValue = "309000";
                break;
            case WIND_SPEED_LOW:
                cmdValue = "309002";
                expectValue = "309002";
                break;
            case WIND_SPEED_SOFT:
                cmdValue = "309001";
                expectValue = "309001";
                break;
            case WIND_SPEED_HIGHT:
                cmdValue = "309003";
                expectValue = "309003";
                break;
            // If no case matches, the method returns without sending anything and without invoking
            // the callback.
            default:
                return;
        }
        cmdMap.put("209004", cmdValue);
        expectAttributeMap.put("209004", expectValue);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    private boolean isAlarm() {
        return false;
    }

    @Override
    protected void analysisDeviceStatus() {
        // The checks run in priority order. A connection that is not READY outranks everything,
        // then alarm, then the stored powerOn value decides between RUNNING and STANDBY.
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
