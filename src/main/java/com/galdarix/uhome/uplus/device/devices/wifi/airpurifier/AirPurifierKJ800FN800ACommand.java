/*
 * Holds the attribute names and command strings that AirPurifierKJ800FN800A puts into command maps
 * and matches against the attribute and alarm names the device reports.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.airpurifier;

/**
 * Names are compared by exact string equality, so case matters: ATTR_WindSpeed and ATTR_WINDSPEED
 * are distinct attributes. ATTR_VOCVALUE and ATTR_VOC, by contrast, are both read into the one voc
 * field.
 */
public interface AirPurifierKJ800FN800ACommand {

    //模式
    String ATTR_MODE = "operationMode";
    //开关机
    String ATTR_POWER = "onOffStatus";
    //风速
    String ATTR_WindSpeed = "StatusFog";

    //安全锁状态（锁按钮）
    String ATTR_LOCKSTATUS = "lockStatus";
    //空气质量
    String ATTR_AIRQUALITY = "airQuality";
    //pm2.5值
    String ATTR_PM2P5VALUE = "pm2p5Value";
    //pm2.5等级
    String ATTR_PM2P5LEVEL = "pm2p5Level";
    //co值
    String ATTR_COVALUE = "coValue";
    //co2值
    String ATTR_CO2VALUE = "co2Value";
    //目标温度
    String ATTR_TARGETTEMPERATURE = "targetTemperature";
    //环境温度
    String ATTR_INDOORTEMPERATURE = "indoorTemperature";
    //温度单位
    String ATTR_TEMPUNIT = "tempUnit";
    //目标湿度
    String ATTR_TARGETHUMIDITY = "targetHumidity";
    //环境湿度
    String ATTR_INDOORHUMIDITY = "indoorHumidity";
    //风速
    String ATTR_WINDSPEED = "windSpeed";
    //voc值
    String ATTR_VOCVALUE = "vocValue";
    //voc值
    String ATTR_VOC = "voc";
    //voc等级
    String ATTR_VOCLEVEL = "vocLevel";
    //除醛值
    String ATTR_CH2OVALUE = "ch2oValue";
    //安全锁打开时间
    String ATTR_LONSSWITCH = "lonsSwitch";
    //安全锁关闭时间
    String ATTR_LONGSWITCH = "longSwitch";


    //停止当前的警报
    String ATTR_STOPCURRENTALARM = "stopCurrentAlarm";
    //滤芯复位
    String ATTR_FILTERRESET = "FilterReset";
    //滤芯寿命
    String ATTR_LIFETIMEFILTERDAYS = "LifeTimeFilterDays";
    //定时关机
    String ATTR_MINISHUTOFF = "MiniShutoff";

    //获取所有警报
    String ATTR_GETALLALARM = "getAllAlarm";
    //获取所有属性
    String ATTR_GETALLPROPERTY = "getAllProperty";
    //无告警
    String KEY_ALARM_NONE = "alarmCancel";
}
