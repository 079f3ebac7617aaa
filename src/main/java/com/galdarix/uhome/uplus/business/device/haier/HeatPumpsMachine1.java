/*
 * Models a heat-pump water heater on top of UpLegacyDevice and keeps its last reported state in
 * fields. Attribute lists that arrive are parsed by analysisAttributeData into those fields. Alarm
 * lists set one flag. analysisDeviceStatus combines the connection, that flag and the power field
 * into a single status, so it reflects whatever the two parsers last stored. Each exec method
 * builds an ordered command map of code/value pairs and, when its feed flag is true, a matching
 * map of expected attribute values, then hands both to execDeviceOperation. Temperature bounds are
 * fixed in the constructor from the type id and read through getMinTem/getMaxTem, which switch
 * pairs on doublePower.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.HeatPumpsMachine1Command;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 热泵热水器
 */
public class HeatPumpsMachine1 extends UpLegacyDevice implements HeatPumpsMachine1Command {
	
	/**
	 * Numeric state fields start at 9999, and their getters keep returning it until the matching
	 * attribute arrives with a non-empty value.
	 */
	public static final int DEFAULT_INT_VALUE = 9999;
	
    /**
     * 设备模式
     */
    public enum ModeEnum {
        HEAT,
        RESERVATION1,
        RESERVATION2,
        RESERVATION12,
        DYNAMIC_HEAT,
        OTHER
    }

    private static final String TAG = HeatPumpsMachine1.class.getSimpleName();
    
    /**
     * Written only through setAlarm from analysisAlarmData; it stays false until a non-empty alarm
     * list arrives.
     */
    private boolean alarmState = false;

    /**
     * Changes only when attribute 220001 or 220002 arrives carrying its own code as value;
     * analysisDeviceStatus uses it to choose RUNNING or STANDBY.
     */
    private boolean power;          //开关机
    
    /**
     * Set from attribute 220007 ("320001" true, "320000" false, any other value leaves it
     * unchanged); getMinTem/getMaxTem use it to pick between the normal and fast bound pairs.
     */
    private boolean doublePower;    //双速模式（普通、快速）

    /**
     * Read only by changeTemperatureRange in the constructor: the minimum is 35 for every type,
     * and the maxima are 55/75 by default or 80/80 for one specific type id.
     */
    private int setMinTem = 35;
    private int setMaxTem = 55;
    private int setMaxTemKD = 80;
    private int setdMaxTem = 75;   //快模式最大温度
    private int setdMaxTemKD = 80;   //快模式最大温度

    private int actualTemperature = DEFAULT_INT_VALUE;//实际温度
    private int settingTemperature = DEFAULT_INT_VALUE;// 设定温度
    /**
     * Stored verbatim from attribute 220004, so an empty or null value replaces the previous time,
     * unlike the other time strings below.
     */
    private String curTime;

    private int reservation1Temperature = DEFAULT_INT_VALUE;//预约温度1
    private int reservation2Temperature = DEFAULT_INT_VALUE;//预约温度2

    /**
     * Each of these flags becomes true only when its attribute value is exactly "320000"; any
     * other value, null included, makes it false.
     */
    private boolean isReservation1Open;
    private boolean isReservation2Open;

    private boolean isReservation1Success;
    private boolean isReservation2Success;

    private boolean isDynamicHeatOpen;
    private boolean isDynamicHeatSuccess;
    /**
     * Kept as the device sends them; empty or null values are skipped, so the last non-empty
     * string stays.
     */
    private String reservation1Time;//预约时间1
    private String reservation2Time;//预约时间2
    private String dynamicHeatTimeEnd;//动态节能模式间隔结束时间
    private String dynamicHeatTimeStart;//动态节能模式间隔开始时间
    /**
     * Null until attribute 220006 first arrives.
     */
    private ModeEnum mode;
	
    private int saveElectric = DEFAULT_INT_VALUE;
    private int remainHotWater = DEFAULT_INT_VALUE;
    
    /**
     * Active bounds behind getMinTem/getMaxTem. The constructor overwrites these initial values
     * through setTemperatureSetting, and the public setters can change them afterwards.
     */
    private int minTem = 35;
    private int maxTem = 55;
    private int dMinTem = 35;
    private int dMaxTem = 75;

    /**
     * True for any 62000o value other than "320001", so an empty or null value counts as keeping
     * warm.
     */
    private boolean isKeepHot;//是否保温

