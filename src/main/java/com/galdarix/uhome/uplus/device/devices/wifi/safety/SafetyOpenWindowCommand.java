/*
 * Collects the attribute keys and the "true"/"false" values SafetyOpenWindow uses when parsing
 * reports and building commands, plus position bounds held as text.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

public interface SafetyOpenWindowCommand {

    /**
     * 取消现在报警信息
     */
    String alarmCancel = "alarmCancel";
    /**
     * 夹到自动上报报警信息时的alarmStatus
     */
    String squeezingAlarm = "squeezingAlarm";

    /**
     * 开关状态
     */
    String KEY_ON_OFF_STATUS = "onOffStatus";
    /**
     * 开窗位置
     */
    String KEY_OPEN_POSITION = "openPosition";

    String KEY_squeezingStatus = "squeezingStatus";

    /**
     * 值开开关状态
     */
    String VALUE_ON_STATUS = "true";

    /**
     * 值关开关状态
     */
    String VALUE_OFF_STATUS = "false";
    /**
     * execPause sets this key to VALUE_ON_STATUS or VALUE_OFF_STATUS, toggling from the cached
     * pause flag.
     */
    String KEY_pause = "pause";//暂停

    /**
     * 1-7
     */
    String KEY_OPEN_POSITION_MIN = "1";
    String KEY_OPEN_POSITION_MAX = "7";
}
