/*
 * Abstract base for a cabinet with upper and lower compartments, built on UpLegacyDevice. Each
 * feature is a local field with a getter and setter, and most are paired with an abstract exec
 * method that a subclass implements to send the command and report through an UpOperationCallback.
 * The setters only store values and send nothing; keeping the fields in step with the device is
 * left to the subclass. Attribute querying is overridden as a no-op. forceDelete is the one field
 * with no exec counterpart.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class DisinfectionCabinet1 extends UpLegacyDevice {
    /**
     * 上下层
     */
    public enum ModeUpDownRoomEnum {
        MODE_UP_ON, //开启上层
        MODE_DOWN_ON,//开启下层
        MODE_UP_DOWN_ON,//开启上下层
        MODE_UP_DOWN_OFF,//关闭上下层
    }

    public DisinfectionCabinet1(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
    }

    /**
     * Empty here, so no attributes are fetched unless a subclass overrides this.
     */
    @Override
    public void queryDeviceAttributes() {

    }

    /**
     * 是否智能除菌
     */
    private boolean inteligent;

    public boolean isInteligent() {
        return inteligent;
    }

    public void setInteligent(boolean inteligent) {
        this.inteligent = inteligent;
    }

    public abstract void execInteligent(Context context, boolean flag, boolean enable, UpOperationCallback<UpStringResult> callback);

    /**
     * 开关机
     */
    private boolean powerOn;

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public abstract void execPower(boolean flag, boolean enable, UpOperationCallback<UpStringResult> callback);

    /**
     * 上下层模式
     */
    private ModeUpDownRoomEnum modeUpDownRoomEnum;

    /**
     * Returns null until setModeUpDownRoomEnum is called, because the field has no initializer.
     */
    public ModeUpDownRoomEnum getModeUpDownRoomEnum() {
        return modeUpDownRoomEnum;
    }

    public void setModeUpDownRoomEnum(ModeUpDownRoomEnum modeUpDownRoomEnum) {
        this.modeUpDownRoomEnum = modeUpDownRoomEnum;
    }

    /**
     * Unlike the other exec methods, this takes the target compartment mode in place of a flag
     * argument, together with enable.
     */
    public abstract void execUpDownRoomMode(ModeUpDownRoomEnum modeUpDownRoomEnum, boolean enable, UpOperationCallback<UpStringResult> callback);

    /**
     * 消毒
     */
    private boolean disinfection;

    public boolean isDisinfection() {
        return disinfection;
    }

    public void setDisinfection(boolean disinfection) {
        this.disinfection = disinfection;
    }


    public abstract void execDisinfection(boolean flag, boolean enable, UpOperationCallback<UpStringResult> callback);

    /**
     * 烘干
     */
    private boolean dry;

    public boolean isDry() {
        return dry;
    }

    public void setDry(boolean dry) {
        this.dry = dry;
    }

    public abstract void execDry(boolean flag, boolean enable, UpOperationCallback<UpStringResult> callback);


    private boolean warm;

    /**
     * Like the other boolean flags it starts false, and setWarm changes only the local value.
     */
    public boolean isWarm() {
        return warm;
    }

    public void setWarm(boolean warm) {
        this.warm = warm;
    }

    public abstract void execWarm(boolean flag, boolean enable, UpOperationCallback<UpStringResult> callback);


    private boolean sterilization;

    /**
     * Kept apart from the disinfection field, with its own exec method, so the two flags can
     * differ.
     */
    public boolean isSterilization() {
        return sterilization;
    }

    public void setSterilization(boolean sterilization) {
        this.sterilization = sterilization;
    }

    public abstract void execSterilization(boolean flag, boolean enable, UpOperationCallback<UpStringResult> callback);

    /***
     * 清障
     */
    private boolean forceDelete;

    /**
     * Has only a getter and setter, with no exec method to send it.
     */
    public boolean isForceDelete() {
        return forceDelete;
    }

    public void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }


    /**
     * 锁定
     */

    private boolean lock;

    public boolean isLock() {
        return lock;
    }

    /**
     * Stores the local value only; sending a lock change goes through execLock.
     */
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * 锁定
     */

    public abstract void  execLock(boolean flag,boolean enable,UpOperationCallback<UpStringResult> upStringResult);


}
