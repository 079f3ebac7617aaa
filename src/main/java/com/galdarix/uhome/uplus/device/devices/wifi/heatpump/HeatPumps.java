/*
 * Abstract base for heat pump devices that caches reported state in plain fields and declares the
 * control commands subclasses must implement. Integer readings start at DEFAULT_INT_VALUE, and
 * strings and the mode start at null, so callers can tell a value that was never reported. The
 * base overrides for attribute querying and status analysis do nothing, so subclasses have to fill
 * the fields through the setters. The adjustable temperature range depends on the double-power
 * flag: getMinTem and getMaxTem pick the normal or the double-power bounds, and
 * setTemperatureSetting can replace both pairs.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.heatpump;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class HeatPumps extends UpLegacyDevice {

    /**
     * Sentinel for integer fields that have not been set; getters return it unchanged, so callers
     * must check for it before showing a reading.
     */
    public static final int DEFAULT_INT_VALUE = 9999;

    /**
     * OTHER covers any mode the named constants do not describe; this class only stores whatever
     * setMode receives.
     */
    public enum ModeEnum {
        HEAT,
        RESERVATION1,
        RESERVATION2,
        RESERVATION12,
        DYNAMIC_HEAT,
        OTHER
    }

    /**
     * 当前是否已开机
     */
    private boolean power;
    /**
     * 当前时间
     */
    private String curTime;
    /**
     * 当前温度
     */
    private int actualTemperature = DEFAULT_INT_VALUE;
    /**
     * 设定温度
     */
    private int settingTemperature = DEFAULT_INT_VALUE;
    /**
     * 双电
     */
    private boolean doublePower;
    /**
     * 模式
     */
    private ModeEnum mode;
    /**
     * 预约1:时间
     */
    private String reservation1Time;
    /**
     * 预约1:温度
     */
    private int reservation1Temperature = DEFAULT_INT_VALUE;
    /**
     * 预约2:时间
     */
    private String reservation2Time;
    /**
     * 预约2:温度
     */
    private int reservation2Temperature = DEFAULT_INT_VALUE;
    /**
     * 剩余热水
     */
    private int remainHotWater = DEFAULT_INT_VALUE;
    /**
     * 预约1:是否打开
     */
    private boolean isReservation1Open;
    /**
     * 预约2:是否打开
     */
    private boolean isReservation2Open;
    /**
     * 预约1:下发是否成功
     */
    private boolean isReservation1Success;
    /**
     * 预约2:下发是否成功
     */
    private boolean isReservation2Success;
    /**
     * 节省电量
     */
    private int saveElectric = DEFAULT_INT_VALUE;
    /**
     * 动态加热是否开启
     */
    private boolean isDynamicHeatOpen;
    /**
     * 动态加热:下发是否成功
     */
    private boolean isDynamicHeatSuccess;
    /**
     * 动态加热开始时间
     */
    private String dynamicHeatTimeStart;
    /**
     * 动态加热结束时间
     */
    private String dynamicHeatTimeEnd;
    /**
     * 加热泵可调的最小温度
     */
    private int minTem = 35;
    /**
     * 加热泵可调的最大温度
     */
    private int maxTem = 55;
    /**
     * 加热泵双电可调的最小温度
     */
    private int dMinTem = 35;
    /**
     * 加热泵双电可调的最大温度
     */
    private int dMaxTem = 75;
    /**
     * 加热泵定温可调的最小温度
     */
    private final int setMinTem = 35;

    /**
     * 加热泵定温可调的最大温度
     */
    private final int setMaxTem = 75;

    /**
     * Only forwards to the superclass; every field keeps its initial default until a subclass sets
     * it.
     */
    public HeatPumps(UpCloudDevice upCloudDevice, UpDeviceToolkit toolkit) {
        super(upCloudDevice, toolkit);
    }

    /**
     * Empty here: querying attributes does nothing unless a subclass overrides it.
     */
    @Override
    public void queryDeviceAttributes() {
    }

    /**
     * Also empty, so the base never sets a device status; a subclass has to derive it from the
     * cached fields.
     */
    @Override
    protected void analysisDeviceStatus() {
    }
    /*-------------Attribute change-------------*/

    /**
     * 当前是否已开机
     */
    public boolean isPower() {
        // False until setPower is called, because the field has no initialiser.
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    /**
     * 当前温度
     */
    public int getActualTemperature() {
        // Returns DEFAULT_INT_VALUE until a reading has been stored.
        return actualTemperature;
    }

    public void setActualTemperature(int actualTemperature) {
        this.actualTemperature = actualTemperature;
    }

    /**
     * 当前是否为双电
     */
    public boolean isDoublePower() {
        // Also decides which bounds getMinTem and getMaxTem return.
        return doublePower;
    }

    public void setDoublePower(boolean doublePower) {
        // Changing this flag switches the range reported by getMinTem and getMaxTem at once,
        // without touching the stored bounds.
        this.doublePower = doublePower;
    }

    /**
     * 当前模式
     */
    public ModeEnum getMode() {
        // Null until setMode is called.
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    /**
     * 节省电量
     */
    public int getSaveElectric() {
        // Returns DEFAULT_INT_VALUE until set.
        return saveElectric;
    }

    public void setSaveElectric(int saveElectric) {
        this.saveElectric = saveElectric;
    }

    public boolean isReservation1Open() {
        // The open and success flags are stored separately, so a reservation can be open while its
        // last send is not marked successful; all of them start false.
        return isReservation1Open;
    }

    public boolean isReservation2Open() {
        return isReservation2Open;
    }

    public boolean isReservation1Success() {
        return isReservation1Success;
    }

    public boolean isReservation2Success() {
        return isReservation2Success;
    }

    public void setIsReservation1Open(boolean isReservation1Open) {
        this.isReservation1Open = isReservation1Open;
    }

    public void setIsReservation2Open(boolean isReservation2Open) {
        this.isReservation2Open = isReservation2Open;
    }

    public void setIsReservation1Success(boolean isReservation1Success) {
        this.isReservation1Success = isReservation1Success;
    }

    public void setIsReservation2Success(boolean isReservation2Success) {
        this.isReservation2Success = isReservation2Success;
    }


    /**
     * As with the reservations, the open and success flags are independent and start false.
     */
    public boolean isDynamicHeatOpen() {
        return isDynamicHeatOpen;
    }

    public boolean isDynamicHeatSuccess() {
        return isDynamicHeatSuccess;
    }

    public void setIsDynamicHeatOpen(boolean isDynamicHeatOpen) {
        this.isDynamicHeatOpen = isDynamicHeatOpen;
    }

    public void setIsDynamicHeatSuccess(boolean isDynamicHeatSuccess) {
        this.isDynamicHeatSuccess = isDynamicHeatSuccess;
    }

    /**
     * 预约1:时间
     */
    public void setReservation1Time(String reservation1Time) {
        // Stored as given; the time string's format is not checked.
        this.reservation1Time = reservation1Time;
    }

    /**
     * 预约1:温度
     */
    public void setReservation1Temperature(int reservation1Temperature) {
        // Stored with no bound check against getMinTem or getMaxTem.
        this.reservation1Temperature = reservation1Temperature;
    }

    public void setReservation2Time(String reservation2Time) {
        this.reservation2Time = reservation2Time;
    }

    /**
     * 预约2:温度
     */
    public void setReservation2Temperature(int reservation2Temperature) {
        this.reservation2Temperature = reservation2Temperature;
    }

    /**
     * 动态加热:开始时间
     */
    public void setDynamicHeatTimeStart(String dynamicHeatTimeStart) {
        // Start and end are set independently; nothing checks that start comes before end.
        this.dynamicHeatTimeStart = dynamicHeatTimeStart;
    }

    /**
     * 动态加热:结束时间
     */
    public void setDynamicHeatTimeEnd(String dynamicHeatTimeEnd) {
        this.dynamicHeatTimeEnd = dynamicHeatTimeEnd;
    }

    /**
     * 预约1:时间
     */
    public String getReservation1Time() {
        return reservation1Time;
    }

    /**
     * 预约1:温度
     */
    public int getReservation1Temperature() {
        // Returns DEFAULT_INT_VALUE until setReservation1Temperature is called.
        return reservation1Temperature;
    }

    /**
     * 预约2:时间
     */
    public String getReservation2Time() {
        return reservation2Time;
    }

    /**
     * 预约2:温度
     */
    public int getReservation2Temperature() {
        // Follows the same sentinel rule as reservation 1.
        return reservation2Temperature;
    }

    /**
     * 动态加热:开始时间
     */
    public String getDynamicHeatTimeStart() {
        return dynamicHeatTimeStart;
    }

    /**
     * 动态加热:结束时间
     */
    public String getDynamicHeatTimeEnd() {
        return dynamicHeatTimeEnd;
    }

    /**
     * 设定温度
     */
    public int getSettingTemperature() {
        // Returns DEFAULT_INT_VALUE until set; the setter below accepts any int, including one
        // outside the current range.
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    public String getCurTime() {
        // Null until setCurTime is called.
        return curTime;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    /**
     * 剩余热水
     */
    public int getRemainHotWater() {
        // Returns DEFAULT_INT_VALUE until a value is stored.
        return remainHotWater;
    }

    public void setRemainHotWater(int remainHotWater) {
        this.remainHotWater = remainHotWater;
    }
    /*-------------Command-------------*/
    //开/关机
    //双电
    //切换模式
    //预约1
    //预约2
    //动态加热
    //设置温度
    //设置当前时间

    /**
     * 开/关机
     *
     * @param isOn
     * @param isList
     * @param uiResultCallback
     */
    public abstract void execPower(boolean isOn, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback);

    /**
     * 双电
     * @param isOn
     * @param isList
     * @param uiResultCallback
     */
    public abstract void execDoublePower(boolean isOn, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback);

    /**
     * 切换模式
     * @param modeEnum
     * @param isList
     * @param uiResultCallback
     */
    public abstract void execSwitchMode(ModeEnum modeEnum, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback);
    /**
     * 预约1
     * @param repeat
     * @param time
     * @param isOn
     * @param isList
     * @param uiResultCallback
     */
    public abstract void execReservation1(String repeat, String time, boolean isOn, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback);
    /**
     * 预约2
     * @param repeat
     * @param time
     * @param isOn
     * @param isList
     * @param uiResultCallback
     */
    public abstract void execReservation2(String repeat, String time, boolean isOn, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback);

    /**
     * 动态加热
     * @param repeatStart 开始时间
     * @param repeatEnd 结束时间
     * @param isOn
     * @param uiResultCallback
     */
    public abstract void execDynamicHeat(String repeatStart, String repeatEnd, boolean isOn, UpOperationCallback<UpStringResult> uiResultCallback);
    /**
     * 设置温度
     * @param temperature
     * @param isList
     * @param uiResultCallback
     */
    public abstract void execTemperatureSetting(int temperature, boolean isList, UpOperationCallback<UpStringResult> uiResultCallback);
    /**
     * 设置当前时间
     * @param time
     * @param uiResultCallback
     */
    public abstract void execTimeSet(String time, UpOperationCallback<UpStringResult> uiResultCallback);


    /**
     * 调整当前时间
     *
     * @param uiResultCallback
     */
    public abstract void execAdjustTime(UpOperationCallback<UpStringResult> uiResultCallback);

    /**
     * 调整设置温度
     * @param minTem
     * @param maxTem
     * @param dMinTem
     * @param dMaxTem
     */
    protected void setTemperatureSetting(int minTem, int maxTem, int dMinTem, int dMaxTem){
        // Normal-mode bounds, which are 35 and 55 until this is called.
        this.minTem = minTem;
        this.maxTem = maxTem;

        // Double-power bounds, which default to 35 and 75; nothing checks that a minimum is below
        // its maximum.
        this.dMinTem = dMinTem;
        this.dMaxTem = dMaxTem;
    }

    /**
     * 设置温度某个区间
     * */
    public int getMinTem() {
        // With the defaults, this returns 35 whether double power is off (minTem) or on (dMinTem).
        if (isDoublePower()) {
            return dMinTem;
        } else {
            return minTem;
        }
    }

    /**
     * With the defaults, this returns 55 when double power is off and 75 when it is on, so turning
     * double power on raises the top of the range by 20.
     */
    public int getMaxTem() {
        if (isDoublePower()) {
            return dMaxTem;
        } else {
            return maxTem;
        }
    }

}
