/*
 * Holds the attribute and operation names shared with the humidifier class as map keys. The query
 * and stop-alarm names double as their own values.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.humidifier;

public interface  HumidifierCommand {
    //属性
     String ATTR_POWER = "Switch";
    //获取全部属性
    String ATTR_GETALLPROPERTY = "getAllProperty";
    //关闭当前报警
    String ATTR_STOPCURRENTALARM = "stopCurrentAlarm";

    //获取全部报警
    String ATTR_GETALLALARM = "getAllAlarm";
    //辅助加热
    String ATTR_HEATSWITCH = "HeatSwitch";
    //呼吸灯开合
    String ATTR_BREATHINGLAMPSWITCH = "Breathinglampswitch";
    //UV开关
    String ATTR_UV = "UV";
    //恒湿状态
    String ATTR_CONSTANTHUMIDITY = "ConstantHumidity";
    //目标湿度
    String ATTR_TARGETHUMIDITY = "TargetHumidity";
    //当前湿度
    String ATTR_CURRENTHUMIDITY = "CurrentHumidity";
    //雾化量状态
    String ATTR_STATUSFOG = "StatusFog";
    //缺无水状态
    String ATTR_WATERSTATUS = "WaterStatus";
    //故障码显示
    String ATTR_ERRORCODE = "ErrorCode";
    /**
     * analysisAlarmData compares the first reported alarm's name against this; an equal name means
     * no alarm.
     */
    String  KEY_ALARM_NONE = "alarmCancel";
}
