/*
 * Abstract base for an electric water heater on the legacy device base class. It declares abstract
 * command methods that subclasses implement, and each reports its outcome through an operation
 * callback carrying a string result. It also keeps a cache of device state with getters and
 * setters, plus fixed group command codes and the mode enums that commands and state share. Apart
 * from the constructor's keep-hot default, nothing here writes the cached fields, so they hold
 * whatever callers last passed to the setters.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

public abstract class HeaterElectric extends UpLegacyDevice {

    /** 电热水器开/关机 **/
    public abstract void execpPower(boolean status, final UpOperationCallback<UpStringResult> upOperationCallback);

    /** 设置热水温度 **/
    public abstract void execTemperature(String temper, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 中温保温 **/
    public abstract void execMidTemperatureSave(int status, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做清磁 **/
    public abstract void execMaintenanceMode(MaintenanceModeEnum mode, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做循环 **/
    public abstract void execCircleMode(CircleModeEnum mode, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做预约1 状态 **/
    public abstract void execBookMode1Status(int status,  UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做预约1 时间**/
    public abstract void execBookMode1TimeSet(String time, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做预约1 水温**/
    public abstract void execBookMode1TemperSet(String temper, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做预约2 状态 **/
    public abstract void execBookMode2Status(int status, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做预约2 时间**/
    public abstract void execBookMode2TimeSet(String time, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做预约2 水温**/
    public abstract void execBookMode2TemperSet(String temper, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做预约模式**/
    public abstract void execBookMode(BookModeEnum mode, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做动态电功率**/
    public abstract void execDynamicNightElectic(int status, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做动态电功率时间段设置**/
    public abstract void execDynamicElectricTimeGapSet(String startTime, String endTime, UpOperationCallback<UpStringResult> upOperationCallback);

    /** 电热水器做情景模式 **/
    public abstract void execSceneMode(SceneModeEnum mode, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * Boolean state fields default to false until a setter runs.
     */
    private boolean powerOn;
    private boolean isOnline;
    private boolean isDynamicNightElectricOn;  //动态夜电是否开启
    private boolean isMidTemperatureSave; //是否保温状态
    private boolean isHotWaterBook1Enable;   //预约热水状态1
    /**
     * The getter and setter for this field keep the same Bool2 spelling, so renaming one side
     * means renaming all three.
     */
    private boolean isHotWaterBool2Enable;   //预约热水状态2
    private boolean isAlarmOn;
    private boolean is3dOn;
    private boolean isDisinfectOn;
    /**
     * Temperatures and booking values are kept as strings and stay null until set, and no numeric
     * parsing or range check happens in this class.
     */
    private String curTemp;
    private String realTemp; // 实际温度
    private String curBook1Time;
    private String curBook1Temper;
    private String curBook2Time;
    private String curBook2Temper;
    private String dynamicNightStartTime; // 动态电起始时间
    private String dynamicNightEndTime; // 动态电结束时间
    /**
     * sceneModeEnum and heatModeEnum have no default and read as null until set, unlike stateEnum,
     * which the constructor initialises.
     */
    private SceneModeEnum sceneModeEnum; // 情景模式
    private KeepHotStateEnum stateEnum; // 保温状态
    private HeatModeEnum heatModeEnum; // 数显加热模式

    /**
     * Groups 1 and 2 each list four codes and end with the same code, 20600D, while group 7 lists
     * two.
     */
    public final String grouoCommandEky1   = "000001";
    public final String[] sGroupCmdList1    = {"20600r","20600s","60600c","20600D"};

    public final String grouoCommandEky2   = "000002";
    public final String[] sGroupCmdList2    = {"20600t","20600u","60600f","20600D"};

    public final String grouoCommandEky7   = "000007";
    public final String[] sGroupCmdList7    = {"20600E","20600F"}; //水温

    /**
     * Setting stateEnum here means getStateEnum returns NONE_STATE_ENUM rather than null until
     * setStateEnum is called.
     */
    public HeaterElectric(UpCloudDevice device, UpDeviceToolkit deviceToolkit) {
        super(device, deviceToolkit);
        stateEnum = KeepHotStateEnum.NONE_STATE_ENUM;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isMidTemperatureSave() {
        return isMidTemperatureSave;
    }

    /**
     * This is the only setter that logs, so each change to the keep-warm flag shows up in the log
     * with its new value.
     */
    public void setMidTemperatureSave(boolean midTemperatureSave) {
        Log.logger().info("HeaterElectric, 保温状态："+midTemperatureSave);
        isMidTemperatureSave = midTemperatureSave;
    }

    public boolean isHotWaterBook1Enable() {
        return isHotWaterBook1Enable;
    }

    public void setHotWaterBook1Enable(boolean hotWaterBook1Enable) {
        isHotWaterBook1Enable = hotWaterBook1Enable;
    }

    public boolean isHotWaterBool2Enable() {
        return isHotWaterBool2Enable;
    }

    public void setHotWaterBool2Enable(boolean hotWaterBool2Enable) {
        this.isHotWaterBool2Enable = hotWaterBool2Enable;
    }

    public boolean isDynamicNightElectricOn() {
        return isDynamicNightElectricOn;
    }

    public void setDynamicNightElectricOn(boolean dynamicNightElectricOn) {
        this.isDynamicNightElectricOn = dynamicNightElectricOn;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    public void setAlarmOn(boolean alarm) {
        isAlarmOn = alarm;
    }

    public boolean is3dOn() {
        return is3dOn;
    }

    public void setIs3dOn(boolean is3dOn) {
        this.is3dOn = is3dOn;
    }

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    public void setDisinfectOn(boolean disinfectOn) {
        isDisinfectOn = disinfectOn;
    }

    public String getCurTemp() {
        return curTemp;
    }

    public void setCurTemp(String curTemp) {
        this.curTemp = curTemp;
    }

    public String getRealTemp() {
        return realTemp;
    }

    public void setRealTemp(String realTemp) {
        this.realTemp = realTemp;
    }

    public String getCurBook1Time() {
        return curBook1Time;
    }

    public void setCurBook1Time(String curBook1Time) {
        this.curBook1Time = curBook1Time;
    }

    public String getCurBook1Temper() {
        return curBook1Temper;
    }

    public void setCurBook1Temper(String curBook1Temper) {
        this.curBook1Temper = curBook1Temper;
    }

    public String getCurBook2Temper() {
        return curBook2Temper;
    }

    public void setCurBook2Temper(String curBook2Temper) {
        this.curBook2Temper = curBook2Temper;
    }

    public String getCurBook2Time() {
        return curBook2Time;
    }

    public void setCurBook2Time(String curBook2Time) {
        this.curBook2Time = curBook2Time;
    }

    public String getDynamicNightStartTime() {
        return dynamicNightStartTime;
    }

    public void setDynamicNightStartTime(String dynamicNightStartTime) {
        this.dynamicNightStartTime = dynamicNightStartTime;
    }

    public String getDynamicNightEndTime() {
        return dynamicNightEndTime;
    }

    public void setDynamicNightEndTime(String dynamicNightEndTime) {
        this.dynamicNightEndTime = dynamicNightEndTime;
    }

    public SceneModeEnum getSceneModeEnum() {
        return sceneModeEnum;
    }

    public void setSceneModeEnum(SceneModeEnum sceneModeEnum) {
        this.sceneModeEnum = sceneModeEnum;
    }

    public KeepHotStateEnum getStateEnum() {
        return stateEnum;
    }

    public void setStateEnum(KeepHotStateEnum stateEnum) {
        this.stateEnum = stateEnum;
    }

    public HeatModeEnum getHeatModeEnum() {
        return heatModeEnum;
    }

    public void setHeatModeEnum(HeatModeEnum heatModeEnum) {
        this.heatModeEnum = heatModeEnum;
    }

    /** 循环模式枚举类型 **/
    public enum CircleModeEnum {

        /**
         * Besides the two circle choices, this enum also carries STOP_BOOK.
         */
        DO_CIRCLE_MODE,
        NO_CIRCLE_MODE,
        STOP_BOOK,
    }

    /** 数显加热模式 **/
    public enum HeatModeEnum{
        /**
         * NONE_HEAT is not assigned automatically, so a heater whose mode was never set reports
         * null, not NONE_HEAT.
         */
        NONE_HEAT,
        HALF_HEAT,
        FULL_HEAT,
        EXPANSION_HEAT,
    }

    /** 场景模式枚举类型 **/
    public enum SceneModeEnum{

        /**
         * NONE_THIS_SCENE marks no active scene, and like the heat mode it is never applied as a
         * default.
         */
        NONE_THIS_SCENE,
        NORMAL_HEAT_SCENE,
        BATH_HEAT_SCENE,
        BATHTUB_HEAD_SCENE,
        QUICK_HEAT_SCENE,
        COMFORT_HEAT_SCENE
    }

    /** 清磁模式枚举类型 **/
    public enum MaintenanceModeEnum {

        SURFACE_MODE,
        INNER_MODE,
        BOTH_MODE,
    }

    /** 预约模式枚举类型 **/
    public enum BookModeEnum {

        /**
         * NONE_THIS_MODE marks that neither booking slot is selected.
         */
        NONE_THIS_MODE,
        Book_1,
        Book_2,
    }

    /** 保温状态枚举类型 **/
    public enum KeepHotStateEnum {

        /**
         * NONE_STATE_ENUM is the value the constructor stores.
         */
        NONE_STATE_ENUM,
        KEEP_STATE_ENUM,
        HOT_STATE_ENUM,
    }
}
