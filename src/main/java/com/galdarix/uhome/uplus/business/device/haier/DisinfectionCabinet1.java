/*
 * Abstract base for a disinfection cabinet device built on UpLegacyDevice. It stores the
 * last-known power, room mode, function and child-lock state as plain fields with getters and
 * setters. It also declares one abstract exec method per controllable function, each taking a
 * realTimeFeed flag and a callback for the result. A concrete subclass supplies those commands.
 * Nothing here links the exec methods to the fields, so the fields change only through their
 * setters.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * 消毒柜
 */

public abstract class DisinfectionCabinet1 extends UpLegacyDevice {

    // 电源状态
    private boolean powerOn;
    // 单独上室/单独下室/全柜消毒模式
    private ModeUpDownRoomEnum modeUpDownRoomEnum;
    // 消毒
    private boolean disinfection;
    // 烘干
    private boolean dry;
    // 保温
    private boolean warm;
    // 杀菌
    private boolean sterilization;
    // 智能识别
    private boolean inteligent;
    // 强制删除
    private boolean forceDelete;
    // 童锁
    private boolean lock;

    /**
     * Four room states: upper only, lower only, both, and off. This is a separate type from the
     * same-named enum nested in DisinfectionCabinetZQD100F20U1, so a value of one cannot be passed
     * where the other is expected.
     */
    public enum ModeUpDownRoomEnum {
        MODE_UP_ON, MODE_DOWN_ON, MODE_UP_DOWN_ON, MODE_UP_DOWN_OFF
    }

    /**
     * Passes the cloud device description straight to UpLegacyDevice and sets no state, so every
     * boolean starts false and the mode starts null.
     */
    public DisinfectionCabinet1(UpCloudDevice upCloudDevice) {
        super(upCloudDevice);
    }

    public boolean isInteligent() {
        return inteligent;
    }

    public void setInteligent(boolean inteligent) {
        this.inteligent = inteligent;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    /**
     * Returns null until setModeUpDownRoomEnum has been called, since the field has no initial
     * value.
     */
    public ModeUpDownRoomEnum getModeUpDownRoomEnum() {
        return modeUpDownRoomEnum;
    }

    public void setModeUpDownRoomEnum(ModeUpDownRoomEnum modeUpDownRoomEnum) {
        this.modeUpDownRoomEnum = modeUpDownRoomEnum;
    }

    public boolean isDisinfection() {
        return disinfection;
    }

    public void setDisinfection(boolean disinfection) {
        this.disinfection = disinfection;
    }

    public boolean isDry() {
        return dry;
    }

    public void setDry(boolean dry) {
        this.dry = dry;
    }

    public boolean isWarm() {
        return warm;
    }

    public void setWarm(boolean warm) {
        this.warm = warm;
    }

    public boolean isSterilization() {
        return sterilization;
    }

    public void setSterilization(boolean sterilization) {
        this.sterilization = sterilization;
    }

    public boolean isForceDelete() {
        return forceDelete;
    }

    public void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * Declared like the other exec methods but also takes an Android Context; what the toggle
     * sends is left entirely to the implementing subclass.
     */
    public abstract void execInteligent(final Context context, boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 开关机
     */
    public abstract void execPower(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 执行上室下室模式
     */
    public abstract void execUpDownRoomMode(ModeUpDownRoomEnum modeUpDownRoomEnum, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 执行童锁
     */
    public abstract void execLock(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 消毒
     */
    public abstract void execDisinfection(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 烘干
     */
    public abstract void execDry(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 保温
     */
    public abstract void execWarm(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * 杀菌
     */
    public abstract void execSterilization(boolean on, boolean realTimeFeed, UpOperationCallback<UpStringResult> upOperationCallback);

    /**
     * The empty body means a call on this type, or on a subclass that does not override it, sends
     * no query and changes no field.
     */
    @Override
    public void queryDeviceAttributes() {

    }

}
