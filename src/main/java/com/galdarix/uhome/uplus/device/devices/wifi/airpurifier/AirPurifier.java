/*
 * Keeps a cached snapshot of an air purifier's state (power, mode, fan speed, sensor readings,
 * timers, child lock, filter wear) on top of the legacy device base. Subclasses fill the snapshot
 * through the setters and implement the abstract exec methods, which send a command and report the
 * outcome through an UpOperationCallback. The constructor marks voc and pm25 as not yet read by
 * setting them to -1, and sets the mode, fan speed and shutdown time to their OTHER members. The
 * filter stage is computed from the filter use time, not stored.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.airpurifier;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.text.DecimalFormat;

public abstract class AirPurifier extends UpLegacyDevice implements AirPurifierHaierCommand {
    public enum WindSpeedType {
        HIGH, MEDIUM, LOW, MUTE, AUTO, OTHER
    }

    public enum AirStateEnum {
        AQL_STATE_PERFECT, AQL_STATE_GOOD, AQL_STATE_MID, AQL_STATE_BAD, AQL_STATE_WORSE, AQL_STATE_SERIOUS, AQL_STATE_OTHER
    }

    public enum ModeEnum {
        MODE_AUTO,
        MODE_MANUAL,
        MODE_SLEEP,
        MODE_FASTPURIFY,
        MODE_OTHER
    }

    public enum TimeType {
        ONE, TWO, FOUR, EIGHT, SHUTDOWN, OTHER
    }

    private ModeEnum mode;
    private WindSpeedType windSpeedType;
    private boolean powerON;
    private boolean health, childLock, shutdownTimer, isCheckAlarm;
    private int voc, pm25, formaldehyde, filterStage;
    private String temperature, humidity, restHour, restMinute;
    private TimeType shutdownTimeType;
    private AirStateEnum aql;
    // 滤网已使用时间
    private int filterUseTime;
    private boolean needExpectAttribute;

    /**
     * The constructor leaves formaldehyde and filterUseTime at 0 and aql at null, so toString
     * prints aql=null until setAql is called.
     */
    public AirPurifier(UpCloudDevice cloudDevice, UpDeviceToolkit toolkit) {
        super(cloudDevice, toolkit);
        mode = ModeEnum.MODE_OTHER;
        windSpeedType = WindSpeedType.OTHER;
        shutdownTimeType = TimeType.OTHER;
        voc = -1;
        pm25 = -1;
        needExpectAttribute = false;
    }

    @Override
    public void queryDeviceAttributes() {

    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mMode) {
        mode = mMode;
    }

    public void setAql(AirStateEnum mAql) {
        aql = mAql;
    }

    @Override
    public String toString() {
        // super.toString() is appended after the closing bracket, so base device details follow
        // the purifier fields; pm25, formaldehyde and filter time are not part of this text.
        return "AirCleaner=[" + "on=" + powerON + ",mod=" + mode + ",wind speed=" + windSpeedType + ",voc=" + voc
                + ",temp=" + temperature + ",humidity=" + humidity + ",health=" + health + ",shut Down Timer="
                + shutdownTimer + ",shutdown time=" + shutdownTimeType + ",child lock=" + childLock + ",aql=" + aql
                + "] " + super.toString();
    }

    public int getPM25() {
        return pm25;
    }

    public void setPM25(int mPm) {
        pm25 = mPm;
    }


    public boolean isPowerOn() {
        return powerON;
    }

    public void setPowerOn(boolean powerOn) {
        powerON = powerOn;
    }

    /**
     * Null or empty text gives 0, and "1850" gives 1850; text that is not an integer, such as
     * "12a", throws NumberFormatException.
     */
    protected int getIntValue(String number) {
        return TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number);
    }

    /**
     * The match ignores case, so "TRUE" matches "true"; a null originValue throws
     * NullPointerException.
     */
    protected boolean getBooleanValue(String originValue, String compareValue) {
        return originValue.equalsIgnoreCase(compareValue);
    }

    public WindSpeedType getWindSpeedType() {
        return windSpeedType;
    }

    public void setWindSpeedType(WindSpeedType mWindSpeedType) {
        windSpeedType = mWindSpeedType;
    }

    public boolean isHealthOpen() {
        return health;
    }

    public void setHealthStatus(boolean mHealth) {
        health = mHealth;
    }

    public boolean isChildLockOpen() {
        return childLock;
    }

    public void setChildLockStatus(boolean mChildLock) {
        childLock = mChildLock;
    }

    public boolean isShutdownTimerOpen() {
        return shutdownTimer;
    }

    public void setShutdownTimerStatus(boolean mShutDownTimer) {
        shutdownTimer = mShutDownTimer;
    }

    public String getTemperature() {

        // The pattern "#.0" always prints exactly one decimal and an optional integer part: "23"
        // becomes "23.0", "23.46" becomes "23.5", and "0.5" becomes ".5". Null or empty gives "",
        // and non-numeric text throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("#.0");
        return TextUtils.isEmpty(temperature) ? "" : df.format(Double.parseDouble(temperature));
    }

    public void setTemperature(String mTemperature) {
        temperature = mTemperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String mHumidity) {
        humidity = mHumidity;
    }

    public int getVoc() {
        return voc;
    }

    public void setVoc(int mVoc) {
        voc = mVoc;
    }

    public TimeType getShutdownTimeType() {
        return shutdownTimeType;
    }

    public void setShutdownTimeType(TimeType mShutdownTimeType) {
        shutdownTimeType = mShutdownTimeType;
    }

    public int getFilterUseTime() {
        return filterUseTime;
    }

    /**
     * The raw string goes through getIntValue, so null or empty stores 0, which getFilterStage
     * then reports as stage 1.
     */
    public void setFilterUseTime(String mFilterUseTime) {
        this.filterUseTime = getIntValue(mFilterUseTime);
    }

    public String getRestHour() {
        return restHour;
    }

    public void setRestHour(String mRestHour) {
        this.restHour = mRestHour;
    }

    public String getRestMinute() {
        return restMinute;
    }

    public void setRestMinute(String mRestMinute) {
        this.restMinute = mRestMinute;
    }

    public boolean isCheckAlarm() {
        return isCheckAlarm;
    }

    public void setCheckAlarm(boolean checkAlarm) {
        isCheckAlarm = checkAlarm;
    }

    public int getFormaldehyde() {
        return formaldehyde;
    }

    public void setFormaldehyde(int mFormaldehyde) {
        this.formaldehyde = mFormaldehyde;
    }

    /**
     * The stage comes from filterUseTime alone. The filterStage field is not read here. Above 2000
     * gives 3, 1801 to 2000 gives 2, and anything else gives 1, including 0 and negative values.
     * For example, 1850 gives 2 and 2000 gives 2, while 2001 gives 3.
     */
    public int getFilterStage() {
        if (filterUseTime > 2000) {
            return 3;

        } else if (filterUseTime > 1800) {
            return 2;

        }
        return 1;
    }

    /**
     * Each exec method leaves the cached fields to the subclass; the result comes back only
     * through the callback.
     */
    public abstract void execChildLock(boolean mChildLock, UpOperationCallback<UpStringResult> callback);

    public abstract void execHealth(boolean mHealth, UpOperationCallback<UpStringResult> callback);

    public abstract void execPower(boolean powerOn, UpOperationCallback<UpStringResult> callback);

    public abstract void execSwitchMode(Context context, ModeEnum mMode, UpOperationCallback<UpStringResult> callback);

    public abstract void execSwitchShutdownTimer(Context context, TimeType mTimeType,
            UpOperationCallback<UpStringResult> callback);

    public abstract void execSwitchWindSpeed(Context context, WindSpeedType mWindSpeedType,
            UpOperationCallback<UpStringResult> callback);

}
