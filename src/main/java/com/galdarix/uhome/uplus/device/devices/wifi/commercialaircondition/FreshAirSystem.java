/*
 * Keeps a cached model of a fresh-air unit and sends it commands through the inherited device
 * operation API. Alarm and attribute reports come in through the analysis overrides, which turn
 * protocol codes into the power flag, mode, wind speed, PM2.5 level and sensor readings, and
 * analysisDeviceStatus derives one overall status from those cached flags. Query and power
 * commands go to the device itself. Mode and wind-speed changes go to the default sub-device as a
 * full control attribute set: the sub-device's current values merged with the one changed value.
 * The public setters only change local state and send nothing.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.DetailPowerConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新风系统
 */
public class FreshAirSystem extends UpLegacyDevice implements FreshAirSystemCommand, DetailPowerConfig {

    /**
     * 是否有故障
     */
    private boolean alarm;

    /**
     * 是否开机
     */
    private boolean power;

    /**
     * 模式
     */
    private Mode mode = Mode.HEAT;

    /**
     * 风速
     */
    private WindSpeed windSpeed = WindSpeed.HIGH;

    /**
     * pm25等级
     */
    private Pm25Level pm25Level = Pm25Level.NORMAL;

    /**
     * PM2.5
     */
    private int pm25;

    /**
     * CO2
     */
    private int co2;

    /**
     * VOC
     */
    private int voc;

    /**
     * 甲醛
     */
    private int ch2o;

