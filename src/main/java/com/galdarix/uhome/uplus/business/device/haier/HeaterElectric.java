/*
 * Describes an electric water heater on top of UpLegacyDevice: it caches the heater's reported
 * state in plain fields and declares the control commands a concrete model must implement. Power,
 * online, mid-temperature save, two booking slots (each with an enable flag, a time and a
 * temperature), the dynamic night-electricity window, scene mode and keep/hot state are stored and
 * read back through getters and setters that do no checking or conversion. Each exec* method takes
 * the requested value plus an UpOperationCallback<UpStringResult> for the outcome. Nothing here
 * writes the cached fields from those calls, so keeping them in step with commands is left to the
 * subclass or caller.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * 电热水器
 */
public abstract class HeaterElectric extends UpLegacyDevice {

    /** 组命令标识 */
    public final String grouoCommandEky1;
    /**
     * Fixed to "000002" by the constructor; like the other two keys it is public and final, so it
     * cannot be reassigned after construction.
     */
    public final String grouoCommandEky2;
    public final String grouoCommandEky7;

    /** 组命令对应的命令列表 */
    public final String[] sGroupCmdList1;
    /**
     * Holds four entries set in the constructor; its last entry, "20600D", is also the last entry
     * of sGroupCmdList1.
     */
    public final String[] sGroupCmdList2;
    /**
     * Holds only two entries, unlike the four-entry lists 1 and 2.
     */
    public final String[] sGroupCmdList7;

	/**
	 * Has no initializer, so getSceneModeEnum returns null until setSceneModeEnum is called.
	 */
	private SceneModeEnum sceneModeEnum;

    /**
     * Argument type of execSceneMode, also stored through setSceneModeEnum.
     */
    public enum SceneModeEnum{
        NONE_THIS_SCENE,
        NORMAL_HEAT_SCENE,
        BATH_HEAT_SCENE,
        BATHTUB_HEAD_SCENE };

    /**
     * Also starts as null; there is no default between KEEP_STATE_ENUM and HOT_STATE_ENUM.
     */
    private KeepHotStateEnum stateEnum;

    public enum KeepHotStateEnum{KEEP_STATE_ENUM,HOT_STATE_ENUM};

    /**
     * Argument type of execBookMode; Book_1 and Book_2 match by name the two booking slots whose
     * times and temperatures are kept below.
     */
    public enum BookModeEnum{ NONE_THIS_MODE,Book_1,Book_2};

    public enum MaintenanceModeEnum{ SURFACE_MODE,INNER_MODE,BOTH_MODE };

    /**
     * Argument type of execCircleMode.
     */
    public enum CircleModeEnum{ DO_CIRCLE_MODE,NO_CIRCLE_MODE,STOP_BOOK };

    /** 是否是开机状态 */
    private boolean powerOn;

    /** 是否在中途温度保存 */
    private boolean isMidTemperatureSave;

    /** 是否在线 */
    private boolean isOnline;

    /** 是否允许 HotWater 1 预约状态*/
    private boolean isHotWaterBook1Enable;

    /** 是否允许 HotWater 2 预约状态*/
    private boolean isHotWaterBool2Enable;

    /** 是否is动态夜电 */
    private boolean isDynamicNightElectricOn;

    /** 当前温度 */
    private String curTemp;

    /**
     * Kept apart from curTemp with its own getter and setter; both hold the given string with no
     * parsing.
     */
    private String realTemp;

    /** 当前 book 1 time */
    private String curBook1Time;

    /** 动态时间段的开始时间 */
    private String dynamicNightStartTime;

    /** 动态时间段 结束时间 */
    private String dynamicNightEndTime;

    /** 当前 book 1 温度*/
    private String curBook1Temper;

    /** 当前 book 2 温度*/
    private String curBook2Temper;

    /** 当前 book 2 时间*/
    private String curBook2Time;

    /**
     * Sets the three group keys and their command lists once; all six are final, so every instance
     * gets the same fixed values and no setter can change them.
     */
    public HeaterElectric(UpCloudDevice device) {
        super(device);
        grouoCommandEky1 = "000001";
        grouoCommandEky2 = "000002";
        grouoCommandEky7 = "000007";
        sGroupCmdList1 = new String[]{"20600r", "20600s", "60600c", "20600D"};
        sGroupCmdList2 = new String[]{"20600t", "20600u", "60600f", "20600D"};
        sGroupCmdList7 = new String[]{"20600E", "20600F"};
    }

    /**
     * Plain accessors from here down: each setter stores its argument as is, with no range check,
     * and each getter returns the last stored value or the field default (false or null).
     */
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

    public void setMidTemperatureSave(boolean midTemperatureSave) {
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
        isHotWaterBool2Enable = hotWaterBool2Enable;
    }

    public boolean isDynamicNightElectricOn() {
        return isDynamicNightElectricOn;
    }

    public void setDynamicNightElectricOn(boolean dynamicNightElectricOn) {
        isDynamicNightElectricOn = dynamicNightElectricOn;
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

    /*********************************************   / 控制端命令   /   ***************************************************/

    /**
     * 电源开/关 控制
     */
    public abstract void execpPower(boolean isOn, UpOperationCallback<UpStringResult> errorCode);

    /**
     * 中途温度保存
     */
    public abstract void execMidTemperatureSave(int status, UpOperationCallback<UpStringResult> errorCode);

    /**
     * 场景模式 控制
     */
    public abstract void execSceneMode(SceneModeEnum modeEnum, UpOperationCallback<UpStringResult> errorCode);

    /**
     * The int status values are not checked here; their meaning is fixed by the implementing
     * subclass.
     */
    public abstract void execBookMode1Status(int status, UpOperationCallback<UpStringResult> errorCode);

    /**
     * Time and temperature for booking slot 1 are passed as strings, the same type as the
     * curBook1Time and curBook1Temper fields.
     */
    public abstract void execBookMode1TimeSet(String time, UpOperationCallback<UpStringResult> errorCode);

    public abstract void execBookMode1TemperSet(String temper, UpOperationCallback<UpStringResult> errorCode);

    public abstract void execBookMode2Status(int status, UpOperationCallback<UpStringResult> errorCode);

    public abstract void execBookMode2TimeSet(String time, UpOperationCallback<UpStringResult> errorCode);

    public abstract void execBookMode2TemperSet(String temper, UpOperationCallback<UpStringResult> errorCode);

    public abstract void execDynamicNightElectic(int status, UpOperationCallback<UpStringResult> errorCode);

    /**
     * Takes both ends of the dynamic night window in one call; the setters for
     * dynamicNightStartTime and dynamicNightEndTime are separate and are not called from here.
     */
    public abstract void execDynamicElectricTimeGapSet(String time1, String time2, UpOperationCallback<UpStringResult> errorCode);

    public abstract void execBookMode(BookModeEnum modeEnum, UpOperationCallback<UpStringResult> errorCode);

    /**
     * Temperature is a string, the same type as curTemp; no parsing happens in this class.
     */
    public abstract void execTemperature(String temperature, UpOperationCallback<UpStringResult> errorCode);

    /**
     * Circle and maintenance modes are chosen by enum value, so only the listed modes or null can
     * be passed.
     */
    public abstract void execCircleMode(CircleModeEnum modeEnum, UpOperationCallback<UpStringResult> errorCode);

    public abstract void execMaintenanceMode(MaintenanceModeEnum modeEnum, UpOperationCallback<UpStringResult> errorCode);

}
