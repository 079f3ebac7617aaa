/*
 * Models a heat pump water heater as a legacy device. Incoming attribute lists are translated code
 * by code into typed state (power, temperatures, mode, reservations, dynamic-heat window), and
 * alarm lists are reduced to one alarm flag; analysisDeviceStatus then combines that flag, the
 * power flag and the connection status into a single device status. The exec methods work in the
 * other direction: each builds an ordered command map of attribute codes and, when real-time
 * feedback is asked for, a matching map of expected values, then hands both to
 * execDeviceOperation. The constructor picks temperature limits by type id. getMinTem and
 * getMaxTem then choose between the normal and double-power limits using the doublePower flag last
 * read from attributes, so the reported range follows the most recent attribute report.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.heatpump;

import android.text.TextUtils;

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
import com.galdarix.uhome.uplus.device.util.NumberConert;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 热泵热水器
 */
public class HeatPumpsMachine1 extends UpLegacyDevice implements HeatPumpsMachine1Command {

    private static final String TAG = HeatPumpsMachine1.class.getSimpleName();
    /**
     * Sentinel held by each of the six integer readings below until a report sets it, so a caller
     * can compare with 9999 to tell that a reading has not arrived yet.
     */
    public static final int DEFAULT_INT_VALUE = 9999;

    /**
     * Raw string from attribute 220004, stored exactly as received; unlike the other string
     * fields, it has no emptiness check, so it can become empty or null.
     */
    private String curTime;
    private boolean power;
    private boolean doublePower;
    private boolean isDynamicHeatOpen;
    private boolean isReservation1Open;
    private boolean isReservation2Open;
    private boolean isReservation1Success;
    private boolean isReservation2Success;
    private boolean isDynamicHeatSuccess;
    /**
     * Stays null until the first 220006 attribute arrives; after that it is always one of the enum
     * constants.
     */
    private ModeEnum mode;
    /**
     * Reservation times are kept as the raw strings from 22000a and 22000c. Empty updates are
     * ignored, so the last non-empty value persists.
     */
    private String reservation1Time;
    private String reservation2Time;
//    热泵开始工作的时间
    private String dynamicHeatTimeStart;
//    热泵结束工作的时间
    private String dynamicHeatTimeEnd;

    private int actualTemperature = DEFAULT_INT_VALUE;
    private int settingTemperature = DEFAULT_INT_VALUE;
    private int reservation1Temperature = DEFAULT_INT_VALUE; // 定时1温度
    private int reservation2Temperature = DEFAULT_INT_VALUE; // 定时2温度
    private int saveElectric = DEFAULT_INT_VALUE;//省电能耗
    private int remainHotWater = DEFAULT_INT_VALUE;//剩余热水量
    //是否在保温期间标志
    private boolean isKeepHot;

    /**
     * Each constant except OTHER matches exactly one value code of attribute 220006, and the same
     * codes are used for parsing in analysisAttributeData and for sending in execSwitchMode. OTHER
     * only captures inbound codes that match none of them.
     */
    public enum ModeEnum {
        HEAT, RESERVATION1, RESERVATION2, RESERVATION12, DYNAMIC_HEAT, OTHER
    }

