/*
 * Describes a two-burner cooktop on UpLegacyDevice and keeps its last known state: power, a flame
 * level for the left and right burner, the 30- and 60-minute timer flags, dry-burn and shutdown
 * flags, bottom-pan temperature and an alarm paired with a voice reminder. Burners start at
 * NO_FIRE, and alarm and reminder start at NONE, so readers get defined values before any update.
 * The reminder can only change together with the alarm through setAlarm. A concrete model supplies
 * the attribute parsing in executeDeviceAttributesChangeData and the power command in
 * execSwitchPower.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * 灶具
 */
public abstract class IgnitionRange extends UpLegacyDevice {
    /**
     * 电源开关是否打开
     */
    private boolean isPowerOn;
    /**
     * 右灶状态枚举对象
     */
    private StateEnum rightState = StateEnum.NO_FIRE;
    /**
     * 左灶状态枚举对象
     */
    private StateEnum leftState = StateEnum.NO_FIRE;
    /**
     * 30分钟是否计时
     */
    private boolean isFireThrity;
    /**
     *底锅温度
     */
    private String bottomTemp;
    /*
     *是否关断
     */
    private boolean isShutDown;

    /**
     * Flame levels ordered from off to highest, so ordinal() runs from 0 (NO_FIRE) to 3
     * (HIRE_FIRE).
     */
    public enum StateEnum {
        /**
         * 无火
         */
        NO_FIRE,
        /**
         * 小火
         */
        LOW_FIRE,
        /**
         * 中火
         */
        MIDDLE_FIRE,
        /**
         * 大火
         */
        HIRE_FIRE
    }

    /**
     * 干烧是否计时
     */
    private boolean isDRY;

    /**
     * 60分钟是否计时
     */
    private boolean isFireSixty;

    /**
     * 语音提示数据点
     * */
    public enum RemindEnum{
        /**
         * 语音提示一
         */
        REMIND1,
        /**
         * 语音提示二
         * */
        REMIND2,
        /**
         * REMIND3 and REMIND4 have no comment; like the first two they can only be set together
         * with an alarm through setAlarm.
         */
        REMIND3,
        REMIND4,
        NONE,
    }

    public enum AlarmEnum{
        /**
         * 一级报警 干烧
         * */
        STAIR_ALARM,
        /**
         * 警报
         * */
        SECOND_ALARM,
        THREE_ALARM,
        /**
         * 四级报警 超高温
         * */
        FOUR_ALARM,
        /**
         * Default value of the alarm field, meaning no alarm is active.
         */
        NONE
    }

    /**
     * 警报 默认这个报警状态里面不包括提醒功能
     * */
    private AlarmEnum alarm = AlarmEnum.NONE;
    /**
     * 提醒功能
     * */
    private RemindEnum remind = RemindEnum.NONE;


    /**
     * Only hands the cloud device to UpLegacyDevice; all fields keep their declared defaults until
     * a subclass fills them.
     */
    public IgnitionRange(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * 获取电源开关是否打开
     */
    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * 设置电源开关是否打开
     */

    public void setPowerOn(boolean isPowerOn) {
        this.isPowerOn = isPowerOn;
    }


    public StateEnum getRightState() {
        return rightState;
    }

    public void setRightState(StateEnum rightState) {
        this.rightState = rightState;
    }

    public StateEnum getLeftState() {
        return leftState;
    }

    public void setLeftState(StateEnum leftState) {
        this.leftState = leftState;
    }

    /**
     * 获取30分钟状态
     */
    public boolean isFireThrity() {
        return isFireThrity;
    }

    /**
     * 打开30分钟
     */
    public void setFireThrity(boolean isFireThrity) {
        this.isFireThrity = isFireThrity;
    }

    public boolean isShutDown() {
        return isShutDown;
    }

    public void setShutDown(boolean isShutDown) {
        this.isShutDown = isShutDown;
    }

    public boolean isDRY() {
        return isDRY;
    }

    public void setDRY(boolean isDRY) {
        this.isDRY = isDRY;
    }

    public boolean isFireSixty() {
        return isFireSixty;
    }

    public void setFireSixty(boolean isFireSixty) {
        this.isFireSixty = isFireSixty;
    }

    public AlarmEnum getAlarm() {
        return alarm;
    }

    public RemindEnum getRemind() {
        return remind;
    }

    /**
     * Subclasses implement this to copy the device's reported attributes into the fields above.
     */
    public abstract void executeDeviceAttributesChangeData();

    /**
     * 设置报警状态, 同时清除提醒
     * */
    public void setAlarm(AlarmEnum alarm) {
        // Example: with alarm FOUR_ALARM and remind REMIND1, setAlarm(STAIR_ALARM) leaves alarm
        // STAIR_ALARM and remind NONE.
        setAlarm(alarm, RemindEnum.NONE);
    }


    /**
     * The only way to change remind; both fields are replaced together, so the pair never mixes an
     * old reminder with a new alarm.
     */
    public void setAlarm(AlarmEnum alarm, RemindEnum remind) {
        this.alarm = alarm;
        this.remind = remind;
    }

    public String getBottomTemp() {
        return bottomTemp;
    }

    public void setBottomTemp(String bottomTemp) {
        this.bottomTemp = bottomTemp;
    }

    public abstract void execSwitchPower(boolean powerOn, UpOperationCallback<UpStringResult> errorCode);


}