    public FreshAirSystem(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Sends the alarm query code under the QUERY_ALARM group. The callback only logs the result
     * and updates no state here.
     */
    @Override
    public void queryDeviceAlarms() {
        Log.logger().debug("queryDeviceAlarms: {} request alarms.", this.deviceId());
        Map<String, String> cmdMap = new HashMap<>();
        cmdMap.put(KEY_QUERY_ALARM, VALUE_QUERY_ALARM);
        this.execDeviceOperation(
                GroupName.QUERY_ALARM, cmdMap, null,
                (UpStringResult result) -> Log.logger().debug("queryDeviceAlarms: {} result={}", this.deviceId(), result)
        );
    }

    /**
     * Same pattern as the alarm query, but with the attribute query code and group; the reply is
     * only logged.
     */
    @Override
    public void queryDeviceAttributes() {
        Log.logger().debug("queryDeviceAttributes: {} request attributes.", this.deviceId());
        Map<String, String> cmdMap = new HashMap<>();
        cmdMap.put(KEY_QUERY_ATTRS, VALUE_QUERY_ATTRS);
        this.execDeviceOperation(
                GroupName.QUERY_ATTRS, cmdMap, null,
                (UpStringResult result) -> Log.logger().debug("queryDeviceAttributes: {} result={}", this.deviceId(), result)
        );
    }

    /**
     * Sent with a null group name, unlike the two queries; the result is only logged.
     */
    @Override
    public void disarmCurrentAlarm() {
        Log.logger().debug("disarmCurrentAlarm: {}.", this.deviceId());
        Map<String, String> cmdMap = new HashMap<>();
        cmdMap.put(KEY_DISARM_ALARM, VALUE_DISARM_ALARM);
        this.execDeviceOperation(
                null, cmdMap, null,
                (UpStringResult result) -> Log.logger().debug("disarmCurrentAlarm: {} result={}", this.deviceId(), result)
        );
    }

    /**
     * Only the first entry counts: if its name equals ALARM_DISARMED the alarm flag is cleared,
     * and any other name sets it. A null or empty list leaves the flag as it was.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            // Only the first reported alarm decides the alarm state
            Iterator<UpAlarm> iterator = alarmData.iterator();
            if (iterator.hasNext()) {
                UpAlarm item = iterator.next();
                if (item.name().equals(ALARM_DISARMED)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
            }
        }
    }

    /**
     * Walks every attribute and maps known codes onto the cached fields. A later entry for the
     * same key overwrites an earlier one.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute attribute : attributeData) {
                String attributeName = attribute.name();
                String attributeValue = attribute.value();
                if (attributeName.equals(KEY_POWER)) {
                    // Any power value other than VALUE_ON, including unknown codes, counts as off.
                    if (attributeValue.equals(VALUE_ON)) {
                        this.setPower(true);
                    } else {
                        this.setPower(false);
                    }
                } else if (attributeName.equals(KEY_MODE)) {
                    setDeviceMode(attributeValue);
                } else if (attributeName.equals(KEY_PM25_LEVEL)) {
                    setDevicePmLevel(attributeValue);
                } else if (attributeName.equals(KEY_WIND_SPEED)){
                    setDeviceSpeed(attributeValue);
                } else if (attributeName.equals(KEY_PM25)) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, so the
                    // attributes after it in the list are not processed.
                    setPm25(Integer.parseInt(attributeValue));
                } else{
                    // Sensor and other keys go on to analysisOtherAttributeData; unknown keys end
                    // there without effect.
                    analysisOtherAttributeData(attributeName, attributeValue);
                }
            }
        }
    }

    /**
     * Handles the CO2, VOC and formaldehyde readings, which share one encoding. A reported 0 keeps
     * the previous value, and any other number is stored one lower, so 41 becomes 40 and 1 becomes
     * 0.
     */
    private void analysisOtherAttributeData(String attributeName, String attributeValue) {
        if (attributeName.equals(KEY_PM25)) {
            setPm25(Integer.parseInt(attributeValue));
        } else if (attributeName.equals(KEY_CO2)) {
            int value = Integer.parseInt(attributeValue);
            if (value!=0){
                setCo2(value-1);
            }
        } else if (attributeName.equals(KEY_VOC)) {
            int value = Integer.parseInt(attributeValue);
            if (value!=0){
                setVoc(value-1);
            }
        } else if (attributeName.equals(KEY_CH2O)) {
            int value = Integer.parseInt(attributeValue);
            if (value!=0){
                setCh2o(value-1);
            }
        }
    }

    /**
     * Applies only reports whose id matches the default sub-device. Reports for any other
     * sub-device, or any report when there is no sub-device, are logged and dropped. Only power,
     * mode, PM2.5 level and wind speed are read here, not the numeric sensor values.
     */
    @Override
    protected void analysisSubDevAttributeData(String subDevId, List<UpAttribute> attributeData) {
        Log.logger().info("analysisSubDevAttributeData: {}, list={}", subDevId, attributeData);
        final UpSubDev subDev = this.getDefaultSubDev();
        if (subDev == null) {
            return;
        }
        if (TextUtils.equals(subDevId, subDev.getDeviceId())) {
            if (attributeData != null) {
                for (UpAttribute attribute : attributeData) {
                    String attributeName = attribute.name();
                    String attributeValue = attribute.value();
                    if (attributeName.equals(KEY_POWER)) {
                        if (attributeValue.equals(VALUE_ON)) {
                            this.setPower(true);
                        } else {
                            this.setPower(false);
                        }
                    } else if (attributeName.equals(KEY_MODE)) {
                        setDeviceMode(attributeValue);
                    } else if (attributeName.equals(KEY_PM25_LEVEL)) {
                        setDevicePmLevel(attributeValue);
                    } else if (attributeName.equals(KEY_WIND_SPEED)){
                        setDeviceSpeed(attributeValue);
                    }
                }
            }
        }
    }

    /**
     * Checks run in priority order. A connection that is not READY gives OFFLINE whatever the
     * alarm or power state, and after that an alarm outranks power. Example: READY, alarm false
     * and power true gives RUNNING.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (this.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (this.isAlarm()) {
                this.setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                if (this.isPower()) {
                    this.setDeviceStatus(UpDeviceStatus.RUNNING);
                } else {
                    this.setDeviceStatus(UpDeviceStatus.STANDBY);
                }
            }
        }
    }

    /**
     * Any value other than the high or low code falls back to HIGH, including the middle and auto
     * codes from the command interface.
     */
    private void setDeviceSpeed(String attributeName) {
        switch (attributeName) {
            case VALUE_WIND_SPEED_HIGH:
                setWindSpeed(WindSpeed.HIGH);
                break;
            case VALUE_WIND_SPEED_LOW:
                setWindSpeed(WindSpeed.LOW);
                break;
            default:
                setWindSpeed(WindSpeed.HIGH);
                break;
        }
    }

    /**
     * Only the heat and bypass codes are recognised; the auto and wind codes, or anything unknown,
     * become HEAT.
     */
    private void setDeviceMode(String attributeName) {
        switch (attributeName){
            case VALUE_MODE_HEAT:
                setMode(Mode.HEAT);
                break;
            case VALUE_MODE_BYPASS:
                setMode(Mode.BYPASS);
                break;
            default:
                setMode(Mode.HEAT);
                break;
        }
    }

    /**
     * The NORMAL code and any unrecognised value both end in the default branch as NORMAL.
     */
    private void setDevicePmLevel(String attributeName) {
        switch (attributeName){
            case VALUE_PM25_EXCELLENT:
                setPm25Level(Pm25Level.EXCELLENT);
                break;
            case VALUE_PM25_GOOD:
                setPm25Level(Pm25Level.GOOD);
                break;
            case VALUE_PM25_POOR:
                setPm25Level(Pm25Level.POOR);
                break;
            default:
                setPm25Level(Pm25Level.NORMAL);
                break;
        }
    }

    public boolean isAlarm() {
        return alarm;
    }

    public boolean isPower() {
        return power;
    }

    public Mode getMode() {
        return mode;
    }

    public WindSpeed getWindSpeed() {
        return windSpeed;
    }

    public Pm25Level getPm25Level() {
        return pm25Level;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getCo2() {
        return co2;
    }

    public void setCo2(int co2) {
        this.co2 = co2;
    }

    public int getVoc() {
        return voc;
    }

    public void setVoc(int voc) {
        this.voc = voc;
    }

    public int getCh2o() {
        return ch2o;
    }

    public void setCh2o(int ch2o) {
        this.ch2o = ch2o;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setWindSpeed(WindSpeed windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setPm25Level(Pm25Level pm25Level) {
        this.pm25Level = pm25Level;
    }

    /**
     * Sends only the power key under the CONTROL_POWER group to the device itself, with no
     * sub-device id and no caller callback. The cached power flag is not changed here.
     */
    public void changePower(boolean powerState) {
        String value = powerState ? VALUE_ON : VALUE_OFF;

        Map<String, String> attrMap = new LinkedHashMap<>();
        attrMap.put(KEY_POWER, value);

        this.execDeviceOperation(
                GroupName.CONTROL_POWER, attrMap, null,
                (UpStringResult result) -> Log.logger().info("changePower: {}", result)
        );
    }

    /**
     * Mode and wind speed go through executeControlCommand, so they reach the default sub-device
     * with the full control attribute set and report back through the caller's callback.
     */
    public void changeMode(Mode mode,UpOperationCallback<UpStringResult> callback) {
        String value = null;
        switch (mode){
            case HEAT:
                value = VALUE_MODE_HEAT;
                break;
            case BYPASS:
                value = VALUE_MODE_BYPASS;
                break;
            default:
                value = VALUE_MODE_HEAT;
                break;
        }
        executeControlCommand(KEY_MODE, value, callback);
    }

    public void changeWindSpeed(WindSpeed windSpeed,UpOperationCallback<UpStringResult> callback) {
        String value = null;
        switch (windSpeed){
            case HIGH:
                value = VALUE_WIND_SPEED_HIGH;
                break;
            case LOW:
                value = VALUE_WIND_SPEED_LOW;
                break;
            default:
                value = VALUE_WIND_SPEED_HIGH;
                break;
        }
        executeControlCommand(KEY_WIND_SPEED, value, callback);
    }

    /**
     * Drops the request without sending anything when the name or value is null or empty;
     * otherwise wraps the pair in a one-entry map.
     */
    private void executeControlCommand(String name, String value,UpOperationCallback<UpStringResult> callback) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            Map<String, String> commandMap = new HashMap<>();
            commandMap.put(name, value);
            this.executeControlCommand(commandMap,callback);
        }
    }

    /**
     * Nothing is sent without a default sub-device. For example, changeWindSpeed(LOW) sends every
     * control attribute with its current value, except wind speed, which now carries the low code.
     */
    private void executeControlCommand(Map<String, String> commandMap,UpOperationCallback<UpStringResult> callback) {
        if ((commandMap != null) && !commandMap.isEmpty()) {
            final UpSubDev subDev = this.getDefaultSubDev();
            if (subDev == null) {
                return;
            }
            Map<String, String> attributeMap = this.obtainControlAttributeMap();
            // putAll must follow the snapshot so the command's keys win. In the other order, the
            // stored values would overwrite the change.
            attributeMap.putAll(commandMap);

            this.execDeviceOperation(
                    subDev.getDeviceId(), 15, GroupName.CONTROL_ATTRS, attributeMap, null, callback
            );
        }
    }

    /**
     * Builds one entry per CONTROL_ATTRS key, in that array's order, from the default sub-device's
     * current attributes. A missing attribute defaults to the high code for wind speed, the heat
     * code for mode, and VALUE_OFF for every other key.
     */
    private Map<String, String> obtainControlAttributeMap() {
        final UpSubDev subDev = this.getDefaultSubDev();
        if (subDev == null) {
            Log.logger().warn("Cannot find SubDev, parent is '{}'", this.deviceId());
            return null;
        }
        Map<String, String> attrMap = new LinkedHashMap<>();
        for (String attrName : CONTROL_ATTRS) {
            UpAttribute attr = subDev.getAttributeByName(attrName);
            String value = VALUE_OFF;
            if (attr == null) {
                if (TextUtils.equals(attrName,KEY_WIND_SPEED)) {
                    value = VALUE_WIND_SPEED_HIGH;
                } else if (TextUtils.equals(attrName,KEY_MODE)) {
                    value = VALUE_MODE_HEAT;
                }
            } else {
                value = attr.value();
            }
            attrMap.put(attrName, value);
        }
        return attrMap;
    }

    /**
     * Sorts the sub-device list by device id in ascending string order and returns the first
     * entry, so the same sub-device is picked on every call for the same set of ids. An empty list
     * yields null.
     */
    private UpSubDev getDefaultSubDev() {
        List<UpSubDev> subDevList = getSubDevList();
        UpSubDev subDev = null;
        if (!subDevList.isEmpty()) {
            Collections.sort(subDevList, (o1, o2) -> o1.getDeviceId().compareTo(o2.getDeviceId()));
            subDev = subDevList.get(0);
        }
        return subDev;
    }

    @Override
    public boolean isPowerOn() {
        return isPower();
    }

    /**
     * Toggles from the cached power flag. Because changePower leaves that flag unchanged, two
     * calls made before a new report arrives both send the same value.
     */
    @Override
    public void execPower() {
        changePower(!this.power);
    }

    public enum Mode {
        HEAT, //加热
        BYPASS //外循环
    }

    public enum WindSpeed {
        HIGH, //高风
        LOW //低风
    }

    public enum Pm25Level {
        EXCELLENT, //优
        GOOD, //良
        NORMAL, //适中
        POOR //差
    }
}
