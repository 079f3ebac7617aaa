/*
 * Lists the codes for one gas range model. It holds query-all and alarm-dismiss commands, read
 * keys starting with 61D for power, bottom temperature, each burner's temperature level and its
 * 30- and 60-minute states, and values starting with 31D.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * The left and right temperature levels share value strings, and VALUE_YES equals the low level
 * and KEY_ALARM_LEFT_DRY, so equals() cannot tell them apart; only the key decides the meaning.
 */
public interface IgnitionRangeG2KG91Comand {

    //查询所有数据
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    //注销故障代码
    String DISMISS_ALARM = "2000ZX";
    //炉具的电量
    String KEY_POWER = "61D005";
    //锅底温度
    String KEY_BOTTOM_TEMP = "61D000";
    //左灶----30分钟------------------------------------
    //30使能命令      1T 0F
    String KEY_LEFT_THIRTY = "61D007";

    //30分钟干烧
    String KEY_LEFT_DRY = "61D00h";

    //30分钟干烧  运行命令
    String KEY_ALARM_LEFT_DRY = "31D001";

    //左灶----60分钟------------------------------------
    //60分钟关火
    String KEY_LEFT_SHUT_DOWN = "61D00i";

    //60使能命令
    String KEY_LEFT_SIXTY = "61D009";

    //右灶----30分钟------------------------------------
    //30使能命令 1T 0F
    String KEY_RIGHT_THIRTY = "61D008";

    //30分钟干烧
    String KEY_RIGHT_DRY = "61D00m";

    //左灶温度档位
    String KEY_LEFT_TEMPERATURE = "61D00e";

    //右灶温度档位
    String KEY_RIGHT_TEMPERATURE = "61D00j";

    //右灶----60分钟------------------------------------
    //60使能命令 1T 0F
    String KEY_RIGHT_SIXTY = "61D00a";

    //60分钟关火
    String KEY_RIGHT_SHUT_DOWN = "61D00n";


    //0
    String VALUE_NO = "31D000";
    //1
    String VALUE_YES = "31D001";
    //0
    String VALUE_LEFT_TEMPERATURE_NO = "31D000";
    //1
    String VALUE_LEFT_TEMPERATURE_LOW = "31D001";
    //2
    String VALUE_LEFT_TEMPERATURE_MIDDLE = "31D002";
    //3
    String VALUE_LEFT_TEMPERATURE_HIGH = "31D003";
    //0
    String VALUE_RIGHT_TEMPERATURE_NO = "31D000";
    //1
    String VALUE_RIGHT_TEMPERATURE_LOW = "31D001";
    //2
    String VALUE_RIGHT_TEMPERATURE_MIDDLE = "31D002";
    //3
    String VALUE_RIGHT_TEMPERATURE_HIGH = "31D003";


}
