/*
 * Abstract base for one appliance that keeps a cached copy of its state: light, child lock, power,
 * mode, sleep, and sensor readings. Subclasses implement the abstract exec commands and report
 * each outcome through an UpOperationCallback carrying an UpStringResult. The exec methods here do
 * not touch the cached fields, so a subclass or caller must call the matching setter to keep the
 * cache current.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircube;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

// 空气魔方作为一个家电，描述了它最抽象的状态和行为
public abstract class AirCube extends UpLegacyDevice {

    /**
     * Hands cloud and toolKit straight to UpLegacyDevice; the boolean fields start false and the
     * object fields start null until their setters are called.
     */
    public AirCube(UpCloudDevice cloud, UpDeviceToolkit toolKit){
        super(cloud, toolKit);
    }

    private boolean light;    // 灯显示开或者关

    private boolean lock;    // 童锁开启或者未开启

    private boolean powerOn;    // 设备开机或者关机

    /**
     * The values execSpeed accepts; how each maps to a device command is up to the subclass.
     */
    public enum SpeedEnum {
        SPEED_AUTO, SPEED_STRONG, SPEED_HIGH, SPEED_MID, SPEED_SLOW, SPEED_SILENT;
    }

    // 当前运行的模式（快捷模式。除快捷模式之外的模式）
    private ModeEnum mode;

    // 进入快捷模式后具体的聚集模式
    public enum ModeEnum {
        /**
         * The same enum serves both as the cached mode returned by getMode and as the argument to
         * execMod.
         */
        MODE_SMART, MODE_CLEAN, MODE_WET, MODE_CLEAN_WET, MODE_DRY, MODE_CLEAN_DRY, MODE_WIND, MODE_OTHER;
    }

    private boolean sleep;

    /**
     * Readings are stored as the strings given, with no parsing or range check in this class.
     */
    private String pm2dot5;

    private String temperature;

    private String humidity;

    public enum PMLevel {PM_EXCELLENT, PM_GOOD, PM_LOW_POLLUTE, PM_MIDDLE_POLLUTE, PM_HIGH_POLLUTE}

    /**
     * Stored separately from pm2dot5; setting one never updates the other.
     */
    private PMLevel pmLevel;

    /**
     * No range is checked on flag here; what each value means is left to the subclass.
     */
    public abstract void execLight(final int flag, final UpOperationCallback<UpStringResult> callback);

    public abstract void execChildLock(final int flag, final UpOperationCallback<UpStringResult> callback);

    public abstract void execPower(boolean powerOn, final UpOperationCallback<UpStringResult> callback);


    /**
     * 快捷模式执行，有智能和自定义
     */
    public abstract void execSmart(final Context context, final UpOperationCallback<UpStringResult> callback);

    public abstract void execClean(final Context context, final UpOperationCallback<UpStringResult> callback);

    /**
     * Overloads the int-flag execSleep, differing by taking a Context and a boolean instead of a
     * flag.
     */
    public abstract void execSleep(final Context context, boolean openSleep, final UpOperationCallback<UpStringResult> callback);


    /**
     * 清灵模式，复合指令
     */
    public abstract void execMod(ModeEnum e, final UpOperationCallback<UpStringResult> callback);

    /**
     * 负离子
     */
    public abstract void execFulizi(final int flag, final UpOperationCallback<UpStringResult> callback);


    /**
     * 睡眠开关
     */
    public abstract void execSleep(final int flag, final UpOperationCallback<UpStringResult> callback);


    /**
     * 风速
     */
    public abstract void execSpeed(SpeedEnum speed, final UpOperationCallback<UpStringResult> callback);


    /**
     * 当前灯开或者关
     */
    public boolean isLight() {
        return light;
    }

    /**
     * 设置当前灯状态
     */
    public void setLight(boolean light) {
        this.light = light;
    }

    /**
     * 设备是否上锁
     */
    public boolean isLock() {
        return lock;
    }

    /**
     * 设备上锁
     */
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * 设备是否开启
     */
    public boolean isPowerOn() {
        return powerOn;
    }

    /**
     * 设备开关
     */
    public void setPowerOn(boolean powerOn) {
        // Only updates the cached value; no command is sent to the device.
        this.powerOn = powerOn;
    }

    /**
     * 获取当前快捷模式，除快捷模式以外的模式
     */
    public ModeEnum getMode() {
        return mode;
    }

    /**
     * 设置当前快捷模式
     */
    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }


    public boolean isSleep() {
        return sleep;
    }

    public void setSleep(boolean sleep) {
        this.sleep = sleep;
    }

    /**
     * Empty override, so a query on this type does nothing unless a subclass overrides it again.
     */
    @Override
    public void queryDeviceAttributes() {
    }


    public String getPm2dot5() {
        return pm2dot5;
    }

    public void setPm2dot5(String pm2dot5) {
        this.pm2dot5 = pm2dot5;
    }

    public String getTemperature() {
        return temperature;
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


    public PMLevel getPmLevel() {
        return pmLevel;
    }

    /**
     * Returns null from getPmLevel until this is called.
     */
    public void setPmLevel(PMLevel pmLevel) {
        this.pmLevel = pmLevel;
    }

}