    /**
     * The type id is read during construction, so the bound set is chosen once per instance.
     * setTemperatureSetting is protected and runs here, so a subclass override sees it called
     * before the subclass's own fields are initialised.
     */
    public HeatPumpsMachine1(UpCloudDevice cloudDevice) {
        super(cloudDevice);
        changeTemperatureRange(getTypeId());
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

    public void setMinTem(int minTem) {
        this.minTem = minTem;
    }

    public void setMaxTem(int maxTem) {
        this.maxTem = maxTem;
    }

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
     * 主动查询报警码
     */
    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * 主动查询属性值
     */
    @Override
    public void queryDeviceAttributes() {
        // One command whose key and value are both "2000ZZ", sent with a null first argument and
        // no expected-attribute map; the callback only logs, and no field changes here.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                com.galdarix.uhome.uplus.basic.log.Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * 解除当前故障
     */
    @Override
    public void disarmCurrentAlarm() {
        // alarmState is not cleared here; it changes only when analysisAlarmData receives a new
        // list.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                com.galdarix.uhome.uplus.basic.log.Log.i(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * 解析报警数据（只看第一条）
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves alarmState as it was. Otherwise the break means only the
        // first entry counts. For example, ["520000", "X"] clears the alarm, while ["X", "520000"]
        // sets it.
        if (alarmData != null) {
            for (UpAlarm data : alarmData) {
                if (data.name().equals("520000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }
    /**
     * 设置故障状态
     */
    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    private boolean isAlarm() {
        return alarmState;
    }
    /**
     * 根据连接、故障和开关机状态设置设备状态
     */
    @Override
    protected void analysisDeviceStatus() {
        // Precedence runs offline, then alarm, then power. For example, a READY connection with
        // alarm and power both true gives ALARM, and any non-READY connection gives OFFLINE
        // whatever the other flags are.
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

    /**
     * 属性值改变时调用
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> tmpChangeDeviceAttributes) {
        // Each attribute is handled on its own in list order, so if a key appears twice the later
        // value wins. Keys matching no branch are ignored, and a null list changes nothing.
        if (tmpChangeDeviceAttributes != null) {
            for (UpAttribute data : tmpChangeDeviceAttributes) {
                String key = data.name();
                String value = data.value();
                com.galdarix.uhome.uplus.basic.log.Log.i(TAG, "analysisDeviceAttributesChangeData: name = " + key + " value = " + value);
                // Power moves only when key and value are the same code: "220001"/"220001" turns
                // it on and "220002"/"220002" turns it off. Key "220001" with value "" leaves
                // power unchanged.
                if ("220002".equals(key) && "220002".equals(value)) {
                    setPower(false);
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] power=" + isPower());
                } else if ("220001".equals(key) && "220001".equals(value)) {
                    setPower(true);
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] power=" + isPower());
                } else if ("62000d".equals(key)) {
                    // An empty or null value skips the parse and keeps the previous number.
                    // Otherwise NumberConert.parseInt receives the text together with the field's
                    // current value.
                    if (!TextUtils.isEmpty(value)) {
                        setActualTemperature(NumberConert.parseInt(value, getActualTemperature()));
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] ActualTemperature=" + getActualTemperature());
                } else if ("220003".equals(key)) {
                    if (!TextUtils.isEmpty(value)) {
                        setSettingTemperature(NumberConert.parseInt(value, getSettingTemperature()));
                    }
                } else if ("220007".equals(key)) {
                    // Values other than "320001" and "320000" fall through both checks and keep
                    // the previous setting.
                    if ("320001".equals(value)) {
                        setDoublePower(true);
                    } else if ("320000".equals(value)) {
                        setDoublePower(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] DoublePower=" + isDoublePower());
                } else if ("220006".equals(key)) {
                    // Unlike doublePower, an unrecognised value does not keep the old mode; it
                    // stores OTHER.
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
                        setMode(ModeEnum.OTHER);
                    }
                } else if ("62000n".equals(key)) {
                    if (!TextUtils.isEmpty(value)) {
                        setSaveElectric(NumberConert.parseInt(value, getSaveElectric()));
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] SaveElectric=" + getSaveElectric());
                } else if ("62000e".equals(key)) {
                    if (!TextUtils.isEmpty(value)) {
                        setRemainHotWater(NumberConert.parseInt(value, getRemainHotWater()));
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] RemainHotWater=" + getRemainHotWater());
                } else if ("620001".equals(key)) {//预约成功
                    // Success and open flags are two-state: "320000" means true, and everything
                    // else, including an empty value, means false.
                    if ("320000".equals(value)) {
                        setReservation1Success(true);
                    } else {
                        setReservation1Success(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] IsReservation1Success=" + isReservation1Success());
                } else if ("620004".equals(key)) {//预约成功
                    if ("320000".equals(value)) {
                        setReservation2Success(true);
                    } else {
                        setReservation2Success(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] IsReservation2Success=" + isReservation2Success());
                } else if ("620002".equals(key)) {//开启预约
                    if ("320000".equals(value)) {
                        setReservation1Open(true);
                    } else {
                        setReservation1Open(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] IsReservation1Open=" + isReservation1Open());
                } else if ("620005".equals(key)) {//开启预约
                    if ("320000".equals(value)) {
                        setReservation2Open(true);
                    } else {
                        setReservation2Open(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] IsReservation2Open=" + isReservation2Open());
                } else if ("22000a".equals(key)) {//预约时间
                    if (!TextUtils.isEmpty(value)) {
                        setReservation1Time(value);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] Reservation1Time=" + getReservation1Time());
                } else if ("22000c".equals(key)) {//预约时间
                    if (!TextUtils.isEmpty(value)) {
                        setReservation2Time(value);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] Reservation2Time=" + getReservation2Time());
                } else if ("22000b".equals(key)) {//预约温度
                    if (!TextUtils.isEmpty(value)) {
                        setReservation1Temperature(NumberConert.parseInt(value, getReservation1Temperature()));
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] Reservation1Temperature=" + getReservation1Temperature());
                } else if ("22000d".equals(key)) {//预约温度
                    if (!TextUtils.isEmpty(value)) {
                        setReservation2Temperature(NumberConert.parseInt(value, getReservation2Temperature()));
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] Reservation2Temperature=" + getReservation2Temperature());
                } else if ("22000i".equals(key)) {//动态节能模式开始时间
                    if (!TextUtils.isEmpty(value)) {
                        setDynamicHeatTimeStart(value);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] DynamicHeatTimeStart=" + getDynamicHeatTimeStart());
                } else if ("22000j".equals(key)) {//动态节能模式结束时间
                    if (!TextUtils.isEmpty(value)) {
                        setDynamicHeatTimeEnd(value);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] DynamicHeatTimeEnd=" + getDynamicHeatTimeEnd());
                } else if ("220004".equals(key)) {//当前时间
                    // Stored even when empty or null, so a blank report clears the current time.
                    setCurTime(value);
                } else if (key.equalsIgnoreCase("62000o")) {
                    if ("320001".equals(value)) {
                        setKeepHot(false);
                    } else {
                        setKeepHot(true);
                    }
                }
            }
        }
    }

    /**
     * For power=true the command is {220001:220001} and the expected map is {220001:220001,
     * 220002:""}. For false the roles swap. The opposite code expects an empty value, which
     * matches the parser, where power follows whichever code carries itself as value.
     */
    public void execPower(boolean power, boolean realTimeFeed, UpOperationCallback<UpStringResult> uiResultCallback) {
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
        // The expected map is always built first and then dropped when realTimeFeed is false, so
        // execDeviceOperation receives null instead of an empty map.
        if(!realTimeFeed) {
            expectAttributeMap = null;
        }
        Log.d(TAG, "[execPower] power=" + power);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Sends the same 320001/320000 values that analysisAttributeData reads back from 220007, so
     * the expected map matches what the parser accepts.
     */
    public void execDoublePower(boolean power, boolean realTimeFeed, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (power) {
            cmdMap.put("220007", "320001");
            expectAttributeMap.put("220007", "320001");
        } else {
            cmdMap.put("220007", "320000");
            expectAttributeMap.put("220007", "320000");
        }
        if(!realTimeFeed) {
            expectAttributeMap = null;
        }
        Log.d(TAG, "[execDoublePower] power=" + power);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 设定温度
     */
    public void execTemperatureSetting(int temperature, boolean realTimeFeed, UpOperationCallback<UpStringResult> uiResultCallback) {
        // The temperature is sent as a decimal string, e.g. 50 becomes "50", with no check against
        // getMinTem()/getMaxTem(), so any clamping has to happen before this call.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("220003", String.valueOf(temperature));
        expectAttributeMap.put("220003", String.valueOf(temperature));
        if(!realTimeFeed) {
            expectAttributeMap = null;
        }
        Log.d(TAG, "[execTemperatureSetting] temperature=" + temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 选择模式
     */
    public void execSwitchMode(ModeEnum mode, boolean realTimeFeed, UpOperationCallback<UpStringResult> uiResultCallback) {
        // mode must not be null, because switching on a null enum throws NullPointerException.
        // OTHER reaches the default branch, and both maps are then sent empty, or the expected one
        // as null.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (mode) {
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
            default:break;
        }
        if(!realTimeFeed) {
            expectAttributeMap = null;
        }
        Log.d(TAG, "[execSwitchMode] mode=" + mode.toString());
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 开启预约1或预约1的时间设置或预约1的温度设置
     */
    public void execReservation1(String time, String temperature, boolean isOpen, boolean realtimeFeed, UpOperationCallback<UpStringResult> uiResultCallback) {
        // Entries go in insertion order 22000a, 22000b, 22000m, and "000001" is passed as the
        // first argument, where power and mode pass null. isOpen=true sends "320000" and false
        // sends "320002". Time and temperature strings pass through unvalidated, so a null
        // argument becomes a null value in both maps.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("22000a", time);
        cmdMap.put("22000b", temperature);
        cmdMap.put("22000m", isOpen ? "320000" : "320002");

        expectAttributeMap.put("22000a", time);
        expectAttributeMap.put("22000b", temperature);
        expectAttributeMap.put("22000m", isOpen ? "320000" : "320002");
        if(!realtimeFeed) {
            expectAttributeMap = null;
        }
        Log.d(TAG, "[execReservation1] time=" + time + "  temperature=" + temperature + "  isOpen=" + isOpen);
        execDeviceOperation("000001", cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 开启预约2或预约2的时间设置或预约2的温度设置
     */
    public void execReservation2(String time, String temperature, boolean isOpen, boolean realtimeFeed, UpOperationCallback<UpStringResult> uiResultCallback) {
        // Mirrors execReservation1 with 22000c/22000d and "000002" as the first argument. It
        // writes the same 22000m code, so whichever reservation call is made last sets that value.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("22000c", time);
        cmdMap.put("22000d", temperature);
        cmdMap.put("22000m", isOpen ? "320000" : "320002");

        expectAttributeMap.put("22000c", time);
        expectAttributeMap.put("22000d", temperature);
        expectAttributeMap.put("22000m", isOpen ? "320000" : "320002");
        if(!realtimeFeed) {
            expectAttributeMap = null;
        }
        Log.d(TAG, "[execReservation2] time=" + time + "  temperature=" + temperature + "  isOpen=" + isOpen);
        execDeviceOperation("000002", cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 开启动态节能模式
     */
    public void execDynamicHeat(String timeBegin, String timeEnd, boolean realtimeFeed, UpOperationCallback<UpStringResult> uiResultCallback) {
        // Start and end are inserted in that order under "000005"; there is no open flag, so these
        // calls only carry the interval strings.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("22000i", timeBegin);
        cmdMap.put("22000j", timeEnd);
        expectAttributeMap.put("22000i", timeBegin);
        expectAttributeMap.put("22000j", timeEnd);

        if(!realtimeFeed) {
            expectAttributeMap = null;
        }
        Log.d(TAG, "[execDynamicHeat] timeBegin=" + timeBegin + "  timeEnd=" + timeEnd);
        execDeviceOperation("000005", cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 设置时间
     */
    public void execTimeSet(String timeStr,UpOperationCallback<UpStringResult> uiResultCallback){
        // Unlike the other exec methods, there is no feed flag here, so the expected map is always
        // passed.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("220004", timeStr);
        expectAttributeMap.put("220004", timeStr);
        Log.d(TAG, "[execTimeSet] timeStr=" + timeStr);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * Only an exact match of this type id string selects the 80/80 maxima. Every other id, null
     * included, gets 55 normal and 75 fast. All cases use 35 as both minima.
     */
    private void changeTemperatureRange(String typeid) {
        if(typeid!=null&&typeid.equals("111c120024000810200100418002624200000000000000000000000000000000")) {
            setTemperatureSetting(setMinTem, setMaxTemKD, setMinTem, setdMaxTemKD);
        }else {
            setTemperatureSetting(setMinTem, setMaxTem, setMinTem, setdMaxTem);
        }
    }

    /**
     * Overwrites all four bounds together. Nothing checks that each minimum stays at or below its
     * maximum.
     */
    protected void setTemperatureSetting(int minTem, int maxTem ,int dMinTem , int dMaxTem) {
        this.minTem = minTem;
        this.maxTem = maxTem;
        this.dMinTem = dMinTem;
        this.dMaxTem = dMaxTem;
    }

    /**
     * Reads doublePower at call time. For a default type this gives 35 in either mode; for maxima
     * see getMaxTem.
     */
    public final int getMinTem() {
        return isDoublePower() ? dMinTem:minTem;
    }

    /**
     * For a default type, fast mode gives 75 and normal mode 55. For the special type id it gives
     * 80 in both modes. Being final, this lookup cannot be overridden; bounds change only through
     * the setters or setTemperatureSetting.
     */
    public final int getMaxTem() {
        return isDoublePower() ? dMaxTem:maxTem;
    }
}
