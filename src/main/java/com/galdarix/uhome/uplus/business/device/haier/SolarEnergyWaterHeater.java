/*
 * Abstract base for solar water heaters. It stores the heater's state in plain fields with getters
 * and setters and declares the control commands as abstract methods for subclasses to implement.
 * No device parsing happens in this class, so the setters are the only way the fields change. Each
 * exec method takes a callback that receives the operation result.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class SolarEnergyWaterHeater extends UpLegacyDevice {

    public enum WashStatus {
        CLOSE,
        ONE,
        TWO,
        THREE
    }

    public enum ReserveType {
        MORNING, EVENING, ALLDAY
    }

    /**
     * Starts at -1 before any setTemperature call, which separates an unset reading from a real
     * value.
     */
    private int temperature = -1;
    private boolean power;
    private boolean is3DExtended;
    /**
     * Starts at CLOSE rather than null, so getWashStatus returns a value before any update.
     */
    private WashStatus washStatus = WashStatus.CLOSE;
    /**
     * Each reservation slot has its own flag, while execReserveMode selects a slot through
     * ReserveType plus an enable switch.
     */
    private boolean morningReserve;
    private boolean eveningReserve;
    private boolean allDayReserve;
    /**
     * Stays 0 until setCapacity is called.
     */
    private int capacity;
    /**
     * Changed only through setAdjustedTime; calling execAdjustTime does not set it here.
     */
    private boolean isAdjustedTime = false;

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public boolean isExtended() {
        return is3DExtended;
    }

    public void setExtended(boolean is3DExtended) {
        this.is3DExtended = is3DExtended;
    }

    public WashStatus getWashStatus() {
        return washStatus;
    }

    public void setWashStatus(WashStatus washStatus) {
        this.washStatus = washStatus;
    }

    public boolean isMorningReserve() {
        return morningReserve;
    }

    public void setMorningReserve(boolean morningReserve) {
        this.morningReserve = morningReserve;
    }

    public boolean isEveningReserve() {
        return eveningReserve;
    }

    public void setEveningReserve(boolean eveningReserve) {
        this.eveningReserve = eveningReserve;
    }

    public boolean isAllDayReserve() {
        return allDayReserve;
    }

    public void setAllDayReserve(boolean allDayReserve) {
        this.allDayReserve = allDayReserve;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isAdjustedTime() {
        return isAdjustedTime;
    }

    public void setAdjustedTime(boolean adjustedTime) {
        isAdjustedTime = adjustedTime;
    }

    public SolarEnergyWaterHeater(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    public abstract void execPower(boolean power, UpOperationCallback<UpStringResult> callback);

    public abstract void execWashStatus(WashStatus status, UpOperationCallback<UpStringResult> callback);

    /**
     * The temperature is passed as a String, unlike the int held by the temperature field, so any
     * conversion is left to the subclass.
     */
    public abstract void execTemperature(String temperature, UpOperationCallback<UpStringResult> callback);

    public abstract void execExtended(boolean extend, UpOperationCallback<UpStringResult> callback);

    /**
     * Covers MORNING, EVENING and ALLDAY through the type argument, with enable turning that slot
     * on or off.
     */
    public abstract void execReserveMode(ReserveType type, boolean enable, UpOperationCallback<UpStringResult> callback);

    /**
     * All-day reservation can be set through this dedicated command or through the ALLDAY value of
     * execReserveMode.
     */
    public abstract void execAllDayReserve(boolean enable, UpOperationCallback<UpStringResult> callback);

    /**
     * Takes no argument besides the callback, so whatever time it applies must come from the
     * implementing subclass.
     */
    public abstract void execAdjustTime(UpOperationCallback<UpStringResult> callback);

}
