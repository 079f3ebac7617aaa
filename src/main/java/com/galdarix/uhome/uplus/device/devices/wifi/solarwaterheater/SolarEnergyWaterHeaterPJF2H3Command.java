package com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater;

/**
 * Command names and attribute value codes for this heater. Value codes are reused across keys, so
 * a value only has meaning with its key. For example, "31f001" opens cycle reserve but closes
 * morning reserve.
 */
public interface SolarEnergyWaterHeaterPJF2H3Command {

    String QUERY_ALL_ATTRIBUTE = "2000ZZ"; //查询设备全部属性
    String DISMISS_ALARM = "2000ZX"; //解除告警
    String NO_ALARM = "51f000";

    // 热水器
    String KEY_POWER_ON = "21f001"; //开机
    /**
     * The power keys use the same code for name and value.
     */
    String KEY_VALUE_POWER_ON = "21f001";
    String KEY_POWER_OFF = "21f002"; //关机
    String KEY_VALUE_POWER_OFF = "21f002";
    /**
     * Morning and evening reserve commands both carry this enable flag.
     */
    String KEY_CYCLE_RESERVE_TIME = "21f00n"; // 定时是否生效 开关
    String KEY_CYCLE_RESERVE_TIME_OPEN = "31f001"; // 打开
    String KEY_CYCLE_RESERVE_TIME_CLOSE = "31f002"; // 关闭
    String EVENING_TIME = "18:00";  //晚间预约时间
    String MORNING_TIME = "06:00";  // 早间预约时间
    String KEY_WATER_TEMPERATURE_SET = "21f003"; //目标水温设置
    String KEY_TEMPERATURE = "61f00g"; //温度
    String KEY_EVENING_RESERVE = "61f005"; // 晚间预约模式 开关
    String KEY_EVENING_RESERVE_OPEN = "31f000"; // 打开
    String KEY_EVENING_RESERVE_CLOSE = "31f001"; // 关闭
    String KEY_MORNING_RESERVE = "61f002"; // 早间预约模式 开关
    String KEY_MORNING_RESERVE_OPEN = "31f000"; //打开
    String KEY_MORNING_RESERVE_CLOSE = "31f001"; //关闭
    String KEY_CAPACITY = "61f00l"; //容量
    String KEY_WASH_STATUS = "21f00u"; //洗浴档位
    String KEY_WASH_STATUS_CLOSE = "31f000";
    String KEY_WASH_STATUS_ONE = "31f001";
    String KEY_WASH_STATUS_TWO = "31f002";
    String KEY_WASH_STATUS_THREE = "31f003";
    String KEY_ALL_DAY_RESERVE = "61f00s"; // 24小时预约 开关
    String KEY_ALL_DAY_RESERVE_OPEN = "31f001";//打开
    String KEY_ALL_DAY_RESERVE_CLOSE = "31f000"; // 关闭
    String KEY_TIMING_TEMPERATURE = "21f00s"; // 定时温度
    String KEY_TIMING_TEMPERATURE_CLOSE = "31f000"; // 定时温度 关
    String KEY_TIMING_TEMPERATURE_SEVENTY_FIVE = "31f0ue"; // 定时温度 75
    String KEY_TIMING_TEMPERATURE_SIXTY_FIVE = "31f0u4"; // 定时温度 65
    String KEY_3D_EXTENDED = "21f00t"; // 3D热感智能 开关
    String KEY_3D_EXTENDED_OPEN = "31f000"; //开
    String KEY_3D_EXTENDED_CLOSE = "31f001"; // 关
    String KEY_SET_TIMER = "21f004"; //对时


    String KEY_MORNING_RESERVE_TIME = "21f00a"; //早间预约时间 06:00 字符串
    String KEY_MORNING_RESERVE_TEMPERATURE = "21f00b"; //早间预约温度值
    String KEY_EVENING_RESERVE_TIME = "21f00c"; // 晚间预约时间 18:00 字符串
    String KEY_EVENING_RESERVE_TEMPERATURE = "21f00d"; // 晚间预约温度

    /**
     * These group names are passed as the first argument to execDeviceOperation. All other
     * commands pass null.
     */
    String GRP_CMD_NAME1 = "000001"; //早间预约对应的群组命令
    String GRP_CMD_NAME2 = "000002"; //晚间预约对应的群组命令
}
