/*
 * Gives one air-conditioner model a group-list command code, attribute names for power,
 * temperatures, lock, alarm, mode and wind speed, and the string codes that each mode and wind
 * speed takes.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface KFR35GWA1YAAA21AU1Command {

    //空调的组列表命令
    String GROUP_LIST = "006001";

    //设备的属性
    //开关机 boolean
    String ONFF_STATUS = "onOffStatus";
    /**
     * Power state is a plain boolean, unlike mode and wind speed, whose values are numeric strings
     * such as "1" for cooling.
     */
    boolean ONFF_STATUS_ON = true;
    boolean ONFF_STATUS_OFF = false;

    //设置温度Integer
    String SETTING_TEMPATURE = "targetTemperature";
    //当前温度Float
    String CURRENT_TEMPATURE = "indoorTemperature";
    //空调当前告警信息
    String ALARM_NONE = "alarmCancel";

    //空调锁定状态
    String LOCK_STATUS = "lockStatus";

    //设置运行模式：制冷、制热等
    String OPERATION_MODE = "operationMode";
    //制冷运行模式
    String OPERATION_MODE_COOL = "1";
    //制热运行模式
    String OPERATION_MODE_HOT = "4";
    //自动运行模式
    String OPERATION_MODE_AUTO = "0";
    //除湿运行模式
    String OPERATION_MODE_WET = "2";
    //送风运行模式
    String OPERATION_MODE_WIND = "6";

    //实际的风速：低风、中风等
    String WINDSPEED = "windSpeed";
    //自动风
    String WINDSPEED_AUTO = "5";
    //低风
    String WINDSPEED_LOW = "3";
    //中风
    String WINDSPEED_CENTER = "2";
    //高风
    String WINDSPEED_HEING = "1";
}
