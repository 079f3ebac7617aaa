/*
 * Collects the string codes used by the solar water heater class: whole-device query and alarm
 * commands, attribute keys, the values each key takes, two appointment group commands and the
 * alarm codes. A value string only has meaning next to its key, and several are the same text. For
 * example, the heating status, quick-heating on and mode 1 values all match. Power uses identical
 * key and value strings for both on and off.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater;

public interface SolarEnergyWaterHeaterTK32Command {
    //查询全部状态信息
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    //查询告警信息
    String QUERY_ALARM = "2000ZY";
    //消除告警命令
    String STOP_ALARM = "2000ZX";

    //Key
    //开关机
    String KEY_POWER_ON = "21f001";
    /**
     * Power-off is its own key, not a second value of KEY_POWER_ON; execPower picks one of the
     * two.
     */
    String KEY_POWER_OFF = "21f002";
    //检测工作状态
    String KEY_WORKING_STATUS = "61f00o";
    //水温度设置
    String KEY_WATER_TEMPERATURE_SET = "21f003";
    //读取设备当前温度
    String KEY_CURRENT_WATER_TEMPERATURE = "61f00d";
    //快速加热开关
    String KEY_QUICK_HEATING = "21f007";
    //节能设置
    String KEY_POWER_SAVING = "61f00n";
    //剩余热水量
    String KEY_REMAIN_HEAT_CAPACITY = "61f00e";
    //预约1时间设置
    String KEY_APPOINTMENT_1_TIME_SET = "21f00a";
    //预约1温度设置
    String KEY_APPOINTMENT_1_TEMPERATURE_SET = "21f00b";
    //预约2时间设置
    String KEY_APPOINTMENT_2_TIME_SET = "21f00c";
    //预约2温度设置
    String KEY_APPOINTMENT_2_TEMPERATURE_SET = "21f00d";
    //操作模式
    String KEY_OPERATION_MODE = "21f006";
    //调整时间
    String KEY_SET_TIMER = "21f004";
    //预约循环启动/停止
    String KEY_APPOINTMENT_LOOP_START_STOP="21f00m";

    //Value
    //开关机
    String VALUE_POWER_ON = "21f001";
    String VALUE_POWER_OFF = "21f002";
    //检测工作状态
    String VALUE_WORKING_STATUS_HEAT = "31f001";
    /**
     * This keep-warm value, like any value other than the heat one, leaves the heat flag false.
     */
    String VALUE_WORKING_STATUS_KEEP_WARM = "31f000";
    //快速加热开关
    String VALUE_QUICK_HEATING_ON = "31f001";
    String VALUE_QUICK_HEATING_OFF = "31f000";
    //操作模式value
    String VALUE_OPERATION_MODE_1 = "31f001";//轻享加热
    String VALUE_OPERATION_MODE_2 = "31f002";//恒温洗浴
    String VALUE_OPERATION_MODE_3 = "31f003";//定时预约1
    String VALUE_OPERATION_MODE_4 = "31f004";//定时预约2
    String VALUE_OPERATION_MODE_5 = "31f005"; //定时预约1+2
    //定时预约循环启动/停止
    String VALUE_APPOINTMENT_LOOP = "31f000"; //循环
    String VALUE_APPOINTMENT_ONCE = "31f001"; //启动
    String VALUE_APPOINTMENT_STOP = "31f002"; //停止

    String GRP_CMD_NAME1 = "000001";//预约1时间组命令
    /**
     * Order matters: the appointment commands read the time, temperature and loop keys by index 0,
     * 1 and 2, and both lists end with the same loop key.
     */
    String[] GROUP_CMD_LIST1 = {KEY_APPOINTMENT_1_TIME_SET, KEY_APPOINTMENT_1_TEMPERATURE_SET, KEY_APPOINTMENT_LOOP_START_STOP};
    String GRP_CMD_NAME2 = "000002";//预约2时间组命令
    String[] GROUP_CMD_LIST2 = {KEY_APPOINTMENT_2_TIME_SET, KEY_APPOINTMENT_2_TEMPERATURE_SET, KEY_APPOINTMENT_LOOP_START_STOP};

    //告警KEY
    //解除当前告警
    String DISMISS_ALARM = "51f000";
    //设备E1告警
    String ALARM_VALUE_E1 = "51f001";
    //设备E2告警
    String ALARM_VALUE_E2 = "51f002";
    //设备E3告警
    String ALARM_VALUE_E3 = "51f003";
    //设备E4告警
    String ALARM_VALUE_E4 = "51f004";
    //设备E5告警
    String ALARM_VALUE_E5 = "51f005";
    //设备E6告警
    String ALARM_VALUE_E6 = "51f006";
    //设备E7告警
    String ALARM_VALUE_E7 = "51f007";
    //设备E8告警
    String ALARM_VALUE_E8 = "51f008";
    //设备E9告警
    String ALARM_VALUE_E9 = "51f009";
    //设备EA告警
    String ALARM_VALUE_EA = "51f00A";
    //设备ED告警
    String ALARM_VALUE_ED = "51f00D";
    //设备F2告警
    String ALARM_VALUE_F2 = "51f00h";
    //设备F3告警
    String ALARM_VALUE_F3 = "51f00i";
}
