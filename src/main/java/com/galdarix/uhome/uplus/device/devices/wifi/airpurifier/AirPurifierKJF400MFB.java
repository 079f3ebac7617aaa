/*
 * Models a second air purifier whose protocol uses six-character codes for both attribute names
 * and values, so every command and report goes through the constants of
 * AirPurifierKJF400MFBCommand. The power, mode and speed commands each put one code pair into a
 * command map, and the same pair into the expected-attribute map, for execDeviceOperation. Mode
 * and speed are chosen through the nested enums. In the other direction, analysisAttributeData
 * turns reported code pairs back into booleans, enums and raw strings, and analysisAlarmData sets
 * alarmState. analysisDeviceStatus then combines connection, alarm and power into one status.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.airpurifier;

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

public class AirPurifierKJF400MFB extends UpLegacyDevice implements AirPurifierKJF400MFBCommand {

    private static final String TAG = AirPurifierKJF400MFB.class.getSimpleName();

    /**
     * Defaults before any report are MODE_NONE and SPEED_AUTO, so these two getters never return
     * null.
     */
    private ModeEnum mode = ModeEnum.MODE_NONE;
    private SpeedEnum speedEnum = SpeedEnum.SPEED_AUTO;
    private boolean isPowerOn;
    private boolean isSleep;
    private boolean isLock;

    /**
     * Sensor readings kept as the reported strings; they stay null until a report names their key.
     */
    private String pm2dot5;
    private String temperature;
    private String humidity;
    private String voc;
    private String co2;


    private boolean alarmState = false;

    public AirPurifierKJF400MFB(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Power on and off use different keys, 221001 and 221002, each sent with its own code as the
     * value; turning off is not the power-on key with another value.
     */
    public void execPower(boolean isOn, UpOperationCallback<UpStringResult> callback) {

        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();

        if (isOn) {
            cmdMap.put(KEY_POWER_ON, VALUE_POWER_ON);
            expectAttributeMap.put(KEY_POWER_ON, VALUE_POWER_ON);
        } else {
            cmdMap.put(KEY_POWER_OFF, VALUE_POWER_OFF);
            expectAttributeMap.put(KEY_POWER_OFF, VALUE_POWER_OFF);
        }
        this.execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execMod(ModeEnum modeEnum, UpOperationCallback<UpStringResult> callback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();

        // Maps each ModeEnum to its code under key 221003; for example, MODE_FAST sends {221003:
        // 321009}. Every constant of ModeEnum has its own case, so the default branch, which would
        // leave both maps empty, is not reached by them.
        switch (modeEnum) {
            case MODE_AUTO:
                cmdMap.put(KEY_CMD_MODE, VALUE_MODE_AUTO);
                expectAttributeMap.put(KEY_CMD_MODE, VALUE_MODE_AUTO);
                break;
            case MODE_FAST:
                cmdMap.put(KEY_CMD_MODE, VALUE_MODE_FAST);
                expectAttributeMap.put(KEY_CMD_MODE, VALUE_MODE_FAST);
                break;
            case MODE_SLEEP:
                cmdMap.put(KEY_CMD_MODE, VALUE_MODE_SLEEP);
                expectAttributeMap.put(KEY_CMD_MODE, VALUE_MODE_SLEEP);
                break;
            case MODE_NONE:
                cmdMap.put(KEY_CMD_MODE, VALUE_MODE_NONE);
                expectAttributeMap.put(KEY_CMD_MODE, VALUE_MODE_NONE);
                break;
            default:
                break;
        }

        this.execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execSpeed(SpeedEnum speedEnum, UpOperationCallback<UpStringResult> callback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();

        // Same pattern for speed under key 221004. Speed codes overlap with mode codes: SPEED_HIGH
        // is 321000, the same string as VALUE_MODE_NONE, so only the key tells them apart.
        switch (speedEnum) {
            case SPEED_AUTO:
                cmdMap.put(KEY_CMD_SPEED, VALUE_SPEED_AUTO);
                expectAttributeMap.put(KEY_CMD_SPEED, VALUE_SPEED_AUTO);
                break;
            case SPEED_HIGH:
                cmdMap.put(KEY_CMD_SPEED, VALUE_SPEED_HIGH);
                expectAttributeMap.put(KEY_CMD_SPEED, VALUE_SPEED_HIGH);
                break;
            case SPEED_MID:
                cmdMap.put(KEY_CMD_SPEED, VALUE_SPEED_MID);
                expectAttributeMap.put(KEY_CMD_SPEED, VALUE_SPEED_MID);
                break;
            case SPEED_SLOW:
                cmdMap.put(KEY_CMD_SPEED, VALUE_SPEED_SLOW);
                expectAttributeMap.put(KEY_CMD_SPEED, VALUE_SPEED_SLOW);
                break;
            default:
                break;
        }
        this.execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The query code 2000ZZ is sent as both key and value with no expected attributes; the
        // callback only logs the error and data.
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);    //查询所有属性
        this.execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + upStringResult.getError() +
                        ":" + upStringResult.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Sends 2000ZX the same way; alarmState is left as it is here.
        cmdMap.put(ALARM_DISMISS, ALARM_DISMISS);    //停止当前的警报
        this.execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + upStringResult.getError() +
                        ":" + upStringResult.getData());
            }
        });
    }

    /**
     * 解析设备告警数据
     *
     * @param alarmData
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Looks only at the first alarm, because the loop breaks after one pass: name 521000
        // clears alarmState and anything else sets it. A null or empty list changes nothing.
        if (alarmData != null) {
            for (UpAlarm up : alarmData) {
                if (up.name().equals(ALARM_NO)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute u : attributeData) {
                String key = u.name();
                String value = u.value();
                // Power needs key and value to match. Key 221001 with value 221001 sets power on,
                // and key 221002 with value 221002 sets it off. Any other value under either key
                // leaves isPowerOn unchanged.
                if (key.equals(KEY_POWER_ON)) {
                    if (value.equals(VALUE_POWER_ON)) {
                        setPowerOn(true);
                    }
                } else if (key.equals(KEY_POWER_OFF)) {
                    if (value.equals(VALUE_POWER_OFF)) {
                        setPowerOn(false);
                    }
                } else if (key.equals(KEY_CMD_CHILD_LOCK)) {
                    // Lock value 321001 means locked and 321000 unlocked; other values leave
                    // isLock as it was. The same strings mean other things under the mode and
                    // speed keys, which is why the key is matched first.
                    if (value.equals(VALUE_CHILD_LOCK_ON)) {
                        setLock(true);
                    } else if (value.equals(VALUE_CHILD_LOCK_OFF)) {
                        setLock(false);
                    }
                }
                // Every pair also passes through the three helpers, and each helper ignores keys
                // it does not handle.
                setDeviceMode(key, value);
                setPropties(key, value);
                setSpeed(key, value);
            }
        }
    }

    private void setPropties(String key, String value) {
        if (key.equals(KEY_PM25)) {
            setPm2dot5(value);
        } else if (key.equals(KEY_HUMIDITY)) {
            setHumidity(value);
        } else if (key.equals(KEY_TEMPERATURE)) {
            setTemperature(value);
        } else if (key.equals(KEY_VOC)) {
            setVoc(value);
        } else if (key.equals(KEY_CO2)) {
            setCo2(value);
        }
    }

    private void setSpeed(String key, String value) {
        // Unknown speed codes leave speedEnum at its last value; for example, 321003 under 221004
        // changes nothing.
        if (key.equals(KEY_CMD_SPEED)) {
            if (value.equals(VALUE_SPEED_AUTO)) {
                setSpeedEnum(SpeedEnum.SPEED_AUTO);
            } else if (value.equals(VALUE_SPEED_HIGH)) {
                setSpeedEnum(SpeedEnum.SPEED_HIGH);
            } else if (value.equals(VALUE_SPEED_MID)) {
                setSpeedEnum(SpeedEnum.SPEED_MID);
            } else if (value.equals(VALUE_SPEED_SLOW)) {
                setSpeedEnum(SpeedEnum.SPEED_SLOW);
            }
        }
    }

    private void setDeviceMode(String key, String value) {
        if (key.equals(KEY_CMD_MODE)) {
            // modeStr takes the raw code before the enum match, so it is updated even for an
            // unknown code while mode keeps its previous value. For example, 321005 sets modeStr
            // to 321005 and leaves mode untouched.
            setModeStr(value);
            if (value.equals(VALUE_MODE_NONE)) {
                setMode(ModeEnum.MODE_NONE);
            } else if (value.equals(VALUE_MODE_AUTO)) {
                setMode(ModeEnum.MODE_AUTO);
            } else if (value.equals(VALUE_MODE_SLEEP)) {
                setMode(ModeEnum.MODE_SLEEP);
            } else if (value.equals(VALUE_MODE_FAST)) {
                setMode(ModeEnum.MODE_FAST);
            }
        }
    }

    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarmState) {
        this.alarmState = alarmState;
    }


    /**
     * Priority order: a connection other than READY gives OFFLINE, then alarm, then power; READY
     * with no alarm and power off gives STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {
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

    /**
     * Each constant maps to exactly one code in both execMod and setDeviceMode, so a mode sent and
     * then reported back returns as the same constant.
     */
    public enum ModeEnum {
        MODE_AUTO, MODE_FAST, MODE_SLEEP, MODE_NONE
    }

    /**
     * As with modes, each constant has one code in execSpeed and is recovered from the same code
     * in setSpeed.
     */
    public enum SpeedEnum {
        SPEED_AUTO, SPEED_HIGH, SPEED_MID, SPEED_SLOW
    }

    public SpeedEnum getSpeedEnum() {
        return speedEnum;
    }

    public void setSpeedEnum(SpeedEnum speedEnum) {
        this.speedEnum = speedEnum;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public boolean isSleep() {
        return isSleep;
    }

    public void setSleep(boolean sleep) {
        isSleep = sleep;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public String getPm2dot5() {
        return pm2dot5;
    }

    public void setPm2dot5(String pm2dot5) {
        this.pm2dot5 = pm2dot5;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getVoc() {
        return voc;
    }

    public void setVoc(String voc) {
        this.voc = voc;
    }

    public String getCo2() {
        return co2;
    }

    public void setCo2(String co2) {
        this.co2 = co2;
    }

    /**
     * Raw mode code last reported under 221003, including codes that have no ModeEnum match.
     */
    private String modeStr;

    public String getModeStr() {
        return modeStr;
    }

    public void setModeStr(String modeStr) {
        this.modeStr = modeStr;
    }
}
