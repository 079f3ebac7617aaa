/*
 * Abstract base model for a solar water heater that sits on UpLegacyDevice and keeps the last
 * known device state in plain fields: power, set temperature, extended mode, wash level, three
 * reserve flags, capacity and a time-adjusted flag. The setters only change these local fields and
 * send nothing to the device. Commands go through the abstract exec methods, which subclasses
 * implement and which report each outcome through an UpOperationCallback carrying an
 * UpStringResult. In the subclass shown, attribute reports from the device call the setters, so
 * the getters give the state last seen rather than a live query.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class SolarEnergyWaterHeater extends UpLegacyDevice {

    /**
     * Starts at -1 until a setter runs, so callers can tell that no set temperature has been
     * stored yet.
     */
    private int temperature = -1;

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    private boolean power;

    public boolean isPower() {
        return this.power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    /**
     * Only sends the command; the power field changes when the device reports back through
     * setPower, not here.
     */
    public abstract void execPower(boolean power, UpOperationCallback<UpStringResult> callback);

    private boolean is3DExtended;

    public boolean isExtended() {
        return is3DExtended;
    }

    public void setExtended(boolean status) {
        this.is3DExtended = status;
    }

    public abstract void execExtended(boolean status, UpOperationCallback<UpStringResult> uiResultCallback);

    /**
     * Starts at CLOSE, the value for wash off, until a subclass stores a different level.
     */
    private WashStatus washStatus = WashStatus.CLOSE;

    public WashStatus getWashStatus() {
        return washStatus;
    }

    public void setWashStatus(WashStatus washStatus) {
        this.washStatus = washStatus;
    }

    /**
     * 执行洗浴功能
     *
     * @param washStatus
     * @param uiResultCallBack
     */
    public abstract void execWashStatus(WashStatus washStatus, UpOperationCallback<UpStringResult> uiResultCallBack);

    private boolean morningReserve;

    public boolean isMorningReserve() {
        return this.morningReserve;
    }

    public void setMorningReserve(boolean status) {
        this.morningReserve = status;
    }

    private boolean eveningReserve;

    public boolean isEveningReserve() {
        return this.eveningReserve;
    }

    public void setEveningReserve(boolean status) {
        this.eveningReserve = status;
    }

    private boolean allDayReserve;

    public boolean isAllDayReserve() {
        return this.allDayReserve;
    }

    public void setAllDayReserve(boolean status) {
        this.allDayReserve = status;
    }

    /**
     * Sends the all-day reserve command; the allDayReserve field is still only changed through its
     * setter.
     */
    public abstract void execAllDayReserve(boolean reserveStatus, UpOperationCallback<UpStringResult> uiResultCallback);

    /**
     * 执行预约功能
     *
     * @param isOpen
     * @param uiResultCallBack
     */
    public abstract void execReserveMode(ReserveType reserveType, boolean isOpen, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * Holds a plain int that starts at 0 and changes only through setCapacity.
     */
    private int capacity;

    public int getCapacity() {
        return this.capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * 执行温度设置功能
     *
     * @param temperature
     * @param uiResultCallBack
     */
    public abstract void execTemperature(String temperature, UpOperationCallback<UpStringResult> uiResultCallBack);

    /**
     * 调节时间
     *
     * @param uiResultCallback
     */
    public abstract void execAdjustTime(UpOperationCallback<UpStringResult> uiResultCallback);

    /**
     * Starts false and changes only through setAdjustedTime; running execAdjustTime does not set
     * it.
     */
    private boolean isAdjustedTime = false;

    public boolean isAdjustedTime() {
        return this.isAdjustedTime;
    }

    public void setAdjustedTime(boolean isAdjusted) {
        this.isAdjustedTime = isAdjusted;
    }

    /**
     * CLOSE means the wash function is off, and ONE to THREE are the levels passed to
     * execWashStatus.
     */
    public enum WashStatus {
        CLOSE, ONE, TWO, THREE
    }

    /**
     * Chooses which reserve setting execReserveMode turns on or off, one value per reserve flag
     * above.
     */
    public enum ReserveType {
        MORNING, EVENING, ALLDAY;
    }

    /**
     * Passes the cloud record and toolkit straight to UpLegacyDevice; every state field keeps its
     * default until a setter runs.
     */
    public SolarEnergyWaterHeater(UpCloudDevice cloudDevice, UpDeviceToolkit toolkit) {
        super(cloudDevice, toolkit);
    }
}
