/*
 * Abstract base for range-hood devices built on UpLegacyDevice. It caches power, light, delay,
 * fan-speed and smoke-level state behind plain getters and setters. It also declares five exec
 * commands that subclasses implement, each reporting through an UpOperationCallback carrying an
 * UpStringResult. The setters only change the cached fields and send nothing to the device.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.rangehood;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class RangeHood extends UpLegacyDevice {
    public enum SMOKE_LEVEL{
        NULL,
        LOW,
        MID,
        HIGH
    }
    /**
     * Nothing here ties these constants to device codes, so each implementation of execSwitchSpeed
     * must map all four itself rather than rely on the declaration order.
     */
    public enum RangeHoodSpeedEnum{
        WIND_SPEED_OFF,
        WIND_SPEED_LOW,
        WIND_SPEED_SOFT,
        WIND_SPEED_HIGHT
    }
    private boolean powerOn;
    private boolean light;
    private boolean delay;
    /**
     * speedMode and smokeLevel are null until their setters run, while the three flags start
     * false.
     */
    private RangeHoodSpeedEnum speedMode;
    private SMOKE_LEVEL smokeLevel;

    public RangeHood (UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 返回电源状态
     * true 打开
     * false 关闭
     * @return
     */
    public boolean isPower() {
        return powerOn;
    }

    /**
     * 设置电源状态
     * @param power
     */
    public void setPower(boolean power) {
        // Only changes the cached flag. Switching the hood itself goes through execPower.
        this.powerOn = power;
    }

    /**
     * 是否开启了照明
     * true 打开
     * false 关闭
     * @return
     */
    public boolean isLight() {
        return light;
    }

    /**
     * 设置照明状态
     * @param light
     */
    public void setLight(boolean light) {
        this.light = light;
    }

    /**
     * 返回延时状态
     * true 打开
     * false 关闭
     * @return
     */
    public boolean isDelay() {
        return delay;
    }

    /**
     * 设置延时状态
     * @param delay
     */
    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    /**
     * 返回油烟机的档位状态
     * @return
     */
    public RangeHoodSpeedEnum getSpeedMode() {
        return speedMode;
    }

    /**
     * 设置油烟机的档位状态
     * @param speedMode
     */
    public void setSpeedMode(RangeHoodSpeedEnum speedMode) {
        // Accepts null, which getSpeedMode then returns as is.
        this.speedMode = speedMode;
    }

    /**
     * 获取当前的烟雾浓度
     * @return
     */
    public SMOKE_LEVEL getSmokeLevel() {
        return smokeLevel;
    }

    /**
     * 设置当前的烟雾浓度
     * @param smokeLevel
     */
    public void setSmokeLevel(SMOKE_LEVEL smokeLevel) {
        this.smokeLevel = smokeLevel;
    }

    /**
     * 设置电源
     *
     * @param power
     */
    public abstract void execPower(boolean power, UpOperationCallback<UpStringResult> uiResultCallback);

    /**
     * 设置灯光
     *
     * @param light
     */
    public abstract void execLight(boolean light, UpOperationCallback<UpStringResult> callback);

    /**
     * 执行延时
     *
     * @param delay
     */
    public abstract void execDelay(boolean delay, UpOperationCallback<UpStringResult> callback);

    /**
     * 设置高/关挡
     *
     * @param speedHeight
     */
    public abstract void execSpeedHigh(boolean speedHeight, UpOperationCallback<UpStringResult> callback);

    /**
     * 设置厨电油烟机风速
     *
     * @param speedEnum
     */
    public abstract void execSwitchSpeed(RangeHoodSpeedEnum speedEnum, UpOperationCallback<UpStringResult> callback);
}
