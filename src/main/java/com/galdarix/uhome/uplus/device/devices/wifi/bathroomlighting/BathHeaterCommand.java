/*
 * Lists the attribute and command names a bath heater uses. BathHeater writes and parses only
 * power, light, dehumidification and drying. It sends "GetAllProperly" and "StopCurrentAlarm" as
 * whole commands and compares alarm names with KEY_ALARM_NONE. The names are case-sensitive and
 * differ from the bathroom light's spellings.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting;

/**
 * 浴霸
 *
 */
public interface BathHeaterCommand {

    /**
     * 定义的一些属性名
     */
    //开关
    public static final String ATTR_POWER = "OnOffStatus";

    //灯状态
    public static final String ATTR_LIGHTSTATUS = "LightStatus";

    //开启换气
    public static final String ATTR_AERATION = "Aeration";
    public static final String ATTR_Beinadraught = "Beinadraught";
    //开关 开启除湿
    public static final String ATTR_DEHUMIDIFICATION = "Dehumidification";
    //开关 开启干燥
    public static final String ATTR_DRYING = "Drying";

    //关机时间
    public static final String ATTR_OFFTIMER = "OffTimer";
    //开启取暖
    public static final String ATTR_WARMBRAW = "Warmbraw";
    //获取所有的报警信息
    public static final String ATTR_GETALLALARM = "GetAllAlarm";
    //获取设备的属性
    public static final String ATTR_GETALLPROPERTY = "GetAllProperly";
    //停止报警
    public static final String ATTR_STOPCURRENTALARM = "StopCurrentAlarm";

    //报警KEY
    public static final String KEY_ALARM_NONE = "AlarmCancel";


}
