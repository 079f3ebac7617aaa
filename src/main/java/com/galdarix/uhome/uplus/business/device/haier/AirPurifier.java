/*
 * Keeps the last known state of an air purifier in plain fields with getters and setters, while
 * subclasses supply the control commands through the abstract exec methods, which report through
 * an UpOperationCallback. A few accessors convert values on the way: the temperature string is
 * formatted on read, the filter hours are parsed from a string on write, and a filter stage is
 * derived from those hours. Enum fields start at their OTHER or MODE_OTHER values, and voc and
 * pm25 start at -1.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.business.device.command.AirPurifierHaierCommand;

import java.text.DecimalFormat;

/**
 * @Description: 空气净化器
 */
public abstract class AirPurifier extends UpLegacyDevice implements AirPurifierHaierCommand {
    // 是否打开电源
    private boolean powerON;
    // 当前模式
    private ModeEnum mode = ModeEnum.MODE_OTHER;
    // 当前风速值
    private WindSpeedType windSpeedType = WindSpeedType.OTHER;
    // 当前健康模式状态
    private boolean health;
    // 温度
    private String temperature;
    // 湿度
    private String humidity;
    // 儿童锁状态
    private boolean childLock;
    // 电器关闭计时器
    private boolean shutdownTimer;
    // 定时时长
    private TimeType shutdownTimeType = TimeType.OTHER;
    // 是否检测报警
    private boolean isCheckAlarm;
    // 甲醛值
    private int formaldehyde;
    //voc
    private int voc=-1;
    /**
     * Stays -1 until setPM25 is called, as voc does until setVoc, so an unset reading differs from
     * a real zero.
     */
    private int pm25=-1;
    // 滤芯使用时长
    private int filterUseTime;
    // 滤芯阶段
    private int filterStage;
    // rest时间（单位小时）
    private String restHour;
    // rest时间（单位分钟）
    private String restMinute;

    // 空气质量指数枚举
    public enum AirStateEnum {
        AQL_STATE_PERFECT, // 空气很好
        AQL_STATE_GOOD, // 空气良好
        AQL_STATE_MID, // 空气一般
        AQL_STATE_BAD, // 空气不好
        AQL_STATE_WORSE, // 空气很差
        AQL_STATE_SERIOUS, // 空气非常差
        AQL_STATE_OTHER, // 未知
    }

    // 风速枚举值
    public enum WindSpeedType {
        HIGH, // 强
        MEDIUM, // 中
        LOW, // 弱
        MUTE, // 静音
        AUTO, // 自动
        OTHER, // 未知
    }

    /**
     * Choices for shutdownTimeType; SHUTDOWN stands for no shutdown and OTHER for a value not
     * recognised.
     */
    public enum TimeType {
        ONE, // 一小时
        TWO, // 两小时
        FOUR, // 四小时
        EIGHT, // 八小时
        SHUTDOWN, // 不关机
        OTHER, // 未知
    }

    /**
     * Has no initializer, so it is null until setAql runs, and toString then prints "aql=null".
     */
    private AirStateEnum aql;
    // 模式枚举
    public enum ModeEnum {
        MODE_AUTO, // 智感
        MODE_MANUAL, // 手动
        MODE_SLEEP, // 睡眠
        MODE_FASTPURIFY, // 快速净化
        MODE_OTHER, // 未知
    }