    public String getCurTime() {
        return curTime;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public int getActualTemperature() {
        return actualTemperature;
    }

    public void setActualTemperature(int actualTemperature) {
        this.actualTemperature = actualTemperature;
    }

    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    public boolean isDoublePower() {
        return doublePower;
    }

    public void setDoublePower(boolean doublePower) {
        this.doublePower = doublePower;
    }

    public boolean isReservation1Open() {
        return isReservation1Open;
    }

    public void setReservation1Open(boolean reservation1Open) {
        isReservation1Open = reservation1Open;
    }

    public boolean isReservation2Open() {
        return isReservation2Open;
    }

    public void setReservation2Open(boolean reservation2Open) {
        isReservation2Open = reservation2Open;
    }

    public boolean isReservation1Success() {
        return isReservation1Success;
    }

    public void setReservation1Success(boolean reservation1Success) {
        isReservation1Success = reservation1Success;
    }

    public boolean isReservation2Success() {
        return isReservation2Success;
    }

    public void setReservation2Success(boolean reservation2Success) {
        isReservation2Success = reservation2Success;
    }

    public boolean isDynamicHeatOpen() {
        return isDynamicHeatOpen;
    }

    public void setDynamicHeatOpen(boolean dynamicHeatOpen) {
        isDynamicHeatOpen = dynamicHeatOpen;
    }

    public boolean isDynamicHeatSuccess() {
        return isDynamicHeatSuccess;
    }

    public void setDynamicHeatSuccess(boolean dynamicHeatSuccess) {
        isDynamicHeatSuccess = dynamicHeatSuccess;
    }

    public String getReservation1Time() {
        return reservation1Time;
    }

    public void setReservation1Time(String reservation1Time) {
        this.reservation1Time = reservation1Time;
    }

    public int getReservation1Temperature() {
        return reservation1Temperature;
    }

    public void setReservation1Temperature(int reservation1Temperature) {
        this.reservation1Temperature = reservation1Temperature;
    }

    public String getReservation2Time() {
        return reservation2Time;
    }

    public void setReservation2Time(String reservation2Time) {
        this.reservation2Time = reservation2Time;
    }

    public int getReservation2Temperature() {
        return reservation2Temperature;
    }

    public void setReservation2Temperature(int reservation2Temperature) {
        this.reservation2Temperature = reservation2Temperature;
    }

    public String getDynamicHeatTimeStart() {
        return dynamicHeatTimeStart;
    }

    public void setDynamicHeatTimeStart(String dynamicHeatTimeStart) {
        this.dynamicHeatTimeStart = dynamicHeatTimeStart;
    }

    public String getDynamicHeatTimeEnd() {
        return dynamicHeatTimeEnd;
    }

    public void setDynamicHeatTimeEnd(String dynamicHeatTimeEnd) {
        this.dynamicHeatTimeEnd = dynamicHeatTimeEnd;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public int getSaveElectric() {
        return saveElectric;
    }

    public void setSaveElectric(int saveElectric) {
        this.saveElectric = saveElectric;
    }

    public int getRemainHotWater() {
        return remainHotWater;
    }

    public void setRemainHotWater(int remainHotWater) {
        this.remainHotWater = remainHotWater;
    }

    /**
     * Writes only the normal-mode limits; getMinTem and getMaxTem return these only while
     * doublePower is false.
     */
    public void setMinTem(int minTem) {
        this.minTem = minTem;
    }

    public void setMaxTem(int maxTem) {
        this.maxTem = maxTem;
    }

    /**
     * Returns the double-power lower limit directly, whatever the current doublePower flag is,
     * unlike getMinTem.
     */
    public int getdMinTem() {
        return dMinTem;
    }

    public void setdMinTem(int dMinTem) {
        this.dMinTem = dMinTem;
    }

    public int getdMaxTem() {
        return dMaxTem;
    }

    public void setdMaxTem(int dMaxTem) {
        this.dMaxTem = dMaxTem;
    }

    public boolean isKeepHot() {
        return isKeepHot;
    }

    public void setKeepHot(boolean keepHot) {
        isKeepHot = keepHot;
    }

    /**
     * In Java, field initializers run after super returns and before this body, so
     * changeTemperatureRange overwrites the initial minTem/maxTem/dMinTem/dMaxTem values with
     * limits chosen from the type id the base class reports.
     */
    public HeatPumpsMachine1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
        changeTemperatureRange(getTypeId());
    }

    /**
     * Changed only by analysisAlarmData, and read by analysisDeviceStatus to choose ALARM.
     */
    private boolean alarmState = false;//false为正常

    /**
     * Empty body; the alarm flag is changed only by alarm lists passed to analysisAlarmData.
     */
    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        //查询设备状态属性
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The query code is used as both key and value. The callback only logs the error and data
        // and updates no state here.
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        //解除当前报警
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Same single-code pattern as the attribute query, with its own code; the callback only
        // logs.
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            // The loop breaks after its first pass, so only the first alarm counts. For example,
            // [520000, X] clears the flag and [X, 520000] sets it. An empty or null list leaves
            // the flag unchanged rather than clearing it.
            for (UpAlarm alarm : alarmData) {// 只处理第一个
                if (alarm.name().equals("520000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Checks run in priority order: offline beats alarm, and alarm beats power. For example,
        // READY with alarm true and power true gives ALARM, and a non-READY connection gives
        // OFFLINE whatever the flags are.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (this.isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (this.isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            String name;
            String value;

            for (UpAttribute attr : attributeData) {
                name = attr.name();
                value = attr.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                // Power needs the name and value to be the same code. A 220002 attribute with any
                // other value fails this test and matches no later branch, so power stays as it
                // was.
                if ("220002".equals(name) && "220002".equals(value)) {
                    setPower(false);
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] power=" + isPower());

                } else if ("220001".equals(name) && "220001".equals(value)) {
                    setPower(true);
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] power=" + isPower());

                } else if ("62000d".equals(name)) {
                    // An empty value is skipped. A value that is not a decimal integer keeps the
                    // last known value.
                    if (!TextUtils.isEmpty(value)) {
                        // The current reading is passed as the fallback, so the first report after
                        // construction can only replace the 9999 sentinel with a parsed value.
                        setActualTemperature(NumberConert.parseInt(value, getActualTemperature()));
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] ActualTemperature=" + getActualTemperature());

                } else if ("220003".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        // Like the actual temperature, an empty value is skipped and the current
                        // setting is the fallback.
                        setSettingTemperature(NumberConert.parseInt(value, getSettingTemperature()));
                    }

                } else if ("220007".equals(name)) {
                    // Values other than 320001 and 320000 leave doublePower unchanged, and with it
                    // the range that getMinTem and getMaxTem return.
                    if ("320001".equals(value)) {
                        setDoublePower(true);
                    } else if ("320000".equals(value)) {
                        setDoublePower(false);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] DoublePower=" + isDoublePower());

                } else if ("220006".equals(name)) {
                    // Inbound codes map to modes as in execSwitchMode: 320001 HEAT, 320002
                    // DYNAMIC_HEAT, 320003 RESERVATION1, 320004 RESERVATION2, 320005
                    // RESERVATION12.
                    if ("320001".equals(value)) {
                        setMode(ModeEnum.HEAT);

                    } else if ("320003".equals(value)) {
                        setMode(ModeEnum.RESERVATION1);

                    } else if ("320004".equals(value)) {
                        setMode(ModeEnum.RESERVATION2);

                    } else if ("320005".equals(value)) {
                        setMode(ModeEnum.RESERVATION12);

                    } else if ("320002".equals(value)) {
                        setMode(ModeEnum.DYNAMIC_HEAT);

                    } else {
                        // Any other value, including empty or null, overwrites the previous mode
                        // with OTHER instead of keeping it.
                        setMode(ModeEnum.OTHER);
                    }

                } else if ("62000n".equals(name)) {
                    // An empty value is skipped, like the reservation fields.
                    if (!TextUtils.isEmpty(value)) {
                        setSaveElectric(NumberConert.parseInt(value, getSaveElectric()));
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] SaveElectric=" + getSaveElectric());

                } else if ("62000e".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        setRemainHotWater(NumberConert.parseInt(value, getRemainHotWater()));
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] RemainHotWater=" + getRemainHotWater());

                } else if ("620001".equals(name)) {
                    // Only the exact value 320000 gives true. Every other value, including empty
                    // or null, gives false, unlike the time and temperature fields, which ignore
                    // empty values. The three flag branches below follow the same rule.
                    if ("320000".equals(value)) {
                        setReservation1Success(true);
                    } else {
                        setReservation1Success(false);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] IsReservation1Success=" + isReservation1Success());

                } else if ("620004".equals(name)) {
                    if ("320000".equals(value)) {
                        setReservation2Success(true);
                    } else {
                        setReservation2Success(false);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] IsReservation2Success=" + isReservation2Success());

                } else if ("620002".equals(name)) {
                    if ("320000".equals(value)) {
                        setReservation1Open(true);
                    } else {
                        setReservation1Open(false);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] IsReservation1Open=" + isReservation1Open());

                } else if ("620005".equals(name)) {
                    if ("320000".equals(value)) {
                        setReservation2Open(true);
                    } else {
                        setReservation2Open(false);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] IsReservation2Open=" + isReservation2Open());

                } else if ("22000a".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        // Stored as the raw string with no parsing, so its format is whatever the
                        // device reports.
                        setReservation1Time(value);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] Reservation1Time=" + getReservation1Time());

                } else if ("22000c".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        setReservation2Time(value);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] Reservation2Time=" + getReservation2Time());

                } else if ("22000b".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        setReservation1Temperature(NumberConert.parseInt(value, getReservation1Temperature()));
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] Reservation1Temperature=" + getReservation1Temperature());

                } else if ("22000d".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        setReservation2Temperature(NumberConert.parseInt(value, getReservation2Temperature()));
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] Reservation2Temperature=" + getReservation2Temperature());

                } else if ("22000i".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        setDynamicHeatTimeStart(value);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] DynamicHeatTimeStart=" + getDynamicHeatTimeStart());

                } else if ("22000j".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        setDynamicHeatTimeEnd(value);
                    }
                    Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] DynamicHeatTimeEnd=" + getDynamicHeatTimeEnd());

                } else if ("220004".equals(name)) {
                    // Set without any check, so an empty or null value replaces the stored time.
                    setCurTime(value);

                }
            }
        }
    }


    /**
     * The command carries one code, but the expected map names both power codes: the chosen one
     * with its own code and the other with an empty string. For example, power=true gives cmd
     * {220001:220001} and expect {220001:220001, 220002:""}.
     */
    public void execPower(boolean power, boolean realTimeFeed, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (power) {
            cmdMap.put("220001", "220001");
            expectAttributeMap.put("220001", "220001");
            expectAttributeMap.put("220002", "");
        } else {
            cmdMap.put("220002", "220002");
            expectAttributeMap.put("220001", "");
            expectAttributeMap.put("220002", "220002");
        }

        // The expected map is always built, then dropped here, so execDeviceOperation receives
        // null whenever real-time feedback is not wanted; the same pattern repeats in the methods
        // below.
        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        Log.logger().debug(TAG, "[execPower] power=" + power);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Sends the same 320001/320000 values that analysisAttributeData reads back for 220007, so the
     * expected map matches what the parser accepts.
     */
    public void execDoublePower(boolean state, boolean realTimeFeed, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        if (state) {
            cmdMap.put("220007", "320001");
            expectAttributeMap.put("220007", "320001");
        } else {
            cmdMap.put("220007", "320000");
            expectAttributeMap.put("220007", "320000");
        }

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        Log.logger().debug(TAG, "[execDoublePower] power=" + state);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    public void execTemperatureSetting(int temperature, boolean realTimeFeed, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The temperature is sent as its decimal string, for example 50 becomes "50". There is no
        // clamping to getMinTem/getMaxTem here, so callers must keep it in range.
        cmdMap.put("220003", String.valueOf(temperature));
        expectAttributeMap.put("220003", String.valueOf(temperature));

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        Log.logger().debug(TAG, "[execTemperatureSetting] temperature=" + temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    public void execSwitchMode(ModeEnum modeEnum, boolean realTimeFeed, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // A null modeEnum throws NullPointerException at this switch. OTHER falls to default and
        // adds nothing to either map.
        switch (modeEnum) {
            case HEAT:
                cmdMap.put("220006", "320001");
                expectAttributeMap.put("220006", "320001");
                break;
            case RESERVATION1:
                cmdMap.put("220006", "320003");
                expectAttributeMap.put("220006", "320003");
                break;
            case RESERVATION2:
                cmdMap.put("220006", "320004");
                expectAttributeMap.put("220006", "320004");
                break;
            case RESERVATION12:
                cmdMap.put("220006", "320005");
                expectAttributeMap.put("220006", "320005");
                break;
            case DYNAMIC_HEAT:
                cmdMap.put("220006", "320002");
                expectAttributeMap.put("220006", "320002");
                break;
            default:
                break;
        }

        if (!realTimeFeed) {
            expectAttributeMap = null;
        }

        Log.logger().debug(TAG, "[execSwitchMode] mode=" + modeEnum.toString());
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Writes three attributes together: time, temperature and the reservation status code. Unlike
     * the basic commands, it passes "000001" as the first argument to execDeviceOperation instead
     * of null. The strings are forwarded as given, with no emptiness check.
     */
    public void execReservation1(String timeSet, String temperatureSet, boolean isOpen, boolean realtimeFeed, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        cmdMap.put("22000a", timeSet);
        cmdMap.put("22000b", temperatureSet);
        // The status values are constants inherited from HeatPumpsMachine1Command, chosen by
        // isOpen; the same 22000m key is also written by execReservation2.
        cmdMap.put("22000m", isOpen ? VALUE_RESERVATION_STATUS_CIRCLE : VALUE_RESERVATION_STATUS_STOP);

        expectAttributeMap.put("22000a", timeSet);
        expectAttributeMap.put("22000b", temperatureSet);
        expectAttributeMap.put("22000m", isOpen ? VALUE_RESERVATION_STATUS_CIRCLE : VALUE_RESERVATION_STATUS_STOP);

        if (!realtimeFeed) {
            expectAttributeMap = null;
        }

        Log.logger().debug(TAG, "[execReservation1] time=" + timeSet + "  temperature=" + temperatureSet + "  isOpen=" + isOpen);
        execDeviceOperation("000001", cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Mirrors execReservation1 using 22000c/22000d and "000002", and shares the 22000m status key
     * with it.
     */
    public void execReservation2(String timeSet, String temperatureSet, boolean isOpen, boolean realtimeFeed, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        cmdMap.put("22000c", timeSet);
        cmdMap.put("22000d", temperatureSet);
        cmdMap.put("22000m", isOpen ? VALUE_RESERVATION_STATUS_CIRCLE : VALUE_RESERVATION_STATUS_STOP);

        expectAttributeMap.put("22000c", timeSet);
        expectAttributeMap.put("22000d", temperatureSet);
        expectAttributeMap.put("22000m", isOpen ? VALUE_RESERVATION_STATUS_CIRCLE : VALUE_RESERVATION_STATUS_STOP);

        if (!realtimeFeed) {
            expectAttributeMap = null;
        }

        Log.logger().debug(TAG, "[execReservation2] time=" + timeSet + "  temperature=" + temperatureSet + "  isOpen=" + isOpen);
        execDeviceOperation("000002", cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Sends only the start and end strings, with "000005" as the first argument; this command has
     * no open or close flag.
     */
    public void execDynamicHeat(String timeBegin, String timeEnd, boolean realtimeFeed, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        cmdMap.put("22000i", timeBegin);
        cmdMap.put("22000j", timeEnd);

        expectAttributeMap.put("22000i", timeBegin);
        expectAttributeMap.put("22000j", timeEnd);

        if (!realtimeFeed) {
            expectAttributeMap = null;
        }

        Log.logger().debug(TAG, "[execDynamicHeat] timeBegin=" + timeBegin + "  timeEnd=" + timeEnd);
        execDeviceOperation("000005", cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Has no real-time-feed parameter, so the expected map is always passed, unlike the other exec
     * methods.
     */
    public void execTimeSet(String timeStr, final UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        cmdMap.put("220004", timeStr);
        expectAttributeMap.put("220004", timeStr);

        Log.logger().debug(TAG, "[execTimeSet] timeStr=" + timeStr);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    //region 特殊型号支持
    private int setMinTem = 35; //设置下限，两个型号都是35
    /**
     * setMinTem is the lower limit in both branches of changeTemperatureRange, so every instance
     * gets 35 for both minTem and dMinTem unless setTemperatureSetting is called later.
     */
    private int setMaxTem = 55; //普通热泵的上限
    private int setMaxTemKD = 80; //空调热泵的上限

    private int setdMaxTem = 75; //普通热泵加速的上限
    private int setdMaxTemKD = 80; //空调热泵加速的上限

    /**
     * These starting values are replaced in the constructor by changeTemperatureRange, because the
     * initializers run before the constructor body.
     */
    private int minTem = setMinTem;
    private int maxTem = setMaxTem;
    private int dMinTem = setMinTem;
    private int dMaxTem = setdMaxTem;

    private void changeTemperatureRange(String typeid) {
        // 空调热泵型号使用更高的温度上限
        if (typeid != null && "111c120024000810200100418002624200000000000000000000000000000000".equals(typeid)) {
            setTemperatureSetting(setMinTem, setMaxTemKD, setMinTem, setdMaxTemKD);
        } else {
            setTemperatureSetting(setMinTem, setMaxTem, setMinTem, setdMaxTem);
        }
    }

    /**
     * Writes all four limits with no check that each minimum is at or below its maximum. Because
     * it is protected and not final, a subclass can supply other limits.
     */
    protected void setTemperatureSetting(int minTem, int maxTem, int dMinTem, int dMaxTem) {
        this.minTem = minTem;
        this.maxTem = maxTem;
        this.dMinTem = dMinTem;
        this.dMaxTem = dMaxTem;
    }

    /**
     * Picks the limit set from the last doublePower value read from attributes. For example, for
     * the default type id with doublePower true, getMinTem returns 35 and getMaxTem returns 75;
     * with doublePower false, getMaxTem returns 55.
     */
    public final int getMinTem() {
        int mninTem;
        if (isDoublePower()) {
            mninTem = dMinTem;
        } else {
            mninTem = minTem;
        }
        return mninTem;
    }

    public final int getMaxTem() {
        int mmaxTem;
        if (isDoublePower()) {
            mmaxTem = dMaxTem;
        } else {
            mmaxTem = maxTem;
        }
        return mmaxTem;
    }

    //endregion

}
