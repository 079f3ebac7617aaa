/*
 * Holds the cached state of a clothes-hanger device and declares the control operations that a
 * concrete subclass must implement. The fields are plain values reached through simple getters and
 * setters; nothing in this class parses device attributes or sends commands. Each exec method
 * takes an UpOperationCallback for its result.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.business.device.command.ClothesMachineCommand;

/**
 * Being abstract, this class can only be used through a subclass that supplies every exec method
 * declared below.
 */
public abstract class ClothesHanger extends UpLegacyDevice implements ClothesMachineCommand {
    /**
     * 待机时 是否有电 默认为true
     */
    private boolean isPower = true;
    /**
     * 上升/下降状态
     */
    private MOVE_MOD_ENUM moveStatus;
    /**
     * 照明灯打开/关闭状态
     */
    private boolean lightStatus;
    /**
     * 杀菌打开/杀菌关闭状态
     */
    private boolean disinfectStatus;
    /**
     * 风干打开/风干关闭状态
     */
    private boolean airDryStatus;
    /**
     * 烘干打开/烘干关闭状态
     */
    private boolean dryStatus;
    /**
     * 负离子打开/负离子关闭状态
     */
    private boolean anionStatus;
    /**
     * 音乐播放打开/音乐播放关闭状态
     */
    private boolean musicStatus;
    /**
     * 时间
     */
    private String time;
    /**
     * 日期
     */
    private String date;
    /**
     * Stored and returned exactly as given, with no format check, like time and date.
     */
    private String day;
    /**
     * Only passes cloudDevice to UpLegacyDevice. State starts at the field defaults: isPower true,
     * the other flags false, and moveStatus, time, date and day null.
     */
    public ClothesHanger(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }
    /**
     * Defaults to true, so it reports true until setIsPower changes it.
     */
    public boolean isPower() {
        return isPower;
    }

    /**
     * The setter is named setIsPower while the getter is isPower, which matters to any code that
     * looks up accessors by name.
     */
    public void setIsPower(boolean power) {
        isPower = power;
    }

    /**
     * Returns null until setMoveStatus is first called, because the field has no initial value.
     */
    public MOVE_MOD_ENUM getMoveStatus() {
        return moveStatus;
    }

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


    /**
     * 升降操作
     */
    public abstract void execMoveStatus(MOVE_MOD_ENUM moveStatus, UpOperationCallback<UpStringResult> callback);

    /**
     * 照明灯控制
     *
     * @param isOpen 开：true
     *               关：false
     */
    public abstract void execLightStatus(boolean isOpen, UpOperationCallback<UpStringResult> callback);

    /**
     * 杀菌灯控制
     *
     * @param isOpen 开：true
     *               关：false
     */
    public abstract void execDisinfectStatus(boolean isOpen, UpOperationCallback<UpStringResult> callback);

    /**
     * 风干控制
     *
     * @param isOpen 开：true
     *               关：false
     */
    public abstract void execAirDryStatus(boolean isOpen, UpOperationCallback<UpStringResult> callback);

    /**
     * 烘干控制
     *
     * @param isOpen 开：true
     *               关：false
     */
    public abstract void execDryStatus(boolean isOpen, UpOperationCallback<UpStringResult> callback);

    /**
     * 负离子控制
     *
     * @param isOpen 开：true
     *               关：false
     */
    public abstract void execAnionStatus(boolean isOpen, UpOperationCallback<UpStringResult> callback);

    /**
     * 音乐开关
     */
    public abstract void execMusicStatus(boolean isOpen, UpOperationCallback<UpStringResult> callback);

    /**
     * 时间设置
     *
     * @param timeMod  选择 风干，烘干，杀菌
     * @param dateText 定时设置内容
     */
    public abstract void execTimeSet(TIME_MOD_ENUM timeMod, String dateText, UpOperationCallback<UpStringResult> callback);


}
