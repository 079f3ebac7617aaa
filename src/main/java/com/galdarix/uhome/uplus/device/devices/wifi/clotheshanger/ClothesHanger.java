/*
 * Holds the cached state of a clothes hanger device, namely movement mode, power, light,
 * disinfect, air dry, dry, anion and music flags plus time, date and day strings, behind plain
 * getters and setters, and declares exec methods that concrete subclasses implement to control
 * those features. The setters only change these fields; nothing here sends a command or parses
 * device data, and command results reach the caller through the UpOperationCallback passed to each
 * exec method.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.clotheshanger;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class  ClothesHanger extends UpLegacyDevice implements ClothesMachineCommand {

    private MOVE_MOD_ENUM moveStatus;
    /**
     * isPower is the only field given a starting value; the others stay false or null until a
     * setter runs.
     */
    private boolean isPower = true;
    private boolean lightStatus;
    private boolean disinfectStatus;
    private boolean airDryStatus;
    private boolean dryStatus;
    private boolean anionStatus;
    private boolean musicStatus;
    /**
     * Stored as given with no format check, and null until set.
     */
    private String time;
    private String date;
    private String day;


    public boolean isPower() {
        return isPower;
    }

    public void setIsPower(boolean power) {
        this.isPower = power;
    }

    public ClothesHanger(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public MOVE_MOD_ENUM getMoveStatus() {
        return moveStatus;
    }

    /**
     * Null is accepted and stored as is.
     */
    public void setMoveStatus(MOVE_MOD_ENUM moveStatus) {
        this.moveStatus = moveStatus;
    }

    public boolean isLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(boolean lightStatus) {
        this.lightStatus = lightStatus;
    }

    public boolean isDisinfectStatus() {
        return disinfectStatus;
    }

    public void setDisinfectStatus(boolean disinfectStatus) {
        this.disinfectStatus = disinfectStatus;
    }

    public boolean isAirDryStatus() {
        return airDryStatus;
    }

    public void setAirDryStatus(boolean airDryStatus) {
        this.airDryStatus = airDryStatus;
    }

    public boolean isDryStatus() {
        return dryStatus;
    }

    public void setDryStatus(boolean dryStatus) {
        this.dryStatus = dryStatus;
    }

    public boolean isAnionStatus() {
        return anionStatus;
    }

    public void setAnionStatus(boolean anionStatus) {
        this.anionStatus = anionStatus;
    }

    public boolean isMusicStatus() {
        return musicStatus;
    }

    public void setMusicStatus(boolean musicStatus) {
        this.musicStatus = musicStatus;
    }

    /**
     * Each exec method takes the requested state and a callback for the command result; updating
     * the matching cached field is not done at this level.
     */
    public abstract void execMusicStatus(boolean status, UpOperationCallback<UpStringResult> callback);
    public abstract void execMoveStatus(MOVE_MOD_ENUM move_status, UpOperationCallback<UpStringResult> callback);

    /**
     * Takes a mode and a free-form string value; no format is enforced at this level.
     */
    public abstract void execTimeSet(TIME_MOD_ENUM time_mod, String value, UpOperationCallback<UpStringResult> callback);

    public abstract void execDisinfectStatus(boolean status, UpOperationCallback<UpStringResult> callback);

    public abstract void execLightStatus(boolean status, UpOperationCallback<UpStringResult> callback);

    public abstract void execAirDryStatus(boolean status, UpOperationCallback<UpStringResult> callback);

    public abstract void execDryStatus(boolean status, UpOperationCallback<UpStringResult> callback);

    public abstract void execAnionStatus(boolean status, UpOperationCallback<UpStringResult> callback);


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

}
