/*
 * Controls a food-cleaning appliance through the UpLegacyDevice base class and mirrors what it
 * reports. Each exec method turns one boolean into a single attribute write, putting the same key
 * and value into both the command map and the expected-value map passed to execDeviceOperation.
 * Reported attributes are parsed into power, mode and work-time fields, and reported alarms into
 * alarmState. analysisDeviceStatus then combines connection, alarm and power into one status, so
 * its result depends on which attribute and alarm data were parsed before it runs.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.foodcleaning;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodCleanHjc501 extends UpLegacyDevice implements FoodCleanHjc501Command {

    private static final String TAG = FoodCleanHjc501.class.getSimpleName();

    /**
     * The exec methods never write these flags; they change only when analysisAttributeData parses
     * a reported value or a caller uses the public setters, so a sent command shows up here once
     * the device reports it back.
     */
    private boolean isPowerOn;
    private boolean isGrain;
    private boolean isTableware;
    private boolean isFruit;
    private boolean isMeat;
    /**
     * Starts false, so a device whose alarm list was never parsed, or was null or empty, is not
     * treated as alarming.
     */
    private boolean alarmState = false;
    /**
     * Raw reported string, stored unparsed; null until a WORK_TIME attribute arrives.
     */
    private String workTime;

    public FoodCleanHjc501(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    // 开关机
    public void execPower(boolean isPowerOn, UpOperationCallback<UpStringResult> operationCallback) {
        // The command map and the expected map get the same pair, e.g. execPower(false, cb) puts
        // KEY_POWER=VALUE_OFF into both, so the write and the value it is expected to yield always
        // match.
        final LinkedHashMap<String, String> attributeValues = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        if (isPowerOn) {
            attributeValues.put(KEY_POWER, VALUE_ON);
            expectAttributeMap.put(KEY_POWER, VALUE_ON);
        } else {
            attributeValues.put(KEY_POWER, VALUE_OFF);
            expectAttributeMap.put(KEY_POWER, VALUE_OFF);
        }
        execDeviceOperation(null, attributeValues, expectAttributeMap, operationCallback);
    }

    // 谷物模式
    public void execGrain(boolean isGrain, UpOperationCallback<UpStringResult> operationCallback) {
        // Writes only KEY_GRAIN; the other mode keys are not included, so this call sends no value
        // for any other mode.
        final LinkedHashMap<String, String> attributeValues = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        if (isGrain) {
            attributeValues.put(KEY_GRAIN, VALUE_ON);
            expectAttributeMap.put(KEY_GRAIN, VALUE_ON);
        } else {
            attributeValues.put(KEY_GRAIN, VALUE_OFF);
            expectAttributeMap.put(KEY_GRAIN, VALUE_OFF);
        }
        execDeviceOperation(null, attributeValues, expectAttributeMap, operationCallback);
    }

    // 餐具模式
    public void execTableware(boolean isTableware, UpOperationCallback<UpStringResult> operationCallback) {
        // Same pattern with KEY_TABLEWARE: true sends VALUE_ON and false sends VALUE_OFF,
        // identically in both maps.
        final LinkedHashMap<String, String> attributeValues = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        if (isTableware) {
            attributeValues.put(KEY_TABLEWARE, VALUE_ON);
            expectAttributeMap.put(KEY_TABLEWARE, VALUE_ON);
        } else {
            attributeValues.put(KEY_TABLEWARE, VALUE_OFF);
            expectAttributeMap.put(KEY_TABLEWARE, VALUE_OFF);
        }
        execDeviceOperation(null, attributeValues, expectAttributeMap, operationCallback);
    }

    // 果蔬模式
    public void execFruit(boolean isFruit, UpOperationCallback<UpStringResult> operationCallback) {
        final LinkedHashMap<String, String> attributeValues = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        if (isFruit) {
            attributeValues.put(KEY_FRUIT, VALUE_ON);
            expectAttributeMap.put(KEY_FRUIT, VALUE_ON);
        } else {
            attributeValues.put(KEY_FRUIT, VALUE_OFF);
            expectAttributeMap.put(KEY_FRUIT, VALUE_OFF);
        }
        execDeviceOperation(null, attributeValues, expectAttributeMap, operationCallback);
    }

    // 肉类模式
    public void execMeat(boolean isMeat, UpOperationCallback<UpStringResult> operationCallback) {
        final LinkedHashMap<String, String> attributeValues = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        if (isMeat) {
            attributeValues.put(KEY_MEAT, VALUE_ON);
            expectAttributeMap.put(KEY_MEAT, VALUE_ON);
        } else {
            attributeValues.put(KEY_MEAT, VALUE_OFF);
            expectAttributeMap.put(KEY_MEAT, VALUE_OFF);
        }
        execDeviceOperation(null, attributeValues, expectAttributeMap, operationCallback);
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

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null list leaves alarmState as it was; an empty list does the same because the loop
        // body never runs.
        if (alarmData != null) {
            // 只看第一条报警
            for (UpAlarm alarm : alarmData) {
                // Only the first alarm is examined, because the break below ends the loop after
                // one pass; the device is alarming unless that name is exactly ALARM_NO, e.g.
                // [ALARM_NO, anything] gives false while [anything else, ALARM_NO] gives true.
                if (alarm.name().equals(ALARM_NO)) {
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
            for (UpAttribute attribute : attributeData) {
                String attrCode = attribute.name();
                String attrValue = attribute.value();
                // Power is on only when the value is exactly VALUE_ON; the comparison is
                // case-sensitive, so a reported "TRUE" or any other string counts as off.
                if (attrCode.equals(KEY_POWER)) {
                    setPowerOn(VALUE_ON.equals(attrValue));
                }else if(attrCode.equals(WORK_TIME)){
                    setWorkTime(attrValue);
                }
                // Called for every attribute, power and work time included; it changes a field
                // only when the code is one of the four mode keys, so other codes pass through
                // without effect.
                setPropties(attrCode, attrValue);
            }
        }
    }

    /**
     * 设置清洗模式属性
     *
     * @param attrCode  属性名
     * @param attrValue 属性值
     */
    private void setPropties(String attrCode, String attrValue) {
        // VALUE_ON.equals tolerates a null value, which sets the mode to false rather than
        // throwing.
        if (attrCode.equals(KEY_GRAIN)) {
            setGrain(VALUE_ON.equals(attrValue));
        } else if (attrCode.equals(KEY_TABLEWARE)) {
            setTableware(VALUE_ON.equals(attrValue));
        } else if (attrCode.equals(KEY_FRUIT)) {
            setFruit(VALUE_ON.equals(attrValue));
        } else if (attrCode.equals(KEY_MEAT)) {
            setMeat(VALUE_ON.equals(attrValue));
        }
    }

    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean isAlarmSet) {
        this.alarmState = isAlarmSet;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Priority is offline, then alarm, then power: a connected device with an alarm shows
        // ALARM even while powered on, and the mode flags play no part.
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

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public boolean isGrain() {
        return isGrain;
    }

    public void setGrain(boolean grain) {
        isGrain = grain;
    }

    public boolean isTableware() {
        return isTableware;
    }

    public void setTableware(boolean tableware) {
        isTableware = tableware;
    }

    public boolean isFruit() {
        return isFruit;
    }

    public void setFruit(boolean fruit) {
        isFruit = fruit;
    }

    public boolean isMeat() {
        return isMeat;
    }

    public void setMeat(boolean meat) {
        isMeat = meat;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
