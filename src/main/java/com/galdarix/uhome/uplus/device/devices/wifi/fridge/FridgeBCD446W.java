/*
 * Adapts another fridge model to the Fridge base using named attributes and commands taken from
 * FridgeBCD446WCommand. Reported attributes update real temperatures, target levels and four
 * boolean modes, and target levels are translated between device strings and degrees through
 * parallel arrays from that interface. execFrezzTemperature and execRefrigerationTemperature run
 * the same translation in reverse, sending only values found in those arrays. analysisAlarmData
 * sets alarmState, which analysisDeviceStatus reads to choose OFFLINE, ALARM or STANDBY.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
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

public class FridgeBCD446W extends Fridge implements FridgeBCD446WCommand {

    /**
     * Log tag used by the attribute parser.
     */
    private static final String TAG = "FridgeBCD446W";

    private boolean alarmState = false;

    public FridgeBCD446W(UpCloudDevice cloudDevice, UpDeviceToolkit toolkit) {
        super(cloudDevice, toolkit);
    }


    @Override
    public void queryDeviceAttributes() {
        // Sends the query-all command as both key and value, with no expected-values map and no
        // callback.
        LinkedHashMap<String, String> attrMap = new LinkedHashMap<>();
        attrMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, attrMap, null, null);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        // The dismiss command is the same string as NO_ALARM, the value analysisAlarmData treats
        // as the no-alarm state.
        controlData.put(DISMISS_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, controlData, null, null);
    }


    /**
     * 分析设备故障数据
     *
     * @param alarms 上报的设备故障数据
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
        // A null or empty list leaves alarmState unchanged. Otherwise only the first alarm is
        // compared with NO_ALARM, ignoring case.
        if (alarms != null) {
            for (UpAlarm alarm : alarms) {
                if (alarm.name().equalsIgnoreCase(NO_ALARM)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                return;
            }
        }
    }

    /**
     * 分析设备属性数据
     *
     * @param attributes 上报的设备属性
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        if (attributes != null) {
            for (UpAttribute upAttribute : attributes) {
                String name = upAttribute.name();
                String value = upAttribute.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);

                // Real temperatures are plain integers matched by exact name. Anything else is
                // logged and skipped. Target levels below match their names ignoring case.
                if (name.equals(ATTR_COOLING_REAL_TEMP)) {
                    try {
                        setDisplayRefrigeratorTemperature(Integer.valueOf(value));
                    } catch (NumberFormatException e) {
                        Log.logger().info(TAG, "invalid value for " + name + ": " + value);
                    }
                } else if (name.equals(ATTR_FREEZING_REAL_TEMP)) {
                    try {
                        setDisplayFreezerTemperature(Integer.valueOf(value));
                    } catch (NumberFormatException e) {
                        Log.logger().info(TAG, "invalid value for " + name + ": " + value);
                    }
                } else if (name.equalsIgnoreCase(ATTR_REFRIGERATOR_TEMPERATURE)) {
                    // Translates a level string into degrees, e.g. "2" becomes 1; an unlisted
                    // string becomes -99.
                    setRefrigeratorTemperature(getRefrigeratorTemperature(value));
                } else if (name.equalsIgnoreCase(ATTR_FREEZER_TEMPERATURE)) {
                    // Freezer levels run in reverse, e.g. "6" becomes -24 and "15" becomes -15; an
                    // unlisted string becomes -99.
                    setFreezerTemperature(getFreezerTemperature(value));
                }
                // Runs for every attribute after the temperature checks; its names never overlap
                // those above, so an attribute updates at most one value.
                sysncDeviceMode(name, value);
            }
        }
    }

    /**
     * Names match ignoring case, but the value must equal "true" exactly: "false", "TRUE" or any
     * other string turns the mode off.
     */
    private void sysncDeviceMode(String name, String value) {
        if (name.equalsIgnoreCase(ATTR_QUICKFREEZE)) {
            setQuickFreeze(value.equals(VALUE_ON));
        } else if (name.equalsIgnoreCase(ATTR_QUICKCOOLING)) {
            setQuickCooling(value.equals(VALUE_ON));
        } else if (name.equalsIgnoreCase(ATTR_AI)) {
            setArtificialIntelligence(value.equals(VALUE_ON));
        } else if (name.equalsIgnoreCase(ATTR_HOLIDAY)) {
            setHoliday(value.equals(VALUE_ON));
        }
    }

    /**
     * Returns -999 for a null or empty value; any other non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private int getIntValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return -999;
        }
        return Integer.parseInt(value);

    }


    /**
     * 获取 冷藏 具体温度
     */
    public int getRefrigeratorTemperature(String value) {
        // Linear search over the parallel arrays, taking the degree at the matching index; a null
        // value throws NullPointerException at equals.
        int ret = -99;
        for (int i = 0; i < REFRIGERATOR_TEMPS_STRING.length; i++) {
            if (value.equals(REFRIGERATOR_TEMPS_STRING[i])) {
                ret = REFRIGERATOR_TEMPS[i];
                break;
            }
        }
        return ret;
    }

    /**
     * 获取 冷冻 具体温度
     */
    public int getFreezerTemperature(String value) {
        // Same search over the freezer arrays; the string order is reversed, so index 0 pairs "6"
        // with -24.
        int ret = -99;
        for (int i = 0; i < FREEZER_TEMPS_STRING.length; i++) {
            if (value.equals(FREEZER_TEMPS_STRING[i])) {
                ret = FREEZER_TEMPS[i];
                break;
            }
        }
        return ret;
    }

    /**
     * 风冷冰箱控制
     *
     * @param power 开启/关闭
     */
    @Override
    public void execRefrigerator(boolean power, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * 变温冰箱控制
     *
     * @param power 开启/关闭
     */
    @Override
    public void execFrostFree(boolean power, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * 控制假日模式
     *
     * @param holiday 是否假日模式
     */
    @Override
    public void execHoliday(boolean holiday, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * 控制智能模式
     *
     * @param ai 是否智能
     */
    @Override
    public void execArtificialIntelligence(boolean ai, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * 控制快速冷冻
     *
     * @param quickFreeze 是否快速冷冻
     */
    @Override
    public void execQuickFreeze(boolean quickFreeze, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * 控制速冷
     *
     * @param quickCooling 是否快速冷藏
     */
    @Override
    public void execQuickCooling(boolean quickCooling, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * 控制净味灭菌
     *
     * @param purify 是否净味
     */
    @Override
    public void execPurify(boolean purify, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * 控制强力灭菌净味
     *
     * @param powerfulPurify 是否强力净味
     */
    @Override
    public void execPowerfulPurify(boolean powerfulPurify, UpOperationCallback<UpStringResult> callback) {

    }

    @Override
    public void execVariableTemperature(int temperature, UpOperationCallback<UpStringResult> callback) {
    }

    /**
     * Reverse lookup, e.g. -18 is at index 6, giving "12". A temperature outside -24 to -15
     * returns an empty string.
     */
    private String getFrzzTempValue(int temperature) {
        String ret = "";
        for (int i = 0; i < FREEZER_TEMPS.length; i++) {
            if (temperature == FREEZER_TEMPS[i]) {
                ret = FREEZER_TEMPS_STRING[i];
                break;
            }
        }
        return ret;
    }

    /**
     * Reverse lookup, e.g. 5 is at index 4, giving "6". A temperature outside 1 to 9 returns an
     * empty string.
     */
    private String getRefrigerationTempValue(int temperature) {
        String ret = "";
        for (int i = 0; i < REFRIGERATOR_TEMPS.length; i++) {
            if (temperature == REFRIGERATOR_TEMPS[i]) {
                ret = REFRIGERATOR_TEMPS_STRING[i];
                break;
            }
        }
        return ret;
    }


    /**
     * 控制冷冻 各个温度
     *
     * @param temperature 温度
     */
    public void execFrezzTemperature(int temperature, UpOperationCallback<UpStringResult> callback) {
        // When the temperature has no device string nothing is sent and the callback is never
        // invoked, so a caller waiting on it for e.g. -30 gets no reply.
        String value = getFrzzTempValue(temperature);
        if (!TextUtils.isEmpty(value)) {
            LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
            Map<String, String> backControlData = new HashMap<>();
            controlData.put(ATTR_FREEZER_TEMPERATURE, value);
            backControlData.put(ATTR_FREEZER_TEMPERATURE, value);
            execDeviceOperation(null, controlData, backControlData, callback);
        }
    }

    /**
     * 控制冷藏 各个温度
     */
    public void execRefrigerationTemperature(int temperature, UpOperationCallback<UpStringResult> callback) {
        // Same guard as execFrezzTemperature: 10 or 0 has no entry, so no command goes out and the
        // callback is not called.
        String value = getRefrigerationTempValue(temperature);
        if (!TextUtils.isEmpty(value)) {
            LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
            Map<String, String> backControlData = new HashMap<>();
            controlData.put(ATTR_REFRIGERATOR_TEMPERATURE, value);
            backControlData.put(ATTR_REFRIGERATOR_TEMPERATURE, value);
            execDeviceOperation(null, controlData, backControlData, callback);
        }
    }

    /**
     * Returns the flag last written by analysisAlarmData; false before any alarm report.
     */
    @Override
    public boolean isAlarm() {
        return alarmState;
    }


    private void setAlarm(boolean bAlarm) {
        this.alarmState = bAlarm;
    }

    /**
     * Same priority as FridgeBCD408Wdcau1 (offline, then alarm), but the normal state here is
     * STANDBY rather than RUNNING.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (this.isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

}
