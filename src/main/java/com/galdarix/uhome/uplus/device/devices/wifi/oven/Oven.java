/*
 * Abstract oven model that stores the last reported power, mode, alarm, appointment, running
 * status, temperature and baking time in plain fields, which a concrete device such as OvenB60TSU1
 * fills when it parses reports and which callers read back through the getters. The abstract exec
 * methods are the command side: an implementation sends a request and reports the outcome through
 * the given UpOperationCallback. In OvenB60TSU1 they leave these fields alone, so state changes
 * only when the device reports it. The constants give the setting ranges, and
 * getBakingTimeToMinute turns an "h:m" baking time into a total-minutes string.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.oven;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

/**
 * 烤箱。
 */
public abstract class Oven extends UpLegacyDevice {

    /**
     * Normal temperature range with a step of 5, which gives (250 - 50) / 5 + 1 = 41 settings;
     * nothing in this class enforces these limits, and setTemp stores any value.
     */
    public static final int MIN_TEMP = 50;
    public static final int MAX_TEMP = 250;
    /**
     * Time limits, with no unit fixed in this class; getDefaultTimeByMode in the subclass marks
     * its values as minutes.
     */
    public static final int MIN_TIME = 0;
    public static final int MAX_TIME = 720;
    public static final int TEMP_STEP_LENGTH = 5;

    /**
     * Thaw mode has its own narrower range with a step of 1, which gives 60 - 20 + 1 = 41
     * settings, the same count as the normal range.
     */
    public static final int MIN_TEMP_THAW = 20;
    public static final int MAX_TEMP_THAW = 60;



    public static final int TEMP_STEP_LENGTH_THAW = 1;

    /**
     * Until a subclass stores a report, the booleans are false, the strings and the running status
     * are null, and the temperature is 0.
     */
    private boolean mIsPower;
    /**
     * Mode starts as NONE rather than null, so getMode has a value before the first report, but
     * setMode(null) can still store null.
     */
    private ModeEnum mMode = ModeEnum.NONE;
    private boolean mAlarmState;
    private String mAppointmentTime;
    /**
     * Starts as null, so any RunningStatusEnum passed to the subclass's execRunningStatus differs
     * from it and is sent on the first call.
     */
    private RunningStatusEnum mRunningStatus;
    private int mTemp;
    private String mBakingTime;
    private boolean mIsHasAppointment;


    public Oven(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public boolean isPower() {
        return mIsPower;
    }

    public void setIsPower(boolean isPower) {
        this.mIsPower = isPower;
    }

    public ModeEnum getMode() {
        return mMode;
    }

    public void setMode(ModeEnum mode) {
        this.mMode = mode;
    }

    public boolean isAlarm() {
        return mAlarmState;
    }

    public void setAlarm(boolean alarm) {
        this.mAlarmState = alarm;
    }

    public String getAppointmentTime() {
        return mAppointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.mAppointmentTime = appointmentTime;
    }

    public RunningStatusEnum getRunningStatus() {
        return mRunningStatus;
    }

    public void setRunningStatus(RunningStatusEnum runningStatus) {
        this.mRunningStatus = runningStatus;
    }

    public int getTemp() {
        return mTemp;
    }

    public void setTemp(int temp) {
        this.mTemp = temp;
    }

    public String getBakingTime() {
        return mBakingTime;
    }

    /**
     * Splits the stored "h:m" text and returns hour * 60 + minute as a string; for example "1:30"
     * gives 1 * 60 + 30 = "90", and "2:05:10" gives "125" because parts after the second are
     * ignored.
     */
    public String getBakingTimeToMinute() {
        int hour = 0, minute = 0;
        // A null mBakingTime, or one without ':', is handled by the catch below and gives 0.
        try {
            String[] strs = mBakingTime.split(":");
            hour = Integer.parseInt(strs[0]);
            minute = Integer.parseInt(strs[1]);
        } catch (RuntimeException e) {
            hour = 0;
            minute = 0;
            Log.logger().error("Oven", "getBakingTimeToMinute bakingTime = " + mBakingTime);
            e.printStackTrace();
        }
        return String.valueOf(hour * 60 + minute);
    }

    public boolean isHasAppointment() {
        return mIsHasAppointment;
    }

    public void setIsHasAppointment(boolean isHasAppointment) {
        this.mIsHasAppointment = isHasAppointment;
    }

    /**
     * A braking flag held here, separate from the brakingStatus field that OvenB60TSU1 sets from
     * reports; it changes only through setIsBraking.
     */
    private boolean isBraking;

    public boolean isBraking() {
        return isBraking;
    }

    public void setIsBraking(boolean isBraking) {
        this.isBraking = isBraking;
    }

    public void setBakingTime(String bakingTime) {
        this.mBakingTime = bakingTime;
    }

    /**
     * Shared mode list; a concrete device maps only the modes it supports to protocol codes, and
     * OTHER holds reported codes it cannot place.
     */
    public enum ModeEnum {//模式

        NONE,//默认
        HOT_WIND_3D,//3D热风(微波炉)
        BBQ_3D,//3D光烤(微波炉)
        PIZZA,//披萨(微波炉)
        TRADITION_BAKING,//传统烘烤(烤箱)
        HOT_WIND_BBQ,//热风烧烤(烤箱)
        BBQ,//烧烤(烤箱)
        TRADITION_BBQ,//传统烧烤(烤箱)
        CONVECTION_BAKING,//对流烘烤（烤箱）

        QUICK_WARM,//快速升温（烤箱）
        THAW,//解冻（烤箱）
        FERMENT,//发酵（烤箱）
        BOTTOM_BBQ,//底部烧烤（烤箱）
        TOP_BBQ_AND_STEAM,//上层烧烤蒸汽（烤箱）
        TOP_BOTTOM_BBQ_AND_STEAM,//上下层烧烤蒸汽（烤箱）
        STEAM,//单蒸汽（烤箱）
        DISINFECT_1,//消毒1（烤箱）
        DISINFEAT_2,//消毒2（烤箱）
        ALL_BBQ,//全面烧（烤箱）
        HOT_WIND_ALL_BBQ,//热风全面烧（烤箱）
        OTHER //其他
    }

    public enum RunningStatusEnum { //状态
        START,
        PAUSE,
        RESUME,
        STANDBY
    }

    /**
     * Implementations receive the UI callback and must pass it on, because the result of a command
     * is delivered only through it.
     */
    public abstract void execPower(boolean isPower, UpOperationCallback<UpStringResult> uiResultCallBack);

    public abstract void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack);

    public abstract void execRunningStatus(RunningStatusEnum status, UpOperationCallback<UpStringResult> uiResultCallBack);

    public abstract void execBakingTemp(int temp, UpOperationCallback<UpStringResult> uiResultCallBack);

    public abstract void execAppointmentTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack);

    public abstract void execBakingTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * The date string is handed on unchanged by OvenB60TSU1, so the caller must already have it in
     * the device's format.
     */
    public abstract void execSyncTime(String datastr, UpOperationCallback<UpStringResult> uiResultCallBack);
}
