/*
 * Holds a camera's feature flags as ints, each starting at 0, with one getter and one setter per
 * flag; nothing ties the flags together or checks their values.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class CameraConfig implements Serializable {

    /**
     * The explicit 0 initializers match Java's default, so a new or partly filled instance reports
     * every flag as 0 until its setter runs.
     */
    private int isHaveFormatter = 0;
    private int isFullDuplex = 0;
    private int isHaveAlarmMessage = 0;
    private int isSupportAlarmMessage = 0;
    private int isCanGetWiFiInfo = 0;
    private int isSupportSDMutiSpeed = 0;
    private int isHavePrivateFunction = 0;
    private int isMutiSpeedDrag = 0;


    public int getIsHaveFormatter() {
        return isHaveFormatter;
    }

    /**
     * The setters accept any int and nothing limits values to 0 and 1, so callers testing a flag
     * must choose whether to compare with 1 or with non-zero.
     */
    public void setIsHaveFormatter(int isHaveFormatter) {
        this.isHaveFormatter = isHaveFormatter;
    }

    public int getIsHaveAlarmMessage() {
        return isHaveAlarmMessage;
    }

    public void setIsHaveAlarmMessage(int isHaveAlarmMessage) {
        this.isHaveAlarmMessage = isHaveAlarmMessage;
    }

    public int getIsFullDuplex() {
        return isFullDuplex;
    }

    public void setIsFullDuplex(int isFullDuplex) {
        this.isFullDuplex = isFullDuplex;
    }

    public int getIsCanGetWiFiInfo() {
        return isCanGetWiFiInfo;
    }

    public void setIsCanGetWiFiInfo(int isCanGetWiFiInfo) {
        this.isCanGetWiFiInfo = isCanGetWiFiInfo;
    }

    public int getIsSupportSDMutiSpeed() {
        return isSupportSDMutiSpeed;
    }

    public void setIsSupportSDMutiSpeed(int isSupportSDMutiSpeed) {
        this.isSupportSDMutiSpeed = isSupportSDMutiSpeed;
    }

    public int getIsHavePrivateFunction() {
        return isHavePrivateFunction;
    }

    public void setIsHavePrivateFunction(int isHavePrivateFunction) {
        this.isHavePrivateFunction = isHavePrivateFunction;
    }

    public int getIsMutiSpeedDrag() {
        return isMutiSpeedDrag;
    }

    public void setIsMutiSpeedDrag(int isMutiSpeedDrag) {
        this.isMutiSpeedDrag = isMutiSpeedDrag;
    }

    /**
     * Kept apart from isHaveAlarmMessage; setting one of the two alarm flags leaves the other
     * unchanged.
     */
    public int getIsSupportAlarmMessage() {
        return isSupportAlarmMessage;
    }

    public void setIsSupportAlarmMessage(int isSupportAlarmMessage) {
        this.isSupportAlarmMessage = isSupportAlarmMessage;
    }
}
