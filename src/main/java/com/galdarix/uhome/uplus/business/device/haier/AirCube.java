/*
 * Abstract base for a fresh-air unit that holds its state in plain fields with getters and setters
 * and declares the control commands as abstract methods. Each command takes a result callback that
 * subclasses fill in. Nothing shown here writes the fields except their setters, so their values
 * depend entirely on what a subclass stores.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * 新风机
 */
public abstract class AirCube extends UpLegacyDevice {

    /**
     * All state starts at Java defaults, so booleans are false and mode, pmLevel and the three
     * string readings are null until a setter runs.
     */
    private boolean lock;
    private boolean powerOn;
    private ModeEnum mode;
    private boolean sleep;
    /**
     * PM2.5, temperature and humidity are kept as raw strings; nothing here parses them or
     * converts them to numbers.
     */
    private String pm2dot5;
    private boolean light;
    private String temperature;
    private String humidity;
    private PMLevel pmLevel;

    public AirCube(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }


    @Override
    public void queryDeviceAttributes() {
        
    }

    /**
     * Listed from best to worst air quality; nothing here derives it from pm2dot5, so it only
     * changes through setPmLevel.
     */
    public enum PMLevel {
        PM_EXCELLENT,//优

        PM_GOOD,//良

        PM_LOW_POLLUTE,//轻度污染

        PM_MIDDLE_POLLUTE,//中度污染

        PM_HIGH_POLLUTE//重度污染
    }

    /*风量大小控制*/
    public abstract void execSpeed(SpeedEnum modeEnum, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * Unlike AirConditionorMachine1, execSpeed here takes this enum instead of int codes. The
     * class also declares two execSleep overloads, one taking Context and a boolean and one taking
     * an int.
     */
    public enum SpeedEnum {
        SPEED_AUTO,//自动风
        SPEED_STRONG,//强劲风
        SPEED_HIGH,//高风
        SPEED_MID,//中风
        SPEED_SLOW,//低风
        SPEED_SILENT,//静音风
    }

    /*定时控制*/
    public abstract void execSleep(Context context, boolean isOn, UpOperationCallback<UpStringResult> uiResultCallBack);

    /*电源控制*/
    public abstract void execPower(boolean isOn, UpOperationCallback<UpStringResult> uiResultCallBack);

    /*工作模式控制*/
    public abstract void execMod(ModeEnum modeEnum, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * getMode returns null until setMode is called, because there is no default constant.
     */
    public enum ModeEnum {
        MODE_SMART,//智能模式
        MODE_CLEAN,//单除尘
        MODE_WET,//单加湿
        MODE_CLEAN_WET,//除尘+加湿
        MODE_DRY,//单除湿
        MODE_CLEAN_DRY,//除尘+除湿
        MODE_WIND,//新风
        MODE_OTHER,
    }

    /*灯光控制*/
    public abstract void execLight(int modeEnum, UpOperationCallback<UpStringResult> uiResultCallBack);
    /*儿童锁控制*/
    public abstract void execChildLock(int modeEnum, UpOperationCallback<UpStringResult> uiResultCallBack);
    /*智能清洁控制*/
    public abstract void execClean(Context context,UpOperationCallback<UpStringResult> uiResultCallBack);
    /*智能静音控制*/
    public abstract void execSmart(Context context, UpOperationCallback<UpStringResult> uiResultCallBack);

    /*负离子控制*/
    public abstract void execFulizi(int modeEnum, UpOperationCallback<UpStringResult> uiResultCallBack);
    /*小憩控制*/
    public abstract void execSleep(int modeEnum, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * Plain accessors with no validation; a null passed to a setter is stored as given.
     */
    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public boolean isSleep() {
        return sleep;
    }

    public void setSleep(boolean sleep) {
        this.sleep = sleep;
    }

    public String getPm2dot5() {
        return pm2dot5;
    }

    public void setPm2dot5(String pM25) {
        this.pm2dot5 = pM25;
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

    public void setPmLevel(PMLevel pmLevel) {
        this.pmLevel = pmLevel;
    }
}
