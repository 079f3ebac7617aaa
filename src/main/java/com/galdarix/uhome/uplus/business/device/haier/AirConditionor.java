package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * AC空调模型
 */
public abstract class AirConditionor extends UpLegacyDevice {

    /**
     * Mixes operating modes with swing and switch features. UNKNOWN is the state before any mode
     * has been set.
     */
    public enum ModeEnum {
        /**
         * 制冷模式
         */
        MODE_REFRIGERATION,
        /**
         * 制热模式
         */
        MODE_HEAT,
        /**
         * 除湿模式
         */
        MODE_DEHUMI,
        /**
         * 舒适模式
         */
        MODE_COMFORT,
        /**
         * 送风模式
         */
        MODE_WIND,
        /**
         * 上下扫风
         */
        VERTICAL_WIND_SWIPE,
        /**
         * 左右扫风
         */
        HORIZONTAL_WIND_SWIPE,
        /**
         * 电热丝开关
         */
        ELECTRIC_LOCK,
        /**
         * 负离子开关
         */
        HEALTH_LOCK,
        /**
         * 未知模式
         */
        UNKNOWN
    }

    /**
     * These are plain cached values with no unit conversion; subclasses decide what they hold.
     */
    private int aqi;
    private int temperature;
    private int settingTemperature;
    private boolean power;
    private boolean lock;
    /**
     * Starts as UNKNOWN so getMode never returns null unless setMode is given null.
     */
    private ModeEnum mode = ModeEnum.UNKNOWN;

    /**
     * Only passes the cloud device to UpDevice. All state fields start at zero, false or UNKNOWN.
     */
    public AirConditionor(UpCloudDevice deviceAttr) {
        super(deviceAttr);
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    /**
     * 获取设备开关状态.
     *
     * @return true:设备开机; false:设备关机.
     */
    public boolean isPower() {
        return power;
    }

    /**
     * 设置设备开关状态.
     *
     * @param power 设备开关状态
     */
    public void setPower(boolean power) {
        this.power = power;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    /**
     * 设置设备开关.
     *
     * @param isPower 设备开关状态
     * @param opCb    执行操作完成后的回调
     */
    public abstract void execPower(boolean isPower, UpOperationCallback<UpStringResult> opCb);

    /**
     * 设置锁.
     *
     * @param isLock 设备锁状态
     * @param opCb   执行操作完成后的回调
     */
    public abstract void execLock(int isLock, UpOperationCallback<UpStringResult> opCb);

    /**
     * 设置温度.
     *
     * @param temp 调节温度
     * @param opCb 执行操作完成后的回调
     */
    public abstract void execTemperatureSetting(int temp, UpOperationCallback<UpStringResult> opCb);


    /**
     * 设置设备扫风.
     *
     * @param vertical   是否上下扫风开
     * @param horizontal 是否左右扫风开
     * @param opCb       执行操作完成后的回调
     */
    public abstract void execSwipe(int vertical, int horizontal, UpOperationCallback<UpStringResult> opCb);

    /**
     * 电热丝锁操作；
     *
     * @param isLock 设备锁状态.
     * @param opCb   执行操作完成后的回调.
     */
    public abstract void execElectricHeat(int isLock, UpOperationCallback<UpStringResult> opCb);

    /**
     * 负离子锁操作.
     *
     * @param isLock 设备锁状态.
     * @param opCb   执行操作完成后的回调.
     */
    public abstract void execHealth(int isLock, UpOperationCallback<UpStringResult> opCb);

    /**
     * 设置风速.
     *
     * @param speed 设备风速状态
     * @param opCb  执行操作完成后的回调
     */
    public abstract void execSpeed(int speed, UpOperationCallback<UpStringResult> opCb);

    /**
     * 设置设备模式.
     *
     * @param mode 模式
     * @param opCb 执行操作完成后的回调
     */
    public abstract void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> opCb);

}
