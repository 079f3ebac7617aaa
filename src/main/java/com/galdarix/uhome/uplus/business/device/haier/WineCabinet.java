/*
 * Declares the control surface of a wine cabinet on top of UpLegacyDevice. Subclasses supply the
 * power, light, target temperature, unit and alarm-clearing commands, and each of these reports
 * through an UpDeviceExecutionCallback. The alarm flag is kept here and is read and written only
 * through isAlarm and setAlarm.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;

/**
 * 描述：酒柜
 */
public abstract class WineCabinet extends UpLegacyDevice{

    /**
     * 开机关机
     */
    private boolean powerOn;

    /**
     * 报警状态
     */
    private boolean alarmState = false;

    /**
     * Wine_Cabinet 设备构造函数
     *
     * @param cloudDevice : 云设备对象
     */
    public WineCabinet(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    public abstract boolean isPowerOn();

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }
    public abstract void execPowerOn(boolean turnOn, UpDeviceExecutionCallback callback);

    public abstract void execLights(int status, UpDeviceExecutionCallback callback);

    public abstract void setTemperature(String temp, UpDeviceExecutionCallback callback);

    public abstract String getRealTemperature();

    public abstract void execCentigradeOrFahrenheit(int type, UpDeviceExecutionCallback callback);

    /**
     * Returns the flag last passed to setAlarm. It starts false, so no alarm is reported before
     * the first update.
     */
    public boolean isAlarm() {
        return alarmState;
    }

    public void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    public abstract void closeAlarm(UpDeviceExecutionCallback callback);
}
