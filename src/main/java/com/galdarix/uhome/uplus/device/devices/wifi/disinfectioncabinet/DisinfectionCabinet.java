/*
 * Abstract base for a disinfection cabinet built on UpLegacyDevice. It holds local flags for
 * intelligent sterilization, power, mode and lock with plain getters and setters, and declares
 * abstract exec methods that subclasses implement to send each command and report through an
 * UpOperationCallback. The setters only change local fields and send nothing. Attribute querying
 * is overridden as a no-op here.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class DisinfectionCabinet extends UpLegacyDevice {

    public enum ModeEnum {
        MODE_DISINFECT, //消毒模式
        MODE_DRYING, //烘干模式
        MODE_OTHER, //其他模式
    }


    public DisinfectionCabinet(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
    }

    /**
     * Does nothing unless a subclass overrides it, so calling it on this base fetches no
     * attributes.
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


    private ModeEnum mode;

    /**
     * 模式切换
     */
    public ModeEnum getMode() {
        return mode;
    }

    /**
     * The mode field has no initializer, so getMode returns null until this is called.
     */
    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public abstract void execSwitchMode(Context context, ModeEnum mode, boolean flag, UpOperationCallback<UpStringResult> callback);

    /**
     * 是否锁定
     */
    private boolean lock;

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
