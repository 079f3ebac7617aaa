/*
 * Models a gas boiler as a local snapshot of its state plus a set of abstract commands. The
 * getters and setters only read and write fields held in this object. They send nothing to the
 * device and check no values. Commands go out through the abstract exec methods, each of which
 * reports through an UpOperationCallback of UpStringResult. An implementation therefore decides
 * both how a command is sent and when the cached fields are updated. Temperatures and time are
 * stored as Strings exactly as given, with no parsing, unit or range checks here.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gasboiler;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class GasBoiler extends UpLegacyDevice {


    /**
     * Boolean flags start as false until a setter runs, so a fresh instance reports power, reset
     * and alarm as off before any state has been stored.
     */
    private boolean isPowerOn;
    private boolean isReset;
    private boolean isAlarmOn;
    /**
     * String values start as null, meaning never set; no format or unit is enforced on any of
     * them.
     */
    private String indoorTargetTemp;
    private String indoorTemp;
    private String outdoorTemp;
    private String chTemp;
    private String dhwTemp;
    private String time;
    private boolean isCaiNuan;
    private boolean isHotWater;
    private String cnTargetTemp;
    private String hwTargetTemp;


    /**
     * Four levels are declared, but the field below stays null until setAntifreezingStatus is
     * called, so readers must handle null as well as NONE_LEVEL.
     */
    public enum AntifreezingStatusEnum {
        NONE_LEVEL, FIRST_LEVEL, SECOND_LEVEL, THIRD_LEVEL

    }
    private AntifreezingStatusEnum antifreezingStatus;

    /**
     * Both arguments go straight to UpLegacyDevice; this class adds no setup of its own.
     */
    public GasBoiler(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * Only the cached flag changes here; switching the real device is done through execPower.
     */
    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    public void setAlarmOn(boolean alarm) {
        isAlarmOn = alarm;
    }

    public String getIndoorTargetTemp() {
        return indoorTargetTemp;
    }

    public void setIndoorTargetTemp(String indoorTargetTemp) {
        this.indoorTargetTemp = indoorTargetTemp;
    }

    public String getIndoorTemp() {
        return indoorTemp;
    }

    public void setIndoorTemp(String indoorTemp) {
        this.indoorTemp = indoorTemp;
    }

    public String getOutdoorTemp() {
        return outdoorTemp;
    }

    public void setOutdoorTemp(String outdoorTemp) {
        this.outdoorTemp = outdoorTemp;
    }

    public void setChTemp(String chTemp) {
        this.chTemp = chTemp;
    }

    public String getChTemp() {
        return chTemp;
    }

    public void setDhwTemp(String dhwTemp) {
        this.dhwTemp = dhwTemp;
    }

    public String getDhwTemp() {
        return dhwTemp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public AntifreezingStatusEnum getAntifreezingStatus() {
        return antifreezingStatus;
    }

    public void setAntifreezingStatus(AntifreezingStatusEnum antifreezingStatus) {
        this.antifreezingStatus = antifreezingStatus;
    }

    /**
     * Each exec method takes the requested value and a callback for the outcome; whether and when
     * the matching field is updated is left to the implementation.
     */
    public abstract void execPower(boolean ctrl, UpOperationCallback<UpStringResult> callback);

    public abstract void execIndoorTargetTemp(String ctrl, UpOperationCallback<UpStringResult> callback);

    /**
     * Unlike the other commands, execReset carries no value.
     */
    public abstract void execReset(UpOperationCallback<UpStringResult> callback);


    public abstract void execTimeSet(String ctrl, UpOperationCallback<UpStringResult> callback);

    public boolean isCaiNuan() {
        return isCaiNuan;
    }


    public void setCaiNuan(boolean caiNuan) {
        isCaiNuan = caiNuan;
    }

    public boolean isHotWater() {
        return isHotWater;
    }

    public void setHotWater(boolean hotWater) {
        isHotWater = hotWater;
    }

    public String getCnTargetTemp() {
        return cnTargetTemp;
    }

    public void setCnTargetTemp(String cnTargetTemp) {
        this.cnTargetTemp = cnTargetTemp;
    }

    public String getHwTargetTemp() {
        return hwTargetTemp;
    }

    public void setHwTargetTemp(String hwTargetTemp) {
        this.hwTargetTemp = hwTargetTemp;
    }

    /**
     * These four follow the same pattern as above and correspond to the isCaiNuan, isHotWater,
     * cnTargetTemp and hwTargetTemp fields.
     */
    public abstract void execCaiNuan(boolean caiNuan, UpOperationCallback<UpStringResult> callback);

    public abstract void execHotWater(boolean hotWater, UpOperationCallback<UpStringResult> callback);

    public abstract void execCaiNuanTargetTemp(String cnTargetTemp, UpOperationCallback<UpStringResult> callback);

    public abstract void execHotWaterTargetTemp(String hwTargetTemp, UpOperationCallback<UpStringResult> callback);
}
