package com.galdarix.uhome.uplus.business.device.haier;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * 消毒柜
 */

public abstract class DisinfectionCabinet extends UpLegacyDevice {

    /**
     * State kept for callers and subclasses. Nothing in this class reads the device to fill it,
     * and mode is null until setMode is called.
     */
    private ModeEnum mode;//模式
    private boolean isLock;//是否上锁
    private boolean isInteligent;//智能清洗是否开启
    private boolean isPowerOn;//是否开机

    public boolean isInteligent() {
        return isInteligent;
    }

    public void setInteligent(boolean inteligent) {
        isInteligent = inteligent;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    /**
     * Empty, so no attribute query happens unless a subclass overrides it again.
     */
    @Override
    public void queryDeviceAttributes() {

    }

    public DisinfectionCabinet(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }


    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        this.isLock = lock;
    }


    /**
     * Any mode other than disinfecting or drying falls under MODE_OTHER.
     */
    public enum ModeEnum {
        /** 消毒模式 */
        MODE_DISINFECT,
        /** 烘干模式
         */
        MODE_DRYING,
        /**
         * 其他模式
         */
        MODE_OTHER,
        ;
    }

    /**
     * 智能清洗，清洗功能
     *
     * @param enable true:开 false:关
     * @param isWash true:工作状态 false:预约状态
     * @param callBack 获取开关的结果
     */
    public abstract void execInteligent(Context context, boolean isWash, boolean enable,UpOperationCallback<UpStringResult> callBack);

    /**
     * 电源开关
     *
     * @param enable  true:开 false:关
     * @param isWash true:工作状态 false:预约状态
     * @param callBack 获取开关的结果
     */
    public abstract void execPower(boolean isWash,boolean enable,UpOperationCallback<UpStringResult> callBack);

    /**
     * 模式切换
     *
     * @param mode 模式
     * @param isWash true:工作状态 false:预约状态
     * @param callBack 获取切换的结果
     */
    public abstract void execSwitchMode(Context context, ModeEnum mode, boolean isWash,UpOperationCallback<UpStringResult> callBack);

}
