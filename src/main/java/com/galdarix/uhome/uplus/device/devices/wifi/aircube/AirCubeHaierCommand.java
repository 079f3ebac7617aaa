/*
 * Defines the string codes used by the device class: command and attribute keys, value codes for
 * switches, modes, fan speeds and PM2.5 levels, and the list of keys every group command resends.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircube;

public interface AirCubeHaierCommand {
     /**
      * Group name given to execDeviceOperation for every combined command.
      */
     String GRP_CMD_NAME = "000001"; //命令集名称
     String KEY_SLEEP = "221008";
     /**
      * Same code as KEY_SLEEP; this is the name placed in GROUP_CMD_LIST.
      */
     String KEY_CMD_SWITCH_SLEEP = "221008";
     String KEY_POWER_ON = "221001";
     String KEY_POWER_OFF = "221002";
     String GROUP_CMD_MODE = "221003";
     String GROUP_CMD_SPEED = "221004";
     String KEY_CMD_SWITCH_CHILD = "221009";
     String KEY_CMD_SWITCH_FULIZI = "621002";
     String KEY_CMD_SWITCH_LIGHT = "22100a";
     String KEY_HUMIDITY = "621008";
     String KEY_TEMPERATURE = "621007";
     String KEY_PM25 = "62100b";
     String KEY_PM25_LEVEL = "621009";
     String KEY_FILTER_TIME1 = "62107x";
     String KEY_FILTER_TIME2 = "62107y";
     String KEY_FILTER_TIME3 = "62107z";
     String QUERY_ALL_ATTRIBUTE = "2000ZZ"; //查询所有
     String ALARM_DISMISS = "2000ZX"; //消除故障
     String ALARM_NO = "521000"; //无故障


     /**
      * Value codes repeat across groups; for example, 321000 is off, auto speed, smart mode and
      * excellent PM2.5. A value is only meaningful together with its key.
      */
     String VALUE_OFF = "321000";
     String VALUE_ON = "321001";
     String VALUE_POWER_ON = "221001";
     String VALUE_POWER_OFF = "221002";
     /**
      * Swapped relative to VALUE_ON and VALUE_OFF.
      */
     String LIGHT_VALUE_ON = "321000";
     String LIGHT_VALUE_OFF = "321001";
     //模式
     String VALUE_MODE_SMART = "321000";
     String VALUE_MODE_CLEAN = "321001";
     String VALUE_MODE_WET = "321002";
     String VALUE_MODE_DRY = "321004";
     String VALUE_MODE_WIND = "321006";
     String VALUE_MODE_CLEAN_DRY = "321005";
     String VALUE_MODE_CLEAN_WET = "321003";


     //风速
     String VALUE_SPEED_AUTO = "321000";
     String VALUE_SPEED_STRONG = "321001";
     String VALUE_SPEED_HIGH = "321002";
     String VALUE_SPEED_MID = "321003";
     String VALUE_SPEED_SLOW = "321004";
     String VALUE_SPEED_SILENT = "321005";

     //控制类状态值
     String VALUE_WIND_SPEED_AUTO = "321000";
     String VALUE_WIND_SPEED_STRONG = "321001";
     String VALUE_WIND_SPEED_WET = "321002";
     String VALUE_WIND_SPEED_MID = "321003";
     String VALUE_WIND_SPEED_LOW = "321004";
     String VALUE_WIND_SPEED_QUTE = "321005";

     //pm2.5状态值
     String VALUE_KEY_PM25_EXCELENT = "321000";
     String VALUE_KEY_PM25_GOOD = "321001";
     String VALUE_KEY_PM25_LOW_POLLUTE = "321002";
     String VALUE_KEY_PM25_MIDDLE_POLLUTE = "321003";
     String VALUE_KEY_PM25_HIGH_POLLUTE = "321004";


     /**
      * Keys whose cached values are copied, in this order, into every group command before the
      * change is applied; both power keys are included.
      */
     String[] GROUP_CMD_LIST = {KEY_POWER_ON, KEY_POWER_OFF, GROUP_CMD_MODE, GROUP_CMD_SPEED, "221005", "221006", "221007",KEY_CMD_SWITCH_SLEEP,KEY_CMD_SWITCH_CHILD,KEY_CMD_SWITCH_LIGHT,"22100b"};


}
