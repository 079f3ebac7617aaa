/*
 * Uses readable words as keys instead of six-character codes: left and right status, each side
 * off, and alarm cancel.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface IgnitionRangeQ60U1Command {

    //左炉状态
    String LEFT_STATUS = "Left";
    //右炉状态
    String RIGHT_STATUS = "Right";

    //左炉关闭
    String LEFT_OFF = "LeftOff";
    //右炉关闭
    String RIGHT_OFF = "RightOff";

    //取消报警
    String ALARM_CANCEL = "alarmCancel";

}
