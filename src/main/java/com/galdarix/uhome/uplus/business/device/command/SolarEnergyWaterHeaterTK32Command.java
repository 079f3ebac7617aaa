package com.galdarix.uhome.uplus.business.device.command;

/**
 * 太阳能热水器TK32机型指令
 * */
public interface SolarEnergyWaterHeaterTK32Command {
    /**
     * 控制指令
     */
    String KEY_POWER_ON = "21f001";//开机
    String KEY_POWER_OFF = "21f002";//关机
    String KEY_QUICK_HEATING = "21f007";//速热模式
    String KEY_WATER_TEMPERATURE_SET = "21f003";//设置目标温度
    String KEY_SET_TIMER = "21f004";//定时设置
    String KEY_CURRENT_WATER_TEMPERATURE = "61f00d";//获取热水器当前温度
    String KEY_APPOINTMENT_LOOP_START_STOP = "21f00m";//预约循环起停
    String KEY_APPOINTMENT_1_TIME_SET = "21f00a";//预约1 时间设置
    String KEY_APPOINTMENT_1_TEMPERATURE_SET = "21f00b";//预约1 温度设置
    String KEY_APPOINTMENT_2_TIME_SET = "21f00c";//预约2 时间设置
    String KEY_APPOINTMENT_2_TEMPERATURE_SET = "21f00d";//预约2 温度设置
    String KEY_REMAIN_HEAT_CAPACITY = "61f00e";//剩余加热时间
    String KEY_OPERATION_MODE = "21f006";//发送热水器运行模式

    /**
     * 控制值
     */
    String VALUE_POWER_ON = "21f001";//开机
    String VALUE_POWER_OFF = "21f002";//关机
    String VALUE_QUICK_HEATING_ON = "31f001";//速热开
    String VALUE_QUICK_HEATING_OFF = "31f000";//速热关
    /**
     * For the loop start/stop key, 31f001 is all-day, 31f000 is loop and 31f002 is off. Here
     * 31f000 does not mean off, unlike for quick heating.
     */
    String VALUE_APPOINTMENT_ONCE = "31f001";//全天预约
    String VALUE_APPOINTMENT_LOOP = "31f000";//循环预约
    String VALUE_APPOINTMENT_STOP = "31f002";//预约关闭
    String VALUE_OPERATION_MODE_1 = "31f001";//快速模式
    String VALUE_OPERATION_MODE_2 = "31f002";//标准模式
    String VALUE_OPERATION_MODE_3 = "31f003";//高温模式
    String VALUE_OPERATION_MODE_4 = "31f004";//保健模式
    String VALUE_OPERATION_MODE_5 = "31f005";//无限模式

    /**
     * 报警
     */
    String STOP_ALARM = "2000ZX";//停止报警
    String QUERY_ALARM = "2000ZY";//查询报警
    /**
     * This is the same string as NO_ALARM in the PJF2H3 set, and STOP_ALARM here equals that set's
     * DISMISS_ALARM. Across models, compare by value, not by constant name.
     */
    String DISMISS_ALARM = "51f000";//忽略报警
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询所有属性
    String KEY_WORKING_STATUS = "61f00o";//热水器工作状态
    String KEY_POWER_SAVING = "61f00n";//节能模式
    String ALARM_VALUE_E1 = "51f001";//E1，水箱传感器异常
    String ALARM_VALUE_E2 = "51f002";//E2，水箱传感器短路
    String ALARM_VALUE_E3 = "51f003";//E3，干烧
    String ALARM_VALUE_E4 = "51f004";//E4，排空
    String ALARM_VALUE_E5 = "51f005";//E5，过温
    String ALARM_VALUE_E6 = "51f006";//E6，断相
    String ALARM_VALUE_E7 = "51f007";//E7，漏电
    String ALARM_VALUE_E8 = "51f008";//E8，故障输入异常
    String ALARM_VALUE_E9 = "51f009";//E9，加热模块异常
    /**
     * String matching is case-sensitive, so the capital A and D in these codes must be kept as
     * they are.
     */
    String ALARM_VALUE_EA = "51f00A";//EA，电流异常
    String ALARM_VALUE_ED = "51f00D";//Ed，上电自检异常
    /**
     * F2 and F3 end in the letters h and i, not the digits 2 and 3.
     */
    String ALARM_VALUE_F2 = "51f00h";//F2，内循环泵异常
    String ALARM_VALUE_F3 = "51f00i";//F3，漏水
    String VALUE_WORKING_STATUS_KEEP_WARM = "31f000";//保温
    String VALUE_WORKING_STATUS_HEAT = "31f001";//加热
    /**
     * 固定组合指令
     */
    String GRP_CMD_NAME1 = "000001";//设置预约1的时间和温度，配合KEY_APPOINTMENT_1_TIME_SET KEY_APPOINTMENT_1_TEMPERATURE_SET KEY_APPOINTMENT_LOOP_START_STOP使用
    String GRP_CMD_NAME2 = "000002";//设置预约2的时间和温度，配合KEY_APPOINTMENT_2_TIME_SET KEY_APPOINTMENT_2_TEMPERATURE_SET KEY_APPOINTMENT_LOOP_START_STOP使用
    /**
     * The entries are, in order, the appointment 1 time key, the temperature key and the loop key,
     * written as literals. Keep them in step if a key changes. The array reference is final, but
     * its elements can still be written.
     */
    String[] GROUP_CMD_LIST1 = {"21f00a", "21f00b", "21f00m"}; //设置预约1的时间和温度
    String[] GROUP_CMD_LIST2 = {"21f00c", "21f00d", "21f00m"}; //设置预约2的时间和温度
}
