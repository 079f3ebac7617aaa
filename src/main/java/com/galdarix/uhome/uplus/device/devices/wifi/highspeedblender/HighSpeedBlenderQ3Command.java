/*
 * Lists the Q3 attribute names and the eleven machine-model program codes, "1" to "11", that
 * HighSpeedBlenderQ3 maps to and from ModeEnum.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender;

/**
 * 4代智能食品加工机命令类
 */
public interface HighSpeedBlenderQ3Command {

    //属性key
    String ALARM_CANCEL = "alarmCancel";
    /**
     * setDevicePropties compares against its own literals, not SPEED, TIME_MM or TIME_SS, so
     * renaming those constants does not change parsing.
     */
    String FUNC_PROG = "machine-model";
    String SPEED = "speed-or-T";
    String TIME_MM = "h-t10";
    String TIME_SS = "h-t11";

    //程序选择值
    String PROG_GRAIN = "1";
    String PROG_RICE = "2";
    String PROG_PORRIDGE = "3";
    String PROG_SOUP = "4";
    String PROG_STEWING = "5";
    String PROG_GRIND = "6";
    String PROG_FRUITS = "7";
    String PROG_MILKSHAKE = "8";
    String PROG_SANDICE = "9";
    String PROG_WARM = "10";
    String PROG_OFF = "11";
}
