/*
 * Holds the attribute names, boolean value text and command names that the gas cooker class
 * matches against and sends.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

public interface GasCookerJztQha933U1Command {

    String TRUE = "true";
    String FALSE = "false";

    /**
     * 查询设备工作状态
     */
    String QUERY_ALL_ATTRIBUTE = "getAllProperty";
    String ALARM_CANCEL = "alarmCancel";
    String LEFT_ON_OFF = "LEFT_COOKTOP";
    String RIGHT_ON_OFF = "RIGHT_CKKOTOP";
    String MIDDLE_ON_OFF = "M_COOKTOP";
}
