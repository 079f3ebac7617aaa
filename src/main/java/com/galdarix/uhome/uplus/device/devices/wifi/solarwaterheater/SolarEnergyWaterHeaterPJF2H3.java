/*
 * Models one solar water heater model on top of the SolarEnergyWaterHeater base class. It turns
 * attribute and alarm reports from the device into state on this object, and turns UI requests
 * into command maps sent through execDeviceOperation. analysisAttributeData and analysisAlarmData
 * set power, capacity, bath level, reservation flags and the alarm flag. analysisDeviceStatus
 * folds connection status, alarm and power into one device status. Each exec method builds an
 * ordered command map plus a map of attribute values expected afterwards, and hands both with the
 * caller's callback to the base class. The capacity read from reports is reused by execWashStatus,
 * and a clock report can trigger execAdjustTime on its own.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater;

import android.annotation.SuppressLint;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SolarEnergyWaterHeaterPJF2H3 extends SolarEnergyWaterHeater implements SolarEnergyWaterHeaterPJF2H3Command {

    private final static String TAG = "SolarEnergyWaterHeater";

    /**
     * Written only by analysisAlarmData and read by analysisDeviceStatus; it starts false, so a
     * device that never reports an alarm counts as not alarmed.
     */
    private boolean alarmState = false;

    public SolarEnergyWaterHeaterPJF2H3(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    public void queryDeviceAlarms() {
        // 太阳能热水器不需要查询告警码
    }

    @Override
    public void queryDeviceAttributes() {
        // The query code is both key and value, and no expected-attribute map is passed, so the
        // reply only reaches the log below.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);

        // A null group name is used here, as for every non-grouped command in this class; the
        // callback logs the error and data and nothing is passed on to a UI callback.
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Same pattern as the query: the dismiss code is both key and value, and the result is
        // only logged.
        cmdMap.put(DISMISS_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // 只看第一条告警，无告警码表示告警已解除
        if (alarmData == null) {
            return;
        }
        // The loop body always ends in break, so only the first alarm is examined; an empty list
        // leaves alarmState unchanged.
        for (UpAlarm alarm : alarmData) {
            // A first entry named NO_ALARM clears the flag; any other name sets it.
            if (alarm.name().equals(NO_ALARM)) {
                setAlarm(false);
            } else {
                setAlarm(true);
            }
            break;
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData == null) {
            return;
        }
        // Each attribute is matched by name against the command constants; unmatched names are
        // only logged, and a null list returns without touching state.
        for (UpAttribute attr : attributeData) {
            String name = attr.name();
            String value = attr.value();
            Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);

            if (name.equals(KEY_WASH_STATUS)) {
                if (value.equals(KEY_WASH_STATUS_CLOSE)) {
                    setWashStatus(WashStatus.CLOSE);
                } else if (value.equals(KEY_WASH_STATUS_ONE)) {
                    setWashStatus(WashStatus.ONE);
                } else if (value.equals(KEY_WASH_STATUS_TWO)) {
                    setWashStatus(WashStatus.TWO);
                } else if (value.equals(KEY_WASH_STATUS_THREE)) {
                    setWashStatus(WashStatus.THREE);
                } else {
                    Log.logger().debug(TAG, "set wash status has error");
                }
            } else if (name.equals(KEY_CAPACITY)) {
                // Empty or non-numeric text gives 0, for example "abc" gives 0; execWashStatus
                // treats 0 as a small tank and so refuses level three.
                setCapacity(getIntValue(value, 0));
            } else if (name.equals(KEY_POWER_OFF) && value.equals(KEY_VALUE_POWER_OFF)) {
                setPower(false);
            } else if (name.equals(KEY_POWER_ON) && value.equals(KEY_VALUE_POWER_ON)) {
                setPower(true);
            } else if (name.equals(KEY_TEMPERATURE)) { // 目标温度
                // Same fallback as capacity: empty or unparseable text stores 0.
                setTemperature(getIntValue(value, 0));
            } else if (name.equals(KEY_3D_EXTENDED)) { // 3D热感智能
                if (value.equals(KEY_3D_EXTENDED_OPEN)) {
                    setExtended(true);
                } else if (value.equals(KEY_3D_EXTENDED_CLOSE)) {
                    setExtended(false);
                } else {
                    Log.logger().debug(TAG, "set 3d extended has error");
                }
            } else if (name.equals(KEY_ALL_DAY_RESERVE)) {// 24小时预约
                if (value.equals(KEY_ALL_DAY_RESERVE_OPEN)) {
                    setAllDayReserve(true);
                } else if (value.equals(KEY_ALL_DAY_RESERVE_CLOSE)) {
                    setAllDayReserve(false);
                } else {
                    Log.logger().debug(TAG, "set 24-hour has error");
                }
            } else if (name.equals(KEY_MORNING_RESERVE)) {// 早间预约
                if (value.equals(KEY_MORNING_RESERVE_OPEN)) {
                    setMorningReserve(true);
                } else if (value.equals(KEY_MORNING_RESERVE_CLOSE)) {
                    setMorningReserve(false);
                } else {
                    Log.logger().debug(TAG, "set morning resever has error");
                }
            } else if (name.equals(KEY_EVENING_RESERVE)) {// 晚间预约
                if (value.equals(KEY_EVENING_RESERVE_OPEN)) {
                    setEveningReserve(true);
                } else if (value.equals(KEY_EVENING_RESERVE_CLOSE)) {
                    setEveningReserve(false);
                } else {
                    Log.logger().debug(TAG, "set evening resever has error");
                }
            } else if (name.equals(KEY_SET_TIMER)) { // 对时
                // An empty clock value skips this attribute; the continue in the else just moves
                // on to the next attribute.
                if (!TextUtils.isEmpty(value)) {
                    // 解析云端时间
                    String[] timeArr = value.split(":");
                    // The device time "HH:mm" becomes minutes since midnight, for example "07:45"
                    // gives 7 * 60 + 45 = 465.
                    int timeMinute = Integer.parseInt(timeArr[0]) * 60 + Integer.parseInt(timeArr[1]);
                    // 获取终端当前时间
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
                    String[] curTimeArr = formatter.format(new Date()).split(":");
                    int curTimeMinute = Integer.parseInt(curTimeArr[0]) * 60 + Integer.parseInt(curTimeArr[1]);
                    /**
                     *  如果云端时间和终端当前时间之差大于3min，需要对时
                     */
                    int diffMinute = Math.abs(timeMinute - curTimeMinute);
                    // The gap is measured around midnight: device 23:58 (1438) against phone 00:01
                    // (1) gives 1437, and min(1437, 1440 - 1437) = 3, which is not above 3, so no
                    // sync; 00:05 against 23:58 gives 7 and does sync.
                    setAdjustedTime(Math.min(diffMinute, 24 * 60 - diffMinute) > 3);
                    if (isAdjustedTime()) {
                        // The sync is sent straight from parsing with an empty callback, so its
                        // outcome is never checked.
                        execAdjustTime(new UpOperationCallback<UpStringResult>() {
                            @Override
                            public void invoke(UpStringResult upDeviceResult) {
                            }
                        });
                    }
                } else {
                    // 对时值为空时只跳过该属性, 继续解析后续属性
                    continue;
                }
            }
        }
    }

    private void setAlarm(boolean alarmState) {
        this.alarmState = alarmState;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    @Override
    protected void analysisDeviceStatus() {
        // The order of checks sets priority: offline beats alarm, alarm beats power; a READY
        // device with an alarm and power on reports ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    @Override
    public void execPower(boolean isPower, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Only the chosen key is sent, but the expected map also sets the opposite key to an empty
        // string, so both power attributes are predicted after the switch.
        if (isPower) {
            cmdMap.put(KEY_POWER_ON, KEY_VALUE_POWER_ON);
            expectAttributeMap.put(KEY_POWER_ON, KEY_VALUE_POWER_ON);
            expectAttributeMap.put(KEY_POWER_OFF, "");
        } else {
            cmdMap.put(KEY_POWER_OFF, KEY_VALUE_POWER_OFF);
            expectAttributeMap.put(KEY_POWER_ON, "");
            expectAttributeMap.put(KEY_POWER_OFF, KEY_VALUE_POWER_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    @Override
    public void execTemperature(String temperature, final UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The temperature text is sent unchanged with no range check, and the same text is
        // expected back under the same key.
        cmdMap.put(KEY_WATER_TEMPERATURE_SET, temperature);

        expectAttributeMap.put(KEY_WATER_TEMPERATURE_SET, temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
    }

    @Override
    public void execReserveMode(ReserveType reserveType, boolean reserveStatus, final UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String groupCmd = "";
        String status = reserveStatus ? KEY_CYCLE_RESERVE_TIME_OPEN : KEY_CYCLE_RESERVE_TIME_CLOSE;
        String temperatureKey = "";
        String temperature = "";
        String timeKey = "";
        String time = "";
        // Morning and evening fill in a group name, their own time and temperature keys and fixed
        // values, 65 at 06:00 and 75 at 18:00; for any other type these stay empty strings.
        switch (reserveType) {
            case MORNING:
                groupCmd = GRP_CMD_NAME1;
                temperatureKey = KEY_MORNING_RESERVE_TEMPERATURE;
                temperature = "65";
                timeKey = KEY_MORNING_RESERVE_TIME;
                time = MORNING_TIME;
                break;
            case EVENING:
                groupCmd = GRP_CMD_NAME2;
                temperatureKey = KEY_EVENING_RESERVE_TEMPERATURE;
                temperature = "75";
                timeKey = KEY_EVENING_RESERVE_TIME;
                time = EVENING_TIME;
                break;
        }
        // Non-all-day types send time, temperature and the cycle switch together under the group
        // name, each mirrored into the expected map.
        if (reserveType != ReserveType.ALLDAY) {
            cmdMap.put(timeKey, time);
            expectAttributeMap.put(timeKey, time);
            cmdMap.put(temperatureKey, temperature);
            expectAttributeMap.put(temperatureKey, temperature);
            cmdMap.put(KEY_CYCLE_RESERVE_TIME, status);
            expectAttributeMap.put(KEY_CYCLE_RESERVE_TIME, status);
            execDeviceOperation(groupCmd, cmdMap, expectAttributeMap, uiResultCallBack);
        } else {
            // This branch matches execAllDayReserve: on maps to the 65-degree timing code, off to
            // the all-day close code, sent without a group.
            String statusValue;
            if (reserveStatus) {
                statusValue = KEY_TIMING_TEMPERATURE_SIXTY_FIVE;
            } else {
                statusValue = KEY_ALL_DAY_RESERVE_CLOSE;
            }
            cmdMap.put(KEY_TIMING_TEMPERATURE, statusValue);
            expectAttributeMap.put(KEY_TIMING_TEMPERATURE, statusValue);
            execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
        }
    }

    @Override
    public void execExtended(boolean status, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The boolean picks the open or close code, which is sent and expected back under the same
        // key.
        String statusValue = status ? KEY_3D_EXTENDED_OPEN : KEY_3D_EXTENDED_CLOSE;
        cmdMap.put(KEY_3D_EXTENDED, statusValue);
        expectAttributeMap.put(KEY_3D_EXTENDED, statusValue);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    @Override
    public void execWashStatus(WashStatus washStatus, final UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String statusValue = "";
        // Each level maps to its own code; a null washStatus would throw here before any command
        // is built.
        switch (washStatus) {
            case ONE:
                statusValue = KEY_WASH_STATUS_ONE;
                break;
            case TWO:
                statusValue = KEY_WASH_STATUS_TWO;
                break;
            case THREE:
                //容量60L及以下没有三档模式
                if (getCapacity() <= 60) {
                    Log.logger().debug(TAG, "the capacity less than 60L and the current wash mode is two so set mode is close");
                    statusValue = KEY_WASH_STATUS_CLOSE;
                } else {
                    statusValue = KEY_WASH_STATUS_THREE;
                }
                break;
            case CLOSE:
                statusValue = KEY_WASH_STATUS_CLOSE;
                break;
        }
        cmdMap.put(KEY_WASH_STATUS, statusValue);
        expectAttributeMap.put(KEY_WASH_STATUS, statusValue);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
    }

    /**
     * Returns defaultValue for null or empty text and for anything Integer.parseInt rejects, for
     * example "12a"; "-5" parses to -5.
     */
    private int getIntValue(String s, int defaultValue) {
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void execAllDayReserve(boolean reserverStatus, final UpOperationCallback<UpStringResult> uiResultCallback) {
        String status;
        if (reserverStatus) {
            status = KEY_TIMING_TEMPERATURE_SIXTY_FIVE;
        } else {
            status = KEY_ALL_DAY_RESERVE_CLOSE;
        }

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(KEY_TIMING_TEMPERATURE, status);
        expectAttributeMap.put(KEY_TIMING_TEMPERATURE, status);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void execAdjustTime(final UpOperationCallback<UpStringResult> uiResultCallback) {
        // Formats the phone's current local time as two-digit hours and minutes with US locale so
        // the digits are ASCII, for example 9:07 becomes "09:07", the form analysisAttributeData
        // splits on the colon.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        Date curDate = new Date();
        String value = formatter.format(curDate);
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The formatted time is both sent and expected back under the clock key.
        cmdMap.put(KEY_SET_TIMER, value);
        expectAttributeMap.put(KEY_SET_TIMER, value);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }
}
