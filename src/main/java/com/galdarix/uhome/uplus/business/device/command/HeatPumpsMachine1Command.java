package com.galdarix.uhome.uplus.business.device.command;

/**
 * 超一匹热泵
 *
 */

public interface HeatPumpsMachine1Command {
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询命令
    String NO_ALARM = "520000";//无故障代码
    String DISMISS_ALARM = "2000ZX";//消除故障

    //以下是key赋值
    /**
     * 开关
     */
    String KEY_POWER_ON = "220001";//开机
    /**
     * Power uses two separate keys, and each value is the same string as its key. On and off are
     * therefore different commands, not one key with two values.
     */
    String VALUE_POWER_ON = "220001";
    String KEY_POWER_OFF = "220002";//关机
    String VALUE_POWER_OFF = "220002";
    /**
     * 预约模式
     */
    String KEY_RESERVATION1 = "000001";//预约1
    String KEY_MODE_RESERVATION1_SET_TIME = "22000a";//预约1时间设定
    String KEY_MODE_RESERVATION1_SET_TEMPERATURE = "22000b";//预约1温度设定
    String KEY_RESERVATION1_RESULT = "620001";//预约1结果
    String VALUE_RESERVATION1_RESULT_SUCCESS = "320000";//预约1结果成功
    String VALUE_RESERVATION1_RESULT_FAIL = "320001";//预约1结果失败
    String KEY_RESERVATION1_OPEN_STATUS = "620002";//预约1开关状态
    /**
     * For open status, on is 320000 and off is 320002. No 320001 value is defined for this pair.
     */
    String VALUE_RESERVATION1_OPEN_STATUS_ON = "320000";//预约1开关状态开
    String VALUE_RESERVATION1_OPEN_STATUS_OFF = "320002";//预约1开关状态关

    String KEY_RESERVATION2 = "000002";//预约2
    String KEY_MODE_RESERVATION2_SET_TIME = "22000c";//预约2时间设定
    String KEY_MODE_RESERVATION2_SET_TEMPERATURE = "22000d";//预约2温度设定
    String KEY_RESERVATION2_RESULT = "620004";//预约2结果
    String VALUE_RESERVATION2_RESULT_SUCCESS = "320000";//预约2结果成功
    String VALUE_RESERVATION2_RESULT_FAIL = "320001";//预约2结果失败
    String KEY_RESERVATION2_OPEN_STATUS = "620005";//预约2开关状态
    String VALUE_RESERVATION2_OPEN_STATUS_ON = "320000";//预约2开关状态开
    String VALUE_RESERVATION2_OPEN_STATUS_OFF = "320002";//预约2开关状态关

    String KEY_DYNAMIC_HEAT = "000005";//动态加热
    String KEY_MODE_DYNAMIC_HEAT_SET_BEGIN_TIME = "22000i";//动态加热开始时间设定
    String KEY_MODE_DYNAMIC_HEAT_SET_END_TIME = "22000j";//动态加热结束时间设定

    /**
     * 运行模式
     */
    String VALUE_MODE_RESERVATION1 = "320003";//预约模式1
    String VALUE_MODE_RESERVATION2 = "320004";//预约模式2
    String VALUE_MODE_RESERVATION12 = "320005";//预约模式1+2
    String VALUE_MODE_DYNAMIC_HEAT = "320002";//动态加热模式
    String VALUE_MODE_HEAT = "320001";//加热模式
    String VALUE_MODE_ECO_SMART = "320007";//ECO智能
    String KEY_RUNNING_MODE = "220006";//运行模式


    String KEY_DOUBLEPOWER = "220007";//超强动力模式
    /**
     * Here on is 320001, unlike the reservation states, where 320000 is on.
     */
    String VALUE_DOUBLEPOWER_ON = "320001";//超强动力模式打开
    String VALUE_DOUBLEPOWER_OFF = "320000";//超强动力模式关闭

    String KEY_RESERVATION_STATUS = "22000m";//推送 预约模式状态
    String VALUE_RESERVATION_STATUS_STOP = "320002";//预约停止
    String VALUE_RESERVATION_STATUS_SINGLE = "320001";//预约单次停止
    String VALUE_RESERVATION_STATUS_CIRCLE = "320000";//预约循环停止

    //温度设定区
    String KEY_TEMPERATURE_SETTING = "220003";//温度设定key
    //时间
    String KEY_TIME = "220004";

    /**
     * 只读属性
     */
    String KEY_ACTUAL_TEMPERATURE = "62000d";//实际温度

    String KEY_REMAIN_HOT_WATER = "62000e";//剩余热水使用百分比

    String KEY_KEEPHOT_STATUS = "62000o";//推送保热状态

    String KEY_SAVE_ELECTRIC = "62000n";//推送节电模式

    //状态
    String KEY_STATUS_0 = "320000";
    String KEY_STATUS_1 = "320001";

}
