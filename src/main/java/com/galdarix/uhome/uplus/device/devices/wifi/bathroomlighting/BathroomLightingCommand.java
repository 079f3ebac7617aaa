package com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting;

/**
 * 浴室灯
 *
 */
public interface BathroomLightingCommand {

    /**
     * 定义的一些属性名
     */
    //开关
    public static final String ATTR_POWER = "onOffStatus";

    //亮度
    public static final String ATTR_BRIGHTNESS = "brightness";
    //色温值
    public static final String ATTR_COLORTEMPERATURE = "colorTemperature";
    //阅读模式
    public static final String ATTR_READINGMODE = "Readingmode";
    //影院模式
    public static final String ATTR_MOVIEMODE = "moviemode";
    //睡眠模式
    public static final String ATTR_SLEEPMODEMODE = "Sleepmodemode";
    //小夜灯
    public static final String ATTR_NIGHTLIGHT = "Nightlight";
    //获取所有的报警信息
    public static final String ATTR_GETALLALARM = "getAllAlarm";
    //获取设备的属性
    public static final String ATTR_GETALLPROPERTY = "getAllProperty";
    //停止报警
    public static final String ATTR_STOPCURRENTALARM = "stopCurrentAlarm";

    //报警KEY
    public static final String KEY_ALARM_NONE = "alarmCancel";


}
