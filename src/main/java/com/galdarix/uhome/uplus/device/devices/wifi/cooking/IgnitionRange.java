/*
 * Abstract base for an ignition range that holds cached burner fire levels, power, timer, dry and
 * shutdown flags, an alarm level with its remind level, and a bottom temperature string.
 * Subclasses must supply the power command and the routine that turns reported attributes into
 * this state; the getters and setters here only store and return values. The three nested enums
 * give the fire levels and the alarm and remind grades.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class IgnitionRange extends UpLegacyDevice {

    /**
     * Both burners start at NO_FIRE and the alarm and remind at NONE, so readers see a defined
     * value before any report arrives; bottomTemp stays null until set.
     */
    private StateEnum rightState = StateEnum.NO_FIRE;
    private StateEnum leftState = StateEnum.NO_FIRE;
    private boolean isPowerOn;
    private boolean isDRY;
    private boolean isFireThrity;
    private boolean isFireSixty;
    private boolean isShutDown;
    private AlarmEnum alarm = AlarmEnum.NONE;
    private RemindEnum remind = RemindEnum.NONE;
    private String bottomTemp;

    public IgnitionRange(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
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

    public boolean isFireThrity() {
        return isFireThrity;
    }

    public void setFireThrity(boolean fireThrity) {
        isFireThrity = fireThrity;
    }

    public boolean isShutDown() {
        return isShutDown;
    }

    public void setShutDown(boolean shutDown) {
        isShutDown = shutDown;
    }

    public boolean isDRY() {
        return isDRY;
    }

    public void setDRY(boolean DRY) {
        isDRY = DRY;
    }

    public boolean isFireSixty() {
        return isFireSixty;
    }

    public void setFireSixty(boolean fireSixty) {
        isFireSixty = fireSixty;
    }

    public AlarmEnum getAlarm() {
        return alarm;
    }

    public RemindEnum getRemind() {
        return remind;
    }

    /**
     * Setting only the alarm always resets the remind level to NONE, so a caller that wants both
     * must use the two-argument form.
     */
    public void setAlarm(AlarmEnum alarm) {
        setAlarm(alarm, RemindEnum.NONE);
    }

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

    /**
     * 开机关机
     */
    public abstract void execSwitchPower(boolean isPowerOn, UpOperationCallback<UpStringResult> callback);

    /**
     * Implementations read the current attribute list and copy it into the fields of this class.
     */
    public abstract void executeDeviceAttributesChangeData();

    public enum StateEnum {
        NO_FIRE,    //不需要火力
        LOW_FIRE,   //小火
        MIDDLE_FIRE,//中火
        HIRE_FIRE,  //大火
    }

    /**
     * NONE comes last, so ordinal order runs from the first alarm grade up to no alarm.
     */
    public enum AlarmEnum {
        STAIR_ALARM,  //一级报警
        SECOND_ALARM, //二级报警
        THREE_ALARM,  //三级报警
        FOUR_ALARM,   //四级报警
        NONE,         //	无
    }

    public enum RemindEnum {
        REMIND1,  //一级提示
        REMIND2,  //二级提示
        REMIND3,  //三级提示
        REMIND4,  //四级提示
        NONE,    //无
    }


}
