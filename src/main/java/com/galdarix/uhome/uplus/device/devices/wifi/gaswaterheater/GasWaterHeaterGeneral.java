/*
 * Models a Wi-Fi gas water heater on top of UpLegacyDevice. The exec methods build ordered
 * key/value command maps and hand them to the inherited execDeviceOperation. The analysis
 * callbacks read incoming attribute and alarm lists back into the private fields behind the
 * getters and setters. Attributes are decoded in two passes over the same list: first power,
 * sensors, mode, temperatures and schedule times, then the weekday flags of the two schedules.
 * Every non-null attribute report also triggers execCurrentTime, so the device clock is
 * recalibrated whenever state arrives. analysisDeviceStatus then derives the overall status from
 * the connection, alarm and power flags that those callbacks set.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater;

import com.galdarix.uhome.updevice.UpDeviceError;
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

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GasWaterHeaterGeneral extends UpLegacyDevice implements GasWaterHeaterGeneralCommand {

    private final static String TAG = GasWaterHeaterGeneral.class.getSimpleName();
    /**
     * Set only through setAlarm from analysisAlarmData and read by analysisDeviceStatus; it stays
     * false until an alarm list has been analysed.
     */
    private boolean alarmState = false;

    /**
     * 开关机
     */
    private boolean isPowerOn;

    /**
     * 水温
     */
    private String waterTemperature;

    /**
     * 设置花洒出水温度
     */
    private String settingShowerTemperature;

    /**
     * 是否安防
     */
    private boolean isSecurity;

    /**
     * 是否有火焰
     */
    private boolean isHaveFire;

    /**
     * 是否有水流量
     */
    private boolean isHaveWater;

    /**
     * 是否无冷水
     */
    private NoneColdWaterEnum noneColdWater;

    /**
     * 晨夜 晨间开始时间 时
     */
    private String moringNightMoringStartHour;

    /**
     * 晨夜 晨间开始时间 分
     */
    private String moringNightMoringStartMin;

    /**
     * 晨夜 晨间结束时间 时
     */
    private String moringNightMoringEndHour;

    /**
     * 晨夜 晨间结束时间 分
     */
    private String moringNightMoringEndMin;

    /**
     * 晨夜 夜间开始时间 时
     */
    private String moringNightNightStartHour;

    /**
     * 晨夜 夜间开始时间 分
     */
    private String moringNightNightStartMin;

    /**
     * 晨夜 夜间结束时间 时
     */
    private String moringNightNightEndHour;

    /**
     * 晨夜 夜间结束时间 分
     */
    private String moringNightNightEndMin;

    /**
     * 全天 开始时间 时
     */
    private String dayStartHour;

    /**
     * 全天 开始时间 分
     */
    private String dayStartMin;

    /**
     * 全天 结束时间 时
     */
    private String dayEndHour;

    /**
     * 全天 结束时间 分
     */
    private String dayEndMin;

    /**
     * 50度锁
     */
    private boolean isFiftyLock;

    /**
     * 浴缸注水
     */
    private boolean isBathtubInjection;

    /**
     * 全天用水量
     */
    private String allUseWater;

    /**
     * 全天用气量
     */
    private String allUseGas;

    /**
     * 晨夜 周一
     */
    private boolean moringNightMon;

    /**
     * 晨夜 周二
     */
    private boolean moringNightTues;

    /**
     * 晨夜 周三
     */
    private boolean moringNightWed;

    /**
     * 晨夜 周四
     */
    private boolean moringNightThur;

    /**
     * 晨夜 周五
     */
    private boolean moringNightFri;

    /**
     * 晨夜 周六
     */
    private boolean moringNightSat;

    /**
     * 晨夜 周日
     */
    private boolean moringNightSun;

    /**
     * 全天 周一
     */
    private boolean dayMon;

    /**
     * 全天 周二
     */
    private boolean dayTues;

    /**
     * 全天 周三
     */
    private boolean dayWed;

    /**
     * 全天 周四
     */
    private boolean dayThur;

    /**
     * 全天 周五
     */
    private boolean dayFri;

    /**
     * 全天 周六
     */
    private boolean daySat;

    /**
     * 全天 周日
     */
    private boolean daySun;

    /**
     * Group keys sent with the schedule commands: execMoringNight sends its whole map under the
     * first and execAllDay under the second.
     */
    public final String grouoCmdKey1 = "000004";
    public final String grouoCmdKey2 = "000005";

    /**
     * The 17 morning/night schedule keys. 21800h to 21800n are the weekday flags and 21800p to
     * 21800w the start and end times, both decoded on input. 21800g and 21800o are the two that
     * execMoringNight refills from the current attributes instead of taking them from the caller.
     */
    public final String[] groupCmdList1 = {
            "21800g",
            "21800h",
            "21800i",
            "21800j",
            "21800k",
            "21800l",
            "21800m",
            "21800n",
            "21800o",
            "21800p",
            "21800q",
            "21800r",
            "21800s",
            "21800t",
            "21800u",
            "21800v",
            "21800w",
    };

    /**
     * The 13 all-day schedule keys. 21800y to 21800E are the weekday flags and 21800G to 21800J
     * the start and end times. execAllDay refills 21800x and 21800F from the current attributes.
     */
    public final String[] groupCmdList2 = {
            "21800x",
            "21800y",
            "21800z",
            "21800A",
            "21800B",
            "21800C",
            "21800D",
            "21800E",
            "21800F",
            "21800G",
            "21800H",
            "21800I",
            "21800J",
    };


    /**
     * Reflects only the latest execNoneColdWater call, because each call resets it to true before
     * sending; only that call's callback can set it to false.
     */
    public boolean noneColdSuccess = true;

    /**
     * Adds no state of its own, so every field keeps its default, false or null, until the first
     * attribute report is analysed.
     */
    public GasWaterHeaterGeneral(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }


    /**
     * 开关机操作指令
     */
    public void execSwitchPower(boolean isPower, UpOperationCallback<UpStringResult> uiResultCallback) {
        // Sends the single key 218001 and expects the same value back as an attribute.
        // analysisAttributeData treats 318001 as powered on and any other value as off, so the two
        // branches stay in step with that rule.
        Log.logger().debug("[execSwitchPower] on=" + isPower);
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (isPower) {
            cmdMap.put("218001", "318001");
            expectAttributeMap.put("218001", "318001");
        } else {
            cmdMap.put("218001", "318000");
            expectAttributeMap.put("218001", "318000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }


    /**
     * 设置花洒出水温度
     */
    public void execSetShowerTemperature(String settingShowerTemperature, UpOperationCallback<UpStringResult> uiResultCallback) {
        Log.logger().debug("[execSetShowerTemperature]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Converts plain degrees to the device code, so "40" becomes "3180UE". A value missing
        // from the table gives null, and that null is then put into both maps.
        String currentTemp = getSettingTemperatureValueCommand(settingShowerTemperature);
        cmdMap.put("218002", currentTemp);
        expectAttributeMap.put("218002", currentTemp);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 气阀自检
     */
    public void execGSCheck() {
        Log.logger().debug("[execGSCheck]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The callback only logs the result, and the method takes no callback of its own, so
        // callers never learn whether the check succeeded.
        cmdMap.put("218009", "318001");
        expectAttributeMap.put("218009", "318001");
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info("" + result);
            }
        });

    }

    /**
     * 50度锁
     */
    public void execFiftyLock(boolean isOpen, UpOperationCallback upOperationCallback) {
        Log.logger().debug("[execFiftyLock]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Uses the same 318001/318000 pair as power. Key 218006 is read back in
        // analysisAttributeData, where only 318001 sets isFiftyLock.
        if (isOpen) {
            cmdMap.put("218006", "318001");
            expectAttributeMap.put("218006", "318001");
        } else {
            cmdMap.put("218006", "318000");
            expectAttributeMap.put("218006", "318000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * 校准时间
     */
    public void execCurrentTime() {
        Log.logger().debug("[execCurrentTime]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Weekday, hour and minute go as three entries of group 000006. The LinkedHashMap keeps
        // this insertion order, and no expected-attribute map is passed. The weekday runs 0 for
        // Monday to 6 for Sunday.
        cmdMap.put("21800K", getCurrentWeek());
        cmdMap.put("21800L", getCurrentHour());
        cmdMap.put("21800M", getCurrentMin());
        execDeviceOperation("000006", cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info("" + result);
            }
        });

    }

    public void execNoneColdWater(String noneColdWaterCommon) {
        // Reset before sending so that a failure from an earlier call does not carry over.
        noneColdSuccess = true;
        Log.logger().debug("[execNoneColdWater]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Only "0" to "3" add key 21800f; these are the four codes analysisAttributeData maps to
        // NoneColdWaterEnum, for example "2" to MORING_NINGHT. Any other string leaves both maps
        // empty before the call, and a null argument throws NullPointerException at the switch.
        switch (noneColdWaterCommon) {
            case "0":
                cmdMap.put("21800f", "0");
                expectAttributeMap.put("21800f", "0");
                break;
            case "1":
                cmdMap.put("21800f", "1");
                expectAttributeMap.put("21800f", "1");
                break;
            case "2":
                cmdMap.put("21800f", "2");
                expectAttributeMap.put("21800f", "2");
                break;
            case "3":
                cmdMap.put("21800f", "3");
                expectAttributeMap.put("21800f", "3");
                break;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                // Any error other than UpDeviceError.SUCCESS marks the mode change as failed in
                // noneColdSuccess; the result is logged in either case.
                if (!result.getError().equals(UpDeviceError.SUCCESS)) {
                    noneColdSuccess = false;
                }
                Log.logger().info("" + result);
            }
        });

    }

    /**
     * 晨夜
     */
    public void execMoringNight(Map<String, String> commondMap) {
        Log.logger().debug("[execMoringNight]");
        // The caller supplies the schedule values. The loop overwrites only 21800g and 21800o with
        // the values from getAttributeByName, so the map passed in is changed in place and the
        // caller sees those two entries replaced.
        for (int i = 0; i < groupCmdList1.length; i++) {
            String attrKey = groupCmdList1[i];
            // A null map returns before anything is sent. The check sits inside the loop but fires
            // on its first pass, so it acts as a guard at the start.
            if (commondMap == null) {
                return;
            }

            if ("21800g".equals(attrKey) || "21800o".equals(attrKey)) {
                UpAttribute upAttribute = getAttributeByName(attrKey);
                commondMap.put(attrKey, upAttribute.value());
            }
        }
        // The whole map, caller keys plus the two refilled ones, goes under group 000004, and the
        // callback only logs the result.
        execDeviceOperation(grouoCmdKey1, commondMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info("" + result);
            }
        });

    }

    /**
     * 全天
     */
    public void execAllDay(Map<String, String> commondMap) {
        Log.logger().debug("[execAllDay]");
        // Same pattern as execMoringNight, but over the 13 all-day keys, with 21800x and 21800F
        // taken from getAttributeByName.
        for (int i = 0; i < groupCmdList2.length; i++) {
            String attrKey = groupCmdList2[i];
            // Returns on the first pass when the map is null, so no all-day command is sent.
            if (commondMap == null) {
                return;
            }

            if ("21800x".equals(attrKey) || "21800F".equals(attrKey)) {
                UpAttribute upAttribute = getAttributeByName(attrKey);
                commondMap.put(attrKey, upAttribute.value());
            }
        }
        // Sent under group 000005, and the callback ignores everything except logging.
        execDeviceOperation(grouoCmdKey2, commondMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info("" + result);
            }
        });

    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        Log.logger().debug("[queryDeviceAttributes]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // A single request entry whose key and value are the same code; the callback discards the
        // result.
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        Log.logger().debug("[disarmTheAlarm]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Same single-entry form as queryDeviceAttributes with its own code, and the result is
        // likewise discarded.
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            Log.logger().debug("[analysisAlarmsData] alarmData=" + alarmData.toString());
            Iterator<UpAlarm> iterator = alarmData.iterator();
            // Only the first alarm in the list is looked at. The name 518000 clears the alarm flag
            // and any other name sets it. An empty list leaves the flag as it was.
            if (iterator.hasNext()) {
                UpAlarm alarm = iterator.next();
                if (alarm.name().equals("518000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            // The time calibration is sent for every non-null report, even an empty list, before
            // any value is read.
            execCurrentTime();
            Iterator<UpAttribute> iterator = attributeData.iterator();
            while (iterator.hasNext()) {
                UpAttribute upAttribute = iterator.next();
                String name = upAttribute.name();
                String value = upAttribute.value();
                Log.logger().info("analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                // Each name is matched against one key, and names that match none are ignored. For
                // on/off keys only 318001 means true, so any other value, even an unexpected code,
                // sets the flag false.
                if (name.equals("218001")) {
                    if (value.equals("318001")) {
                        setPowerOn(true);
                    } else {
                        setPowerOn(false);
                    }
                } else if (name.equals("61800f")) {
                    if (value.equals("318001")) {
                        setSecurity(true);
                    } else {
                        setSecurity(false);
                    }
                } else if (name.equals("61800b")) {
                    if (value.equals("318001")) {
                        setHaveFire(true);
                    } else {
                        setHaveFire(false);
                    }
                } else if (name.equals("61800d")) {
                    if (value.equals("318001")) {
                        setHaveWater(true);
                    } else {
                        setHaveWater(false);
                    }
                } else if (name.equals("218006")) {
                    if (value.equals("318001")) {
                        setFiftyLock(true);
                    } else {
                        setFiftyLock(false);
                    }
                } else if (name.equals("218007")) {
                    if (value.equals("318001")) {
                        setBathtubInjection(true);
                    } else {
                        setBathtubInjection(false);
                    }
                } else if (name.equals("21800f")) {
                    // Values outside "0" to "3" match no branch, so the previous mode is kept.
                    if (value.equals("0")) {
                        setIsNoneColdWater(NoneColdWaterEnum.NONE_THIS_MODE);
                    } else if (value.equals("1")) {
                        setIsNoneColdWater(NoneColdWaterEnum.ONCE);
                    } else if (value.equals("2")) {
                        setIsNoneColdWater(NoneColdWaterEnum.MORING_NINGHT);
                    } else if (value.equals("3")) {
                        setIsNoneColdWater(NoneColdWaterEnum.ALL_DAY);
                    }
                } else if (name.equals("618001")) {
                    // Stored exactly as reported; getWaterTemperature truncates it to an integer
                    // string later.
                    setWaterTemperature(value);
                } else if (name.equals("218002")) {
                    // Stored as plain degrees, so "3180UE" becomes "40". A code missing from the
                    // table becomes "0".
                    setSettingShowerTemperature(getSettingTemperatureValue(value));

                } else if (name.equals("21800p")) {
                    // The schedule hour and minute values are stored raw, with no range check.
                    setMoringNightMoringStartHour(value);
                } else if (name.equals("21800q")) {
                    setMoringNightMoringStartMin(value);
                } else if (name.equals("21800r")) {
                    setMoringNightMoringEndHour(value);
                } else if (name.equals("21800s")) {
                    setMoringNightMoringEndMin(value);
                } else if (name.equals("21800t")) {
                    setMoringNightNightStartHour(value);
                } else if (name.equals("21800u")) {
                    setMoringNightNightStartMin(value);
                } else if (name.equals("21800v")) {
                    setMoringNightNightEndHour(value);
                } else if (name.equals("21800w")) {
                    setMoringNightNightEndMin(value);
                } else if (name.equals("21800G")) {
                    setDayStartHour(value);
                } else if (name.equals("21800H")) {
                    setDayStartMin(value);
                } else if (name.equals("21800I")) {
                    setDayEndHour(value);
                } else if (name.equals("21800J")) {
                    setDayEndMin(value);
                } else if (name.equals("618007")) {
                    setAllUseWater(value);
                } else if (name.equals("61800n")) {
                    setAllUseGas(value);
                }
            }
            // Second pass over the same list, reading only the weekday flags of both schedules.
            getNoneColdWaterAttr(attributeData);
        }
    }

    private void getNoneColdWaterAttr(List<UpAttribute> attributeData) {
        // Follows the same rule as the first pass: only 318001 marks a day as selected and any
        // other value clears it. A day whose key is absent from the list keeps its previous flag.
        if (attributeData != null) {
            Iterator<UpAttribute> iterator = attributeData.iterator();
            while (iterator.hasNext()) {
                UpAttribute upAttribute = iterator.next();
                String name = upAttribute.name();
                String value = upAttribute.value();
                Log.logger().info("analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                if (name.equals("21800h")) {
                    if (value.equals("318001")) {
                        setMoringNightMon(true);
                    } else {
                        setMoringNightMon(false);
                    }
                } else if (name.equals("21800i")) {
                    if (value.equals("318001")) {
                        setMoringNightTues(true);
                    } else {
                        setMoringNightTues(false);
                    }

                } else if (name.equals("21800j")) {
                    if (value.equals("318001")) {
                        setMoringNightWed(true);
                    } else {
                        setMoringNightWed(false);
                    }
                } else if (name.equals("21800k")) {
                    if (value.equals("318001")) {
                        setMoringNightThur(true);
                    } else {
                        setMoringNightThur(false);
                    }
                } else if (name.equals("21800l")) {
                    if (value.equals("318001")) {
                        setMoringNightFri(true);
                    } else {
                        setMoringNightFri(false);
                    }
                } else if (name.equals("21800m")) {
                    if (value.equals("318001")) {
                        setMoringNightSat(true);
                    } else {
                        setMoringNightSat(false);
                    }
                } else if (name.equals("21800n")) {
                    if (value.equals("318001")) {
                        setMoringNightSun(true);
                    } else {
                        setMoringNightSun(false);
                    }
                } else if (name.equals("21800y")) {
                    if (value.equals("318001")) {
                        setDayMon(true);
                    } else {
                        setDayMon(false);
                    }
                } else if (name.equals("21800z")) {
                    if (value.equals("318001")) {
                        setDayTues(true);
                    } else {
                        setDayTues(false);
                    }

                } else if (name.equals("21800A")) {
                    if (value.equals("318001")) {
                        setDayWed(true);
                    } else {
                        setDayWed(false);
                    }
                } else if (name.equals("21800B")) {
                    if (value.equals("318001")) {
                        setDayThur(true);
                    } else {
                        setDayThur(false);
                    }
                } else if (name.equals("21800C")) {
                    if (value.equals("318001")) {
                        setDayFri(true);
                    } else {
                        setDayFri(false);
                    }
                } else if (name.equals("21800D")) {
                    if (value.equals("318001")) {
                        setDaySat(true);
                    } else {
                        setDaySat(false);
                    }
                } else if (name.equals("21800E")) {
                    if (value.equals("318001")) {
                        setDaySun(true);
                    } else {
                        setDaySun(false);
                    }
                }
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        Log.logger().debug("[analysisDeviceStatus]");
        // Checks run in priority order. Any connection other than READY means OFFLINE, even with
        // an alarm set, and an alarm beats power. For example, a READY device with alarmState true
        // and power on reports ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) { //Offline.
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) { //Alarm
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else { //Power
            if (isPowerOn()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }

    public String getSettingTemperatureValueCommand(String value) {
        // Covers 35 to 50 in steps of one, then only 55, 60 and 70. Any other string returns null,
        // and a null argument throws at the switch. The table must stay the exact inverse of
        // getSettingTemperatureValue, or a value set here would read back differently.
        String command = null;
        switch (value) {
            case "35":
                command = "3180Uz";
                break;
            case "36":
                command = "3180UA";
                break;
            case "37":
                command = "3180UB";
                break;
            case "38":
                command = "3180UC";
                break;
            case "39":
                command = "3180UD";
                break;
            case "40":
                command = "3180UE";
                break;
            case "41":
                command = "3180UF";
                break;
            case "42":
                command = "3180UG";
                break;
            case "43":
                command = "3180UH";
                break;
            case "44":
                command = "3180UI";
                break;
            case "45":
                command = "3180UJ";
                break;
            case "46":
                command = "3180UK";
                break;
            case "47":
                command = "3180UL";
                break;
            case "48":
                command = "3180UM";
                break;
            case "49":
                command = "3180UN";
                break;
            case "50":
                command = "3180UO";
                break;
            case "55":
                command = "3180UT";
                break;
            case "60":
                command = "3180UY";
                break;
            case "70":
                command = "3180u9";
                break;
        }
        return command;
    }

    public String getSettingTemperatureValue(String value) {
        // The reverse table. An unknown code gives "0" rather than null, so callers always get a
        // number string.
        String command = "0";
        switch (value) {
            case "3180Uz":
                command = "35";
                break;
            case "3180UA":
                command = "36";
                break;
            case "3180UB":
                command = "37";
                break;
            case "3180UC":
                command = "38";
                break;
            case "3180UD":
                command = "39";
                break;
            case "3180UE":
                command = "40";
                break;
            case "3180UF":
                command = "41";
                break;
            case "3180UG":
                command = "42";
                break;
            case "3180UH":
                command = "43";
                break;
            case "3180UI":
                command = "44";
                break;
            case "3180UJ":
                command = "45";
                break;
            case "3180UK":
                command = "46";
                break;
            case "3180UL":
                command = "47";
                break;
            case "3180UM":
                command = "48";
                break;
            case "3180UN":
                command = "49";
                break;
            case "3180UO":
                command = "50";
                break;
            case "3180UT":
                command = "55";
                break;
            case "3180UY":
                command = "60";
                break;
            case "3180u9":
                command = "70";
                break;
        }
        return command;
    }

    /**
     * 当前星期，周一为0，周日为6
     */
    public String getCurrentWeek() {
        GregorianCalendar c = new GregorianCalendar();
        // Calendar numbers the days Sunday 1 to Saturday 7, and the switch shifts them. Wednesday,
        // 4, becomes "2", while Sunday, 1, wraps to "6". It uses the default time zone.
        int weekInt = c.get(Calendar.DAY_OF_WEEK);
        switch (weekInt) {
            case 1:
                weekInt = 6;
                break;
            case 2:
                weekInt = 0;
                break;
            case 3:
                weekInt = 1;
                break;
            case 4:
                weekInt = 2;
                break;
            case 5:
                weekInt = 3;
                break;
            case 6:
                weekInt = 4;
                break;
            case 7:
                weekInt = 5;
                break;
        }
        return String.valueOf(weekInt);
    }

    public String getCurrentHour() {
        GregorianCalendar c = new GregorianCalendar();
        // A 24-hour value with no zero padding, so 9:05 gives "9" here and getCurrentMin gives
        // "5".
        int hourInt = c.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(hourInt);
    }

    public String getCurrentMin() {
        GregorianCalendar c = new GregorianCalendar();
        int minInt = c.get(Calendar.MINUTE);
        return String.valueOf(minInt);
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * Only updates the field; the RUNNING or STANDBY status is recomputed only in
     * analysisDeviceStatus.
     */
    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public String getWaterTemperature() {
        // Truncates toward zero, so "42.7" becomes "42", and writes the result back into the
        // field, so later calls see the integer string. A non-numeric value makes Float.parseFloat
        // throw NumberFormatException.
        if (waterTemperature != null) {
            waterTemperature = String.valueOf((int) Float.parseFloat(waterTemperature));
        }
        return waterTemperature;
    }

    public void setWaterTemperature(String waterTemperature) {
        this.waterTemperature = waterTemperature;
    }

    public String getSettingShowerTemperature() {
        return settingShowerTemperature;
    }

    public void setSettingShowerTemperature(String settingShowerTemperature) {
        this.settingShowerTemperature = settingShowerTemperature;
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    public void setSecurity(boolean security) {
        isSecurity = security;
    }

    public boolean isHaveFire() {
        return isHaveFire;
    }

    public void setHaveFire(boolean haveFire) {
        isHaveFire = haveFire;
    }

    public boolean isHaveWater() {
        return isHaveWater;
    }

    public void setHaveWater(boolean haveWater) {
        isHaveWater = haveWater;
    }

    private void setAlarm(boolean isAlarm) {
        alarmState = isAlarm;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    public NoneColdWaterEnum getIsNoneColdWater() {
        return noneColdWater;
    }

    /**
     * The field stays null until a report carrying key 21800f with a value from "0" to "3"
     * arrives.
     */
    public void setIsNoneColdWater(NoneColdWaterEnum noneColdWater) {
        this.noneColdWater = noneColdWater;
    }

    public String getMoringNightMoringStartHour() {
        return moringNightMoringStartHour;
    }

    public void setMoringNightMoringStartHour(String moringNightMoringStartHour) {
        this.moringNightMoringStartHour = moringNightMoringStartHour;
    }

    public String getMoringNightMoringStartMin() {
        return moringNightMoringStartMin;
    }

    public void setMoringNightMoringStartMin(String moringNightMoringStartMin) {
        this.moringNightMoringStartMin = moringNightMoringStartMin;
    }

    public String getMoringNightMoringEndHour() {
        return moringNightMoringEndHour;
    }

    public void setMoringNightMoringEndHour(String moringNightMoringEndHour) {
        this.moringNightMoringEndHour = moringNightMoringEndHour;
    }

    public String getMoringNightMoringEndMin() {
        return moringNightMoringEndMin;
    }

    public void setMoringNightMoringEndMin(String moringNightMoringEndMin) {
        this.moringNightMoringEndMin = moringNightMoringEndMin;
    }

    public String getMoringNightNightStartHour() {
        return moringNightNightStartHour;
    }

    public void setMoringNightNightStartHour(String moringNightNightStartHour) {
        this.moringNightNightStartHour = moringNightNightStartHour;
    }

    public String getMoringNightNightStartMin() {
        return moringNightNightStartMin;
    }

    public void setMoringNightNightStartMin(String moringNightNightStartMin) {
        this.moringNightNightStartMin = moringNightNightStartMin;
    }

    public String getMoringNightNightEndHour() {
        return moringNightNightEndHour;
    }

    public void setMoringNightNightEndHour(String moringNightNightEndHour) {
        this.moringNightNightEndHour = moringNightNightEndHour;
    }

    public String getMoringNightNightEndMin() {
        return moringNightNightEndMin;
    }

    public void setMoringNightNightEndMin(String moringNightNightEndMin) {
        this.moringNightNightEndMin = moringNightNightEndMin;
    }

    public String getDayStartHour() {
        return dayStartHour;
    }

    public void setDayStartHour(String dayStartHour) {
        this.dayStartHour = dayStartHour;
    }

    public String getDayStartMin() {
        return dayStartMin;
    }

    public void setDayStartMin(String dayStartMin) {
        this.dayStartMin = dayStartMin;
    }

    public String getDayEndHour() {
        return dayEndHour;
    }

    public void setDayEndHour(String dayEndHour) {
        this.dayEndHour = dayEndHour;
    }

    public String getDayEndMin() {
        return dayEndMin;
    }

    public void setDayEndMin(String dayEndMin) {
        this.dayEndMin = dayEndMin;
    }

    public boolean isFiftyLock() {
        return isFiftyLock;
    }

    public void setFiftyLock(boolean fiftyLock) {
        isFiftyLock = fiftyLock;
    }

    public String getAllUseWater() {
        return allUseWater;
    }

    public void setAllUseWater(String allUseWater) {
        this.allUseWater = allUseWater;
    }

    public String getAllUseGas() {
        return allUseGas;
    }

    public void setAllUseGas(String allUseGas) {
        this.allUseGas = allUseGas;
    }

    public boolean isMoringNightMon() {
        return moringNightMon;
    }

    public void setMoringNightMon(boolean moringNightMon) {
        this.moringNightMon = moringNightMon;
    }

    public boolean isMoringNightTues() {
        return moringNightTues;
    }

    public void setMoringNightTues(boolean moringNightTues) {
        this.moringNightTues = moringNightTues;
    }

    public boolean isMoringNightWed() {
        return moringNightWed;
    }

    public void setMoringNightWed(boolean moringNightWed) {
        this.moringNightWed = moringNightWed;
    }

    public boolean isMoringNightThur() {
        return moringNightThur;
    }

    public void setMoringNightThur(boolean moringNightThur) {
        this.moringNightThur = moringNightThur;
    }

    public boolean isMoringNightFri() {
        return moringNightFri;
    }

    public void setMoringNightFri(boolean moringNightFri) {
        this.moringNightFri = moringNightFri;
    }

    public boolean isMoringNightSat() {
        return moringNightSat;
    }

    public void setMoringNightSat(boolean moringNightSat) {
        this.moringNightSat = moringNightSat;
    }

    public boolean isMoringNightSun() {
        return moringNightSun;
    }

    public void setMoringNightSun(boolean moringNightSun) {
        this.moringNightSun = moringNightSun;
    }

    public boolean isDayMon() {
        return dayMon;
    }

    public void setDayMon(boolean dayMon) {
        this.dayMon = dayMon;
    }

    public boolean isDayTues() {
        return dayTues;
    }

    public void setDayTues(boolean dayTues) {
        this.dayTues = dayTues;
    }

    public boolean isDayWed() {
        return dayWed;
    }

    public void setDayWed(boolean dayWed) {
        this.dayWed = dayWed;
    }

    public boolean isDayThur() {
        return dayThur;
    }

    public void setDayThur(boolean dayThur) {
        this.dayThur = dayThur;
    }

    public boolean isDayFri() {
        return dayFri;
    }

    public void setDayFri(boolean dayFri) {
        this.dayFri = dayFri;
    }

    public boolean isDaySat() {
        return daySat;
    }

    public void setDaySat(boolean daySat) {
        this.daySat = daySat;
    }

    public boolean isDaySun() {
        return daySun;
    }

    public void setDaySun(boolean daySun) {
        this.daySun = daySun;
    }

    public boolean isBathtubInjection() {
        return isBathtubInjection;
    }

    public void setBathtubInjection(boolean bathtubInjection) {
        isBathtubInjection = bathtubInjection;
    }


    /**
     * The constants are declared in the order of the 21800f codes, NONE_THIS_MODE for "0" through
     * ALL_DAY for "3". analysisAttributeData maps them by explicit string matching, not by
     * ordinal, so reordering the constants does not change decoding.
     */
    public enum NoneColdWaterEnum {
        NONE_THIS_MODE,
        ONCE,
        MORING_NINGHT,
        ALL_DAY,
    }

    public String getFireStatus() {
        String fireState = "-/-";
        // Any connection status other than OFFLINE counts here, while analysisDeviceStatus needs
        // READY. When offline or powered off the method returns "-/-"; otherwise it returns one of
        // two labels chosen by isHaveFire.
        if (getConnectionStatus() != UpDeviceConnectionStatus.OFFLINE && isPowerOn()) {
            if (isHaveFire) {
                fireState = "点亮";
            } else {
                fireState = "暗";
            }
        }
        return fireState;
    }
}
