package com.galdarix.uhome.uplus.business.device.command;

/**
 * 太阳能热水器
 * */
public interface SolarEnergyWaterHeaterPJF2H3Command {
    /**
     * The group ids "000001" and "000002" recur in other device sets, so always pair a group id
     * with this model's own keys.
     */
    String GRP_CMD_NAME1 = "000001"; //设置设定温度及时间。
    String GRP_CMD_NAME2 = "000002";//设置设定温度及时间。

    /**
     * 环境参数1（协议键）
     */
    String KEY_ALL_DAY_RESERVE = "61f00s";//设置全天预约
    /**
     * Power on and off are sent as keys; KEY_VALUE_POWER_ON and KEY_VALUE_POWER_OFF below hold the
     * same strings.
     */
    String KEY_POWER_ON = "21f001";//开机
    String KEY_POWER_OFF = "21f002";//关机
    String KEY_WATER_TEMPERATURE_SET	 = "21f003";//水温设定
    String KEY_EVENING_RESERVE_TEMPERATURE = "21f00d";//夜间预约→温度预约→温度
    String KEY_EVENING_RESERVE_TIME = "21f00c";//夜间预约→温度预约→时间
    String KEY_MORNING_RESERVE_TEMPERATURE = "21f00b";//早间预约→温度预约→温度
    String KEY_MORNING_RESERVE_TIME = "21f00a";//早间预约→温度预约→时间
    String KEY_CYCLE_RESERVE_TIME = "21f00n";//循环预约时间
    String KEY_CAPACITY = "61f00l";//容量
    String KEY_TEMPERATURE = "61f00g";//温度
    String KEY_EVENING_RESERVE = "61f005";//晚间
    String KEY_MORNING_RESERVE = "61f002";//早间
    String KEY_TIMING_TEMPERATURE = "21f00s";//定温保温
    String KEY_3D_EXTENDED = "21f00t";//智能3D延时
    String KEY_SET_TIMER = "21f004";//定时保温
    String KEY_WASH_STATUS = "21f00u";//智能洗浴状态


    /**
     * 环境参数2（协议值）
     */
    String KEY_WASH_STATUS_ONE = "31f001";//设置洗浴状态  → 洗浴状态→状态1
    String KEY_WASH_STATUS_TWO = "31f002";//设置洗浴状态  → 洗浴状态→状态2
    String KEY_WASH_STATUS_THREE = "31f003";//设置洗浴状态  → 洗浴状态→状态3
    /**
     * Value codes repeat across keys. 31f000 turns wash status off but turns the morning, evening
     * and 3D-delay settings on, while all-day reserve uses 31f001 for on. Read a value only
     * together with its key.
     */
    String KEY_WASH_STATUS_CLOSE = "31f000";//设置洗浴状态  → 洗浴状态→关闭
    String KEY_MORNING_RESERVE_OPEN = "31f000";//开启早间预约
    String KEY_MORNING_RESERVE_CLOSE = "31f001";//关闭早间预约
    String KEY_EVENING_RESERVE_OPEN = "31f000";//开启夜间预约
    String KEY_EVENING_RESERVE_CLOSE = "31f001";//关闭夜间预约
    /**
     * Default reservation times are 24-hour HH:mm text, so 18:00 means 6 pm.
     */
    String MORNING_TIME = "06:00";//早间时间
    String EVENING_TIME = "18:00";//晚间时间
    /**
     * Match these codes as whole strings; only the labels give the temperatures.
     */
    String KEY_TIMING_TEMPERATURE_SIXTY_FIVE= "31f0u4";//65度
    String KEY_TIMING_TEMPERATURE_SEVENTY_FIVE= "31f0ue";//75度
    String KEY_TIMING_TEMPERATURE_CLOSE= "31f000";//关闭定温保温
    String KEY_CYCLE_RESERVE_TIME_OPEN = "31f001";//开启循环预约时间
    String KEY_CYCLE_RESERVE_TIME_CLOSE= "31f002";//关闭循环预约时间
    String KEY_3D_EXTENDED_OPEN= "31f000";//开启智能3D延时
    String KEY_3D_EXTENDED_CLOSE= "31f001";//关闭智能3D延时
    String KEY_ALL_DAY_RESERVE_OPEN = "31f001";//开启全天预约
    String KEY_ALL_DAY_RESERVE_CLOSE = "31f000";//关闭全天预约
    String KEY_VALUE_POWER_ON = "21f001";//开机
    String KEY_VALUE_POWER_OFF = "21f002";//关机
    /**
     * 指令
     */
    String DISMISS_ALARM = "2000ZX";//忽略报警
    String NO_ALARM = "51f000";//无报警
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询所有属性
}
