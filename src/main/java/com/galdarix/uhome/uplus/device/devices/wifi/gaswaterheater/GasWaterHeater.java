/*
 * Abstract base for a gas water heater device built on UpLegacyDevice. It caches four values:
 * power, current water temperature, a security flag and the shower set-point. Switching power,
 * setting the shower temperature and running a check are left to subclasses. The cached fields are
 * plain values with public setters, so they change only when some caller sets them; the getters
 * return whatever was last stored, or false/null before that.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class GasWaterHeater extends UpLegacyDevice {
    private static final String TAG = GasWaterHeater.class.getSimpleName();

    /**
     * Power state as last stored through setPowerOn; false until a caller sets it.
     */
    private boolean isPowerOn;
    private String waterTemperature;
    private boolean security;

    /**
     * Shower set-point is kept as a string exactly as given, with no range check here.
     */
    private String settingShowerTemperature;

    public GasWaterHeater(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }


    public abstract void execSwitchPower(boolean on, UpOperationCallback<UpStringResult> callback);


    public abstract void execSetShowerTemperature(String temperature, UpOperationCallback<UpStringResult> callback);

    public abstract void execCheck(UpOperationCallback<UpStringResult> callback);


    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public String getWaterTemperature() {
        return waterTemperature;
    }

    public void setWaterTemperature(String waterTemperature) {
        this.waterTemperature = waterTemperature;
    }


    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public String getSettingShowerTemperature() {
        return settingShowerTemperature;
    }

    public void setSettingShowerTemperature(String settingShowerTemperature) {
        this.settingShowerTemperature = settingShowerTemperature;
    }


}