    public AirPurifier(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * Empty override, so calling it reads nothing and changes no field.
     */
    @Override
    public void queryDeviceAttributes() {

    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode){
        this.mode=mode;
    }

    public void setAql(AirStateEnum aql) {
        this.aql = aql;
    }


    private boolean needExpectAttribute = false;


    /**
     * Leaves out formaldehyde, pm25, the filter and rest fields and the alarm flag, then appends
     * the superclass's own string.
     */
    @Override
    public String toString() {
        return "AirCleaner=[" + "on=" + powerON + ",mod=" + mode + ",wind speed=" + windSpeedType + ",voc=" + voc
                + ",temp=" + temperature + ",humidity=" + humidity + ",health=" + health + ",shut Down Timer=" + shutdownTimer
                + ",shutdown time=" + shutdownTimeType + ",child lock=" + childLock + ",aql=" + aql
                + "] " + super.toString();
    }

    public int getPM25(){
        return pm25;
    }

    public void setPM25(int pM25){
        pm25=pM25;
    }

    public boolean isPowerOn() {
        return powerON;
    }

    public void setPowerOn(boolean powerON) {
        this.powerON = powerON;
    }

    /**
     * Null or empty text gives 0; any other non-integer text, such as "12.5", makes
     * Integer.parseInt throw NumberFormatException.
     */
    protected int getIntValue(String originValue) {
        return TextUtils.isEmpty(originValue) ? 0 : Integer.parseInt(originValue);
    }

    /**
     * Case is ignored, so "ON" matches "on"; a null originValue gives false, but a null results
     * throws NullPointerException.
     */
    protected boolean getBooleanValue(String results, String originValue) {
        return results.equalsIgnoreCase(originValue);
    }

    public WindSpeedType getWindSpeedType() {
        return windSpeedType;
    }

    public void setWindSpeedType(WindSpeedType windSpeedType) {
        this.windSpeedType = windSpeedType;
    }

    public boolean isHealthOpen() {
        return health;
    }

    public void setHealthStatus(boolean health) {
        this.health = health;
    }

    public boolean isChildLockOpen() {
        return childLock;
    }

    public void setChildLockStatus(boolean childLock) {
        this.childLock = childLock;
    }

    public boolean isShutdownTimerOpen() {
        return shutdownTimer;
    }

    public void setShutdownTimerStatus(boolean shutDownTimer) {
        this.shutdownTimer = shutDownTimer;
    }

    public String getTemperature() {
        // The "#.0" pattern keeps one fraction digit with half-even rounding and drops a leading
        // zero: "23.46" becomes "23.5" and "0.5" becomes ".5"; the separator follows the default
        // locale.
        DecimalFormat df=new DecimalFormat("#.0");
        // A null or empty stored value returns "", while text that is not a number makes
        // parseDouble throw NumberFormatException.
        return TextUtils.isEmpty(temperature) ? "" : df.format(Double.parseDouble(temperature));
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public int getVoc() {
        return voc;
    }

    public void setVoc(int voc) {
        this.voc = voc;
    }

    public TimeType getShutdownTimeType() {
        return shutdownTimeType;
    }

    public void setShutdownTimeType(TimeType shutdownTimeType) {
        this.shutdownTimeType = shutdownTimeType;
    }

    public int getFilterUseTime() {
        return filterUseTime;
    }

    /**
     * Parsing goes through getIntValue, so an empty string stores 0 and a decimal string throws
     * instead of being rounded.
     */
    public void setFilterUseTime(String filterUseTime) {
        this.filterUseTime = getIntValue(filterUseTime);
    }

    public String getRestHour() {
        return restHour;
    }

    public void setRestHour(String restHour) {
        this.restHour = restHour;
    }

    public String getRestMinute() {
        return restMinute;
    }

    public void setRestMinute(String restMinute) {
        this.restMinute = restMinute;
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

    public void setFormaldehyde(int formaldehyde) {
        this.formaldehyde = formaldehyde;
    }

    /**
     * 获取滤芯阶段标识符
     */
    public int getFilterStage() {
        // 对应关系 ： >2000=3  >1800=2  其余=1
        return filterUseTime > 2000 ? 3 : filterUseTime > 1800 ? 2 : 1;
    }

    /**
     * Declared without bodies; the outcome of each command reaches the caller only through the
     * callback, not a return value.
     */
    public abstract void execChildLock(boolean lock, UpOperationCallback<UpStringResult> callback);

    public abstract void execHealth(boolean open, UpOperationCallback<UpStringResult> callback);

    public abstract void execPower(boolean on, UpOperationCallback<UpStringResult> callback);

    /**
     * Mode, shutdown-timer and wind-speed commands also take an Android Context, which the child
     * lock, health and power commands do not.
     */
    public abstract void execSwitchMode(Context context, ModeEnum mode, UpOperationCallback<UpStringResult> callback);

    public abstract void execSwitchShutdownTimer(Context context, TimeType timeType, UpOperationCallback<UpStringResult> callback);

    public abstract void execSwitchWindSpeed(Context context, WindSpeedType windSpeedType, UpOperationCallback<UpStringResult> callback);
}
