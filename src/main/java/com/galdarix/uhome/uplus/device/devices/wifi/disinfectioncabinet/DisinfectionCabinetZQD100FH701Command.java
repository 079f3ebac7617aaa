/*
 * String keys for the second cabinet model; its device class matches the POWER, ZN and TSUO
 * attributes and the alarmCancel alarm name.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet;

public interface DisinfectionCabinetZQD100FH701Command {

    /* 状态key值*/
    String KEY_POWER = "POWER"; //开关
    String KEY_POWER_ON = "POWER_ON";
    String KEY_POWER_OFF = "POWER_OFF";
    String KEY_SMART_OFF = "ZN_OFF";//智能off
    String KEY_SMART_ON = "ZN_ON";//智能on
    String KEY_SMART = "ZN";
    String KEY_CHILD_LOCK = "TSUO"; //童锁

    String ALARM_CANCEL = "alarmCancel";
}
