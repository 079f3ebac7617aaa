/*
 * Holds the string codes for first-generation heat pump commands and attributes. KEY_ constants
 * name an attribute or a command, and VALUE_ constants are the codes that go with a key. Every
 * code here is a six-character string. One value code is reused under several keys with different
 * meanings, so a value can be read only together with its key. The interface declares no methods;
 * an implementing class can use the constants without qualification.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.heatpump;

/**
 * 热泵机器定义类
 * 1代热泵机器命令类
 */

public interface HeatPumpsMachine1Command {

    //设备性质

    /**
     * 查询所有属性
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";

    /**
     * 清除告警
     */
    String DISMISS_ALARM = "2000ZX";

    /**
     * 无告警
     */
    String NO_ALARM = "520000";

    /**
     * 系统开关
     */
    String KEY_POWER_ON = "220001";
    /**
     * Power on and power off each use one string as both key and value, so VALUE_POWER_ON equals
     * KEY_POWER_ON and VALUE_POWER_OFF equals KEY_POWER_OFF.
     */
    String VALUE_POWER_ON = "220001";

    String KEY_POWER_OFF = "220002";
    String VALUE_POWER_OFF = "220002";


    /**
     * 实际温度
     */
    String KEY_ACTUAL_TEMPERATURE = "62000d";

    /**
     * 设置温度
     */
    String KEY_TEMPERATURE_SETTING = "220003";

    /**
     * 双电供热模式设置
     */
    String KEY_DOUBLEPOWER = "220007";

    /**
     * Under this key "320000" means off, while under the reservation keys below the same code
     * means success or on. Compare a value only against the key it came with.
     */
    String VALUE_DOUBLEPOWER_ON = "320001";
    String VALUE_DOUBLEPOWER_OFF = "320000";

    /**
     * 预约一结果
     */
    String KEY_RESERVATION1_RESULT = "620001";
    /**
     * Reservation one and reservation two use identical result codes, so only the key tells the
     * two results apart.
     */
    String VALUE_RESERVATION1_RESULT_SUCCESS = "320000";
    String VALUE_RESERVATION1_RESULT_FAIL = "320001";

    /**
     * 预约一开关状态查询
     */
    String KEY_RESERVATION1_OPEN_STATUS = "620002";
    /**
     * Off is "320002" here but "320001" marks failure in the result codes, so status values and
     * result values cannot be swapped.
     */
    String VALUE_RESERVATION1_OPEN_STATUS_ON = "320000";
    String VALUE_RESERVATION1_OPEN_STATUS_OFF = "320002";

    /**
     * 预约一设置
     */
    String KEY_RESERVATION1 = "000001";

    /**
     * 预约二结果
     */
    String KEY_RESERVATION2_RESULT = "620004";
    String VALUE_RESERVATION2_RESULT_SUCCESS = "320000";
    String VALUE_RESERVATION2_RESULT_FAIL = "320001";

    /**
     * 预约二开关状态查询
     */
    String KEY_RESERVATION2_OPEN_STATUS = "620005";
    String VALUE_RESERVATION2_OPEN_STATUS_ON = "320000";
    String VALUE_RESERVATION2_OPEN_STATUS_OFF = "320002";

    /**
     * 预约二设置
     */
    String KEY_RESERVATION2 = "000002";

    /**
     * 最近选择的预约
     */
    String KEY_RUNNING_MODE = "220006";

    /**
     * VALUE_MODE_RESERVATION1, 2 and 12 share one Chinese comment but are three distinct codes,
     * and "320006" has no constant in this list.
     */
    String VALUE_MODE_HEAT = "320001";//普通加热模式
    String VALUE_MODE_DYNAMIC_HEAT = "320002";//动态加热模式
    String VALUE_MODE_RESERVATION1 = "320003";//预约加热模式
    String VALUE_MODE_RESERVATION2 = "320004";//预约加热模式
    String VALUE_MODE_RESERVATION12 = "320005";//预约加热模式
    String VALUE_MODE_ECO_SMART = "320007";//智能静音模式

    /**
     * 预约控制状态
     */
    String KEY_RESERVATION_STATUS = "22000m";

    /**
     * These three codes also appear under KEY_RUNNING_MODE and the reservation keys with other
     * meanings.
     */
    String VALUE_RESERVATION_STATUS_CIRCLE = "320000";
    String VALUE_RESERVATION_STATUS_SINGLE = "320001";
    String VALUE_RESERVATION_STATUS_STOP = "320002";

    /**
     * 预约1设置时间
     */
    String KEY_MODE_RESERVATION1_SET_TIME = "22000a";

    /**
     * 预约1设置温度
     */
    String KEY_MODE_RESERVATION1_SET_TEMPERATURE = "22000b";

    /**
     * 预约2设置时间
     */
    String KEY_MODE_RESERVATION2_SET_TIME = "22000c";

    /**
     * 预约2设置温度
     */
    String KEY_MODE_RESERVATION2_SET_TEMPERATURE = "22000d";

    /**
     * 定频加热设置开始时间
     */
    String KEY_MODE_DYNAMIC_HEAT_SET_BEGIN_TIME = "22000i";

    /**
     * 定频加热设置结束时间
     */
    String KEY_MODE_DYNAMIC_HEAT_SET_END_TIME = "22000j";

    /**
     * 时间
     */
    String KEY_TIME = "220004";

    /**
     * 定结果
     */
    String KEY_DYNAMIC_HEAT = "000005";

    /**
     * 剩余热水量
     */
    String KEY_REMAIN_HOT_WATER = "62000e";

    /**
     * 是否节电
     */
    String KEY_SAVE_ELECTRIC = "62000n";

}
