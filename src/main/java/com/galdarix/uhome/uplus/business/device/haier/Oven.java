/*
 * Holds an oven's last known state as plain fields: mode, power, alarm, running status,
 * temperature, baking and appointment times, appointment and braking flags. It also declares the
 * exec* command methods that subclasses implement. In the shown subclass, incoming device data is
 * parsed into these setters, and exec* only sends commands without touching the fields. So the
 * state here changes only when the device reports back. The class also fixes time and temperature
 * limits and converts the "H:MM" baking time to a minute count.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;

public abstract class Oven extends UpLegacyDevice {

    /**
     * Mode starts at NONE, and runningStatus starts as null until the first report arrives.
     * Subclasses compare requests with == against these values, so a null running status is
     * tolerated there.
     */
    private ModeEnum mode = ModeEnum.NONE;
    private boolean alarmState;
    private boolean isPower;
    private String appointmentTime;
    private RunningStatusEnum runningStatus;
    private int temp;
    private String bakingTime;
    private boolean isHasAppointment;
    private boolean isBraking;

    public boolean isBraking() {
        return isBraking;
    }

    public void setIsBraking(boolean isBraking) {
        this.isBraking = isBraking;
    }

    public Oven(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * Limits are 0 to 720 for time, 50 to 250 in steps of 5 for temperature, and 20 to 60 in steps
     * of 1 for thawing.
     */
    public static final int MIN_TIME = 0;
    public static final int MAX_TIME = 12 * 60;
    public static final int MIN_TEMP = 50;
    public static final int MAX_TEMP = 250;
    public static final int MIN_TEMP_THAW = 20;
    public static final int MAX_TEMP_THAW = 60;
    public static final int TEMP_STEP_LENGTH = 5;
    public static final int TEMP_STEP_LENGTH_THAW = 1;

    public boolean isPower() {
        return isPower;
    }

    public void setIsPower(boolean power) {
        isPower = power;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    public void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public RunningStatusEnum getRunningStatus() {
        return runningStatus;
    }

    public void setRunningStatus(RunningStatusEnum runningStatus) {
        this.runningStatus = runningStatus;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public String getBakingTime() {
        return bakingTime;
    }

    /*将烘焙时间转换为"分"的单位*/
    public String getBakingTimeToMinute() {
        // Expects "H:MM". For example, "1:30" gives 1 * 60 + 30 = "90". A null bakingTime, or one
        // without ':', is handled by the catch below and gives "0".
        int hour;
        int min;
        try {
            String[] bakingTimeSplit = bakingTime.split(":");
            hour = Integer.parseInt(bakingTimeSplit[0]);
            min = Integer.parseInt(bakingTimeSplit[1]);
        } catch (RuntimeException e) {
            hour = 0;
            min = 0;
            Log.e("Oven", "getBakingTimeToMinute bakingTime = " + bakingTime);
            e.printStackTrace();
        }

        // Parts after the second ':' are ignored, so "1:30:00" also gives "90". Signs carry
        // through, so "-1:30" gives -60 + 30 = "-30".
        return String.valueOf((hour * 60 + min));
    }

    public boolean isHasAppointment() {
        return isHasAppointment;
    }

    public void setIsHasAppointment(boolean hasAppointment) {
        isHasAppointment = hasAppointment;
    }

    public void setBakingTime(String bakingTime) {
        this.bakingTime = bakingTime;
    }

    /**
     * 指令写在子类中
     */
    public abstract void execPower(boolean isOn, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * Requests a change of running state. The subclass sends a separate command code for each enum
     * value.
     */
    public abstract void execRunningStatus(RunningStatusEnum status, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * Sends the appointment value as given. The subclass adds no parsing or range check.
     */
    public abstract void execAppointmentTime(String hour, UpOperationCallback<UpStringResult> uiResultCallBack);

    public abstract void execBakingTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * Takes the temperature as an int. The subclass sends its decimal text form.
     */
    public abstract void execBakingTemp(int temp, UpOperationCallback<UpStringResult> uiResultCallBack);

    public abstract void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack);

    public abstract void execSyncTime(String timeStr, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * Running states as reported by the device. OvenB60TSU1 maps each of the four to its own code,
     * both when sending and when parsing.
     */
    public enum RunningStatusEnum {
        START, PAUSE, RESUME, STANDBY
    }

    /*性能-烤箱运行模式*/
    public enum ModeEnum {
        /**
         * NONE is the default and stands for an empty mode report. OTHER is what OvenB60TSU1
         * stores for a mode code it does not recognise.
         */
        NONE, HOT_WIND_3D, BBQ_3D, PIZZA, TRADITION_BAKING, HOT_WIND_BBQ, BBQ, TRADITION_BBQ, CONVECTION_BAKING, QUICK_WARM, THAW, FERMENT,
        BOTTOM_BBQ, TOP_BBQ_AND_STEAM, TOP_BOTTOM_BBQ_AND_STEAM, STEAM, DISINFECT_1, DISINFEAT_2, ALL_BBQ, HOT_WIND_ALL_BBQ, OTHER
    }

}
