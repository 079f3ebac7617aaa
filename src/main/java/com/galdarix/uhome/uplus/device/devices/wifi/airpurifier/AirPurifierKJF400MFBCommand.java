package com.galdarix.uhome.uplus.device.devices.wifi.airpurifier;

/**
 * Codes are plain strings whose meaning depends on the key they travel under. For example,
 * "321001" means child lock on, auto mode or mid speed. The power keys double as their own values.
 */
public interface AirPurifierKJF400MFBCommand {

    //电源开启
    String KEY_POWER_ON = "221001";
    //的电源关闭
    String KEY_POWER_OFF = "221002";



    //查询所有属性
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    //无告警
    String ALARM_NO = "521000";

    // 手动解除警报
    String ALARM_DISMISS = "2000ZX";

    //做作儿童锁
    String KEY_CMD_CHILD_LOCK = "22100c";
    //操作模式
    String KEY_CMD_MODE = "221003";
    //操作风速
    String KEY_CMD_SPEED = "221004";

    //儿童锁开启
    String VALUE_CHILD_LOCK_ON = "321001";
    //儿童锁关闭
    String VALUE_CHILD_LOCK_OFF = "321000";

    //模式 - 自动
    String VALUE_MODE_AUTO = "321001";
    //模式 - 手动 --- 睡眠
    String VALUE_MODE_SLEEP = "321002";
    //模式 - 手动
    String VALUE_MODE_NONE = "321000";
    //模式 - 手动 --- 伪快速 --- MODE_FAST
    String VALUE_MODE_FAST = "321009";

    //风速 - 自动
    String VALUE_SPEED_AUTO = "321004";
    //风速 - 高速
    String VALUE_SPEED_HIGH = "321000";
    //风速 - 中速
    String VALUE_SPEED_MID = "321001";
    //风速 - 低速
    String VALUE_SPEED_SLOW = "321002";

    //电源开启
    String VALUE_POWER_ON = "221001";
    //的电源关闭
    String VALUE_POWER_OFF = "221002";

    //pm2.5颗粒浓度
    String KEY_PM25 = "62100b";
    //当前温度
    String KEY_TEMPERATURE = "621008";
    //当前湿度
    String KEY_HUMIDITY = "621009";
    //VOC分解污染物
    String KEY_VOC = "62100c";
    //co2浓度
    String KEY_CO2 = "62100e";

}
