/*
 * Abstract base for heat pump water heaters built on UpLegacyDevice. It declares the command
 * operations a concrete device must implement, each taking an UpOperationCallback of
 * UpStringResult, and holds the state such devices report. The state fields are plain getters and
 * setters that subclasses or callers fill in. Integer readings start at DEFAULT_INT_VALUE until a
 * value is set, and the allowed temperature range follows the single or double speed flag. The
 * status-analysis and attribute-query hooks of the base class are overridden with empty bodies.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class HeatPumps extends UpLegacyDevice {
    /**
     * Sentinel for integer readings that have not been set. actualTemperature, saveElectric, both
     * reservation temperatures, settingTemperature and remainHotWater all start at 9999, so a
     * reading equal to it means no value has been stored.
     */
    public static final int DEFAULT_INT_VALUE = 9999;

    public HeatPumps(UpCloudDevice device) {
        super(device);
    }

    /**
     * Empty here, so this class derives nothing from attributes itself; every state field changes
     * only through its setter.
     */
    @Override
    protected void analysisDeviceStatus() {

    }

    /**
     * 执行开关机
     */
    public abstract void execPower(boolean isPower, boolean isFront, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 温度设置
     */
    public abstract void execTemperatureSetting(int targetTem, boolean isFront, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 模式切换
     */
    public abstract void execSwitchMode(ModeEnum modeEnum, boolean isFront, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 预约1
     */
    public abstract void execReservation1(String week, String time, boolean isOpen, boolean isFront, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 预约2
     */
    public abstract void execReservation2(String week, String time, boolean isOpen, boolean isFront, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 动态热水
     */
    public abstract void execDynamicHeat(String period, String tempPoint, boolean isOpen, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 双速开关机
     */
    public abstract void execDoublePower(boolean isOpen, boolean isFront, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 调时调度
     */
    public abstract void execAdjustTime(UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 执行时间同步
     */
    public abstract void execTimeSet(String time, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 是否开机
     */
    private boolean power;

    /**
     * Holds whatever setPower last stored, false initially.
     */
    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    /**
     * 当前温度
     */
    private int actualTemperature = DEFAULT_INT_VALUE;

    public int getActualTemperature() {
        return actualTemperature;
    }

    public void setActualTemperature(int actualTemperature) {
        this.actualTemperature = actualTemperature;
    }

    /**
     * 当前档位 单双速
     */
    private boolean doublePower;

    /**
     * Besides reporting the speed, this flag decides which range getMinTem and getMaxTem return.
     */
    public boolean isDoublePower() {
        return doublePower;
    }

    public void setDoublePower(boolean doublePower) {
        this.doublePower = doublePower;
    }

    /**
     * 模式
     */
    private ModeEnum mode;

    /**
     * Null until setMode is called.
     */
    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    /**
     * 省电量
     */
    private int saveElectric = DEFAULT_INT_VALUE;

    public int getSaveElectric() {
        return saveElectric;
    }

    public void setSaveElectric(int saveElectric) {
        this.saveElectric = saveElectric;
    }

    /**
     * 预约状态
     */
    private boolean isReservation1Open;

    /**
     * Each reservation has separate Open and Success flags; setting one touches no other, and all
     * four start false.
     */
    private boolean isReservation2Open;

    public boolean isReservation1Open() {
        return isReservation1Open;
    }

    public boolean isReservation2Open() {
        return isReservation2Open;
    }

    private boolean isReservation1Success;

    private boolean isReservation2Success;

    public boolean isReservation1Success() {
        return isReservation1Success;
    }

    public boolean isReservation2Success() {
        return isReservation2Success;
    }

    /**
     * These setters use the setIsX naming while the getters use isX.
     */
    public void setIsReservation1Open(boolean isOpen) {
        this.isReservation1Open = isOpen;
    }

    public void setIsReservation2Open(boolean isOpen) {
        this.isReservation2Open = isOpen;
    }

    public void setIsReservation1Success(boolean isSuccess) {
        this.isReservation1Success = isSuccess;
    }

    public void setIsReservation2Success(boolean isSuccess) {
        this.isReservation2Success = isSuccess;
    }


    /**
     * 动态热水状态
     */
    private boolean isDynamicHeatOpen;

    public boolean isDynamicHeatOpen() {
        return isDynamicHeatOpen;
    }

    /**
     * 动态热水设置结果
     */
    private boolean isDynamicHeatSuccess;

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
     * 预约定时
     */
    private String reservation1Time;

    /**
     * Times are kept as the given strings without parsing; they stay null until set.
     */
    public void setReservation1Time(String reservation1Time) {
        this.reservation1Time = reservation1Time;
    }

    public void setReservation1Temperature(int reservation1Temperature) {
        this.reservation1Temperature = reservation1Temperature;
    }

    /**
     * 预约设置温度
     */
    private int reservation1Temperature = DEFAULT_INT_VALUE;

    /**
     * 预约定时
     */
    private String reservation2Time;

    public void setReservation2Time(String reservation2Time) {
        this.reservation2Time = reservation2Time;
    }

    public void setReservation2Temperature(int reservation2Temperature) {
        this.reservation2Temperature = reservation2Temperature;
    }

    /**
     * 预约设置温度
     */
    private int reservation2Temperature = DEFAULT_INT_VALUE;

    /**
     * 动态热水开始时间
     */
    private String dynamicHeatTimeStart;

    /**
     * Start and end times are stored separately and as given, so nothing here checks their order.
     */
    public void setDynamicHeatTimeStart(String dynamicHeatTimeStart) {
        this.dynamicHeatTimeStart = dynamicHeatTimeStart;
    }

    public void setDynamicHeatTimeEnd(String dynamicHeatTimeEnd) {
        this.dynamicHeatTimeEnd = dynamicHeatTimeEnd;
    }

    /**
     * 动态热水结束时间
     */
    private String dynamicHeatTimeEnd;

    public String getReservation1Time() {
        return reservation1Time;
    }

    public int getReservation1Temperature() {
        return reservation1Temperature;
    }

    public String getReservation2Time() {
        return reservation2Time;
    }

    public int getReservation2Temperature() {
        return reservation2Temperature;
    }

    public String getDynamicHeatTimeStart() {
        return dynamicHeatTimeStart;
    }

    public String getDynamicHeatTimeEnd() {
        return dynamicHeatTimeEnd;
    }

    /**
     * 设置温度
     */
    private int settingTemperature = DEFAULT_INT_VALUE;

    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    /**
     * 当前时间
     */
    private String curTime;

    /**
     * Stored as a string exactly as set; null until set.
     */
    public String getCurTime() {
        return curTime;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    /**
     * 剩余热水量
     */
    private int remainHotWater = DEFAULT_INT_VALUE;

    public int getRemainHotWater() {
        return remainHotWater;
    }

    public void setRemainHotWater(int remainHotWater) {
        this.remainHotWater = remainHotWater;
    }

    /**
     * 温度设置区间
     */
    private int minTem = 35;
    /**
     * Defaults are 35 to 55 at single speed and 35 to 75 at double speed.
     */
    private int maxTem = 55;
    private int dMinTem = 35;
    private int dMaxTem = 75;
    private final int setMinTem = 35;
    private final int setMaxTem = 75;

    /**
     * Replaces all four bounds in one call; only subclasses and the package can reach it.
     */
    protected void setTemperatureSetting(int minTem, int maxTem, int dMinTem, int dMaxTem) {
        this.minTem = minTem;
        this.maxTem = maxTem;
        this.dMinTem = dMinTem;
        this.dMaxTem = dMaxTem;
    }

    /**
     * With the defaults, both speeds give 35; if a subclass sets dMinTem to 40, double speed gives
     * 40 and single speed still gives 35.
     */
    public int getMinTem() {
        return isDoublePower() ? dMinTem : minTem;
    }

    /**
     * With the defaults, double speed gives 75 and single speed gives 55.
     */
    public int getMaxTem() {
        return isDoublePower() ? dMaxTem : maxTem;
    }

    /**
     * Empty body, so a call here queries nothing unless a subclass overrides it.
     */
    @Override
    public void queryDeviceAttributes() {

    }

    /**
     * Values held by getMode and setMode and passed to execSwitchMode.
     */
    public enum ModeEnum {
        HEAT,
        RESERVATION1,
        RESERVATION2,
        RESERVATION12,
        DYNAMIC_HEAT,
        OTHER
    }
}
