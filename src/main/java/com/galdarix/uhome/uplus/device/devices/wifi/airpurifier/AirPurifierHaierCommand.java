package com.galdarix.uhome.uplus.device.devices.wifi.airpurifier;

/**
 * 空气净化器操作上的指令
 */
public interface AirPurifierHaierCommand {
    //--------------------------------------报警相关---------------------------------
    String KEY_STOP_ALALM = "521000"; //关闭所有报警
    /**
     * Same code as KEY_STOP_ALALM; the two names share one value.
     */
    String ALARM_NO = "521000"; //无报警
    String ALARM_DISMISS = "2000ZX"; //报警属性忽略指令

    //--------------------------------------报警相关---------------------------------
    String VALUE_ALARM_TEMP_MOI = "521002";     //温度和湿度的匹配报警
    String VALUE_ALARM_WATER = "521006";     //缺水
    String VALUE_ALARM_MOI = "521007";     //湿度监测
    String VALUE_ALARM_TEMP = "521008";     //温度监测
    String VALUE_ALARM_IN = "521009";     //内风机循环故障
    String VALUE_ALARM_UV = "52100c";     //紫外灯警告
    String VALUE_ALARM_FILTER = "52100e";     //滤网堵塞报警
    String VALUE_ALARM_VOC = "521003";     //voc过高
    String VALUE_ALARM_PM = "521004";     //PM2.5过高
    String VALUE_ALARM_AIR = "521001";     //空气质量过低，空气质量过低，请立即开机净化空气
    String VALUE_ALARM_EE = "521005"; //长时间无人
    String VALUE_ALARM_FORMALIN = "52100a";     //甲醛过高

    String VALUE_ALARM_CO2 = "52100b";     // co2 过高 请密闭一段时间再开窗通风
    String VALUE_ALARM_ANION = "52100d";     // 负离子浓度过低

    //--------------------------------------净化命令指令---------------------------------
    String GROUP_CMD_NAME = "000001";//组合指令名

    /**
     * Power on and off are distinct attribute names whose value equals the name. Each is compared
     * only with its own value when parsed.
     */
    String KEY_POWER_ON = "221001"; //开关机
    String VALUE_POWER_ON = "221001";     //开机

    String KEY_POWER_OFF = "221002"; //关机
    String VALUE_POWER_OFF = "221002";     //关机

    String KEY_MODE = "221003"; //模式
    String VALUE_MODE_AUTO = "321001";     //自动模式
    String VALUE_MODE_MANUAL = "321000";     //手动模式
    String VALUE_MODE_SLEEP = "321002";     //睡眠模式
    String VALUE_MODE_AUTO_DISINFECT = "321004";     //自动除菌
    String VALUE_MODE_SLEEP_DISINFECT = "321005";     //睡眠除菌
    String VALUE_MODE_DISINFECT = "321003";     //  除菌强度值
    String VALUE_MODE_AIR_CLEAN = "321008";     //  空气净化
    String VALUE_MODE_HUMID_CLEAN = "321007";     //  健康洁净
    String VALUE_MODE_FRESH = "321006";     //鲜风模式
    String VALUE_MODE_QUICKLY_PURIFY = "321009";     //快速净化

    /**
     * 风量档位
     值域
     */
    String KEY_WIND_SPEED = "221004";
    /**
     * These codes repeat the mode, air quality and switch values, so a value only has meaning
     * together with its key.
     */
    String VALUE_WIND_SPEED_HIGH = "321000";   //高风速
    String VALUE_WIND_SPEED_MID = "321001";     //    中风速
    String VALUE_WIND_SPEED_LOW = "321002";     //    低风速
    String VALUE_WIND_SPEED_MUTE = "321003";     //    静音模式
    String VALUE_WIND_SPEED_AUTO = "321004";     //    风速风量自动挡

    //空气质量
    String KEY_AQL = "62100a"; // 空气质量
    String VALUE_AQL_PERFECT = "321000";     //优
    String VALUE_AQL_GOOD = "321001";     //良
    String VALUE_AQL_MID = "321002";     //中
    String VALUE_AQL_BAD = "321003";     //差
    String VALUE_AQL_WORSE = "321004";     //恶劣
    String VALUE_AQL_SERIOUS = "321005";     //严重

    //空气质量
    String KEY_PM25 = "62100b"; //PM2.5

    String KEY_CHILD_LOCK = "22100c"; //儿童锁
    String VALUE_CHILD_LOCK_ON = "321001";     //开启
    String VALUE_CHILD_LOCK_OFF = "321000";     //关闭

    String KEY_VOC = "62100d"; //  VOC
    String KEY_TIMER = "22100e"; //  定时器开关
    /**
     * VALUE_TIMER_ON shares its code with VALUE_CHILD_LOCK_OFF and VALUE_HEALTH_OFF, so on and off
     * codes cannot be swapped between switches.
     */
    String VALUE_TIMER_ON = "321000";     //开启定时器
    String VALUE_TIMER_OFF = "321001";    // 关闭定时器

    String KEY_FILTER_1 = "62100f"; //滤网1使用时间

    String KEY_HEALTH = "22100g"; //舒适健康模式
    String VALUE_HEALTH_ON = "321001";     //开启
    String VALUE_HEALTH_OFF = "321000";     //关闭

    String KEY_FORMALDEHYDE = "62100c"; //甲醛

    String KEY_HUMIDITY = "621009"; //湿度

    String KEY_TEMPERATURE = "621008"; //温度

    // 定时器Key hour：小时 min：分钟
    String KEY_TIMER_HOUR = "221007"; //定时器小时
    String KEY_TIMER_MIN = "221008"; //定时器的分钟

    /**
     * Sent with the code as both name and value, and with no expected attributes.
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";

    /**
     * This order sets the field order of every group command. Listed keys are copied from the
     * current attributes unless a caller excludes them, so keys without named constants are still
     * resent with their current values.
     */
    String[] GROUP_CMD_LIST = {
            KEY_MODE,
            KEY_WIND_SPEED,
            "221005",
            "221006",
            KEY_TIMER_HOUR,
            KEY_TIMER_MIN,
            KEY_POWER_ON,
            "221009",
            "22100a",
            "22100b",
            KEY_CHILD_LOCK,
            "22100d",
            KEY_TIMER,
            "22100f",
            KEY_HEALTH
    };
}
