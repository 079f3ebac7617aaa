/*
 * Abstract base for a wine cabinet on the legacy device base class, declaring power, temperature
 * unit, lights, target temperature and alarm-close commands that report through an execution
 * callback. It keeps an alarm flag, which starts false, and a power field. isPowerOn and
 * getRealTemperature are abstract, so whether a subclass reads the stored powerOn value is left to
 * that subclass.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.winecabinet;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;

public abstract class WineCabinet extends UpLegacyDevice {

    public abstract boolean isPowerOn();

    public abstract String getRealTemperature();

    //开关机
    public abstract void execPowerOn(boolean paramBoolean, UpDeviceExecutionCallback paramICallback);

    //温度单位
    public abstract void execCentigradeOrFahrenheit(int paramint, UpDeviceExecutionCallback paramICallback);

    //灯光
    public abstract void execLights(int statu, UpDeviceExecutionCallback paramICallback);

    //设置温度
    public abstract void setTemperature(String temp, UpDeviceExecutionCallback paramICallback);

    //关闭报警
    public abstract void closeAlarm(UpDeviceExecutionCallback paramICallback);

    private boolean alarm = false;
    private boolean powerOn;

    public WineCabinet(UpCloudDevice device, UpDeviceToolkit deviceToolkit) {
        super(device, deviceToolkit);
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public boolean isAlarm() {
        return this.alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

}
