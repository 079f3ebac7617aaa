/*
 * Holds the string codes used by the air conditioner device class: command keys, the values each
 * key can take, readable attribute keys, and GROUP_CMD_LIST, the control keys whose current values
 * execMode copies into a group command. Values are unique only within one key, so a value must
 * always be read together with its key.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircondition;

public interface AirConditionorMachine1Command {
    /**
     * Matched against an alarm's name, not its value, in analysisAlarmData.
     */
    String ALARM_NO = "502000"; // 无报警

    // 控制命令
    String GROUP_CMD_NAME = "004D5F"; //多控命令

    // 控制指令的名称
    String KEY_CMD_POWER_ON = "202002"; //开机
    /**
     * Power, lock, health and heat each have separate on and off keys. A reported attribute counts
     * as on when its value equals the key itself.
     */
    String KEY_CMD_POWER_OFF = "202001"; //关机

    String GROUP_CMD_MODE = "20200D"; //模式
    String VALUE_MODE_REFRIGERATION = "302001"; //制冷
    String VALUE_MODE_HEAT = "302004";          //制热
    String VALUE_MODE_DEHUMI = "302002";   //除湿
    String VALUE_MODE_COMFORT = "302000";   //舒适
    String VALUE_MODE_WIND = "302006";   //通风

    String GROUP_CMD_SPEED = "20200F"; //风速
    /**
     * execSpeed maps levels 0, 1, 2 and 3 to AUTO, SLOW, MIDDLE and HIGH.
     */
    String VALUE_SPEED_HIGH = "302001";
    String VALUE_SPEED_MIDDLE = "302002";
    String VALUE_SPEED_SLOW = "302003";
    String VALUE_SPEED_AUTO = "302005";

    String GROUP_CMD_WIND_SWIPE_VERTICLE = "20200I"; //上下扫风
    String VALUE_WIND_VERTICAL_SWIPE_AUTO = "302008";//自动
    String VALUE_WIND_VERTICAL_SWIPE_NAILED = "302000";//固定
    String GROUP_CMD_WIND_SWIPE_HORIZONTAL = "20200J"; //左右扫风
    String VALUE_WIND_HORIZONTAL_SWIPE_AUTO = "302007";     //自动
    String VALUE_WIND_HORIZONTAL_SWIPE_NAILED = "302000";    //固定

    String HUMAN_SCAN_SWITCH = "20200H"; //人体感应
    String VALUE_HUMAN_SCAN_ON = "302003";
    String VALUE_HUMAN_SCAN_OFF = "302003";

    /**
     * These keys end in lowercase letters, and every comparison uses String.equals, so the case
     * must match exactly.
     */
    String KEY_CMD_ELECTRIC_LOCK_ON = "20200k";   //电子锁
    String KEY_CMD_ELECTRIC_LOCK_OFF = "20200j";   //电子锁

    String KEY_CMD_HEALTH_LOCK_ON = "202006";   //健康锁
    String KEY_CMD_HEALTH_LOCK_OFF = "202005";   //健康锁

    String KEY_CMD_ELECTRIC_HEAT_ON = "202008";   //电热释放 0：关闭电热释放 1：开启电热释放
    String KEY_CMD_ELECTRIC_HEAT_OFF = "202007";   //电热释放

    // 属性
    String KEY_INDOOR_TEMP = "602001";
    String KEY_INDOOR_HUMIDITY = "602002";
    String KEY_PM25_VALUE = "602008";         //PM2.5
    String KEY_TEMPERATURE_SETTING = "20200E";   //温度设置

    // 控制属性
    String KEY_ELECTRIC_HEAT_ON = "202008";   //电热释放
    String KEY_ELECTRIC_HEAT_OFF = "202007";   //电热释放关

    String ALARM_DISMISS = "2000ZX";
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询全部属性

    /**
     * This order sets the argument order of execMode's group command. The list includes the power
     * keys, both lock keys, GROUP_CMD_MODE, KEY_TEMPERATURE_SETTING, GROUP_CMD_SPEED and both
     * swipe keys.
     */
    String[] GROUP_CMD_LIST = new String[]{"202001", "202002", "202003", "202004", "202005", "202006",
            "202007",  "202008",  "202009", "20200a", "20200j", "20200k", "20200l",
            "20200m",  "20200n", "20200o", "20200D", "20200E", "20200F", "20200G",
            "20200H", "20200I", "20200J"};
}
