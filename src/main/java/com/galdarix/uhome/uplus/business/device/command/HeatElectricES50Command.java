/*
 * Gathers the string codes for one electric water heater model. The status keys all start with 2,
 * the status values with 3 and the environment keys with 6. The file also holds two group command
 * names and a key array for each of the two bookings. The arrays are built from the key constants,
 * so changing a key also changes the arrays.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * 描述：ES50的 属性和命令的key值
 */

public interface HeatElectricES50Command {
    /**
     * status的key
     */
    //温度设置
    String KEY_TEMP_SET = "206002";
    //清洗保养
    String KEY_MAINTENANCE = "20600G";
    //时钟设置
    String KEY_CLOCK_SET = "206003";
    //预约模式设置
    String KEY_BOOK_MODE = "206005";
    //预约开关
    String KEY_BOOK_SWITCH = "20600b";
    //预约模式1时间设置
    String KEY_HOTWATER_BOOK1_TIME_SET = "20600r";
    //预约模式1温度设置
    String KEY_HOTWATER_BOOK1_TEMP_SET = "20600s";
    //预约模式2时间设置
    String KEY_HOTWATER_BOOK2_TIME_SET = "20600t";
    //预约模式2温度设置
    String KEY_HOTWATER_BOOK2_TEMP_SET = "20600u";
    //预约循环开关
    String KEY_HOTWATER_CIRCLE_SET = "20600D";
    //手动灭菌3d开关
    String KEY_MANUAL_3D_SWITCH = "20600g";
    //净化灭菌开关
    String KEY_DISINFECT_SWITCH = "20600j";
    //加热模式开关
    String KEY_HEAT_MODE = "206004";

    /**
     * Both booking arrays below end with the same circle-switch key, 20600D, so booking 1 and
     * booking 2 differ only in their time and temperature keys.
     */
    String GRP_CMD_NAME1 = "000001";
    String GRP_CMD_NAME2 = "000002";

    //电源
    String KEY_POWER = "206001";

    /**
     * 状态值
     */
    //状态0
    String KEY_STATUS_0 = "306000";
    // 状态1
    String KEY_STATUS_1 = "306001";
    /**
     * Status values keep the 30600 prefix and end in the state number, from 0 to 3.
     */
    String KEY_STATUS_2 = "306002";
    String KEY_STATUS_3 = "306003";
    /**
     * 预约2的组合命令属性
     */
    String[] SGROUPCMDLIST2 = {
            KEY_HOTWATER_BOOK2_TIME_SET,
            KEY_HOTWATER_BOOK2_TEMP_SET,
            KEY_HOTWATER_CIRCLE_SET
    };

    /**
     * 预约1的组合命令属性
     */
    String[] SGROUPCMDLIST1 = {
            KEY_HOTWATER_BOOK1_TIME_SET,
            KEY_HOTWATER_BOOK1_TEMP_SET,
            KEY_HOTWATER_CIRCLE_SET
    };
    /**
     * 环境属性
     */

    //当前温度
    String ENV_ATTR_CUR_TEMP = "606001";
    //容量
    String ENV_ATTR_VOLUME = "606004";

    /**
     * 60600C differs from the booking-1 status key 60600c only in letter case, so key comparisons
     * must stay case-sensitive.
     */
    String ENV_ATTR_LEFT_HOTWATER = "60600C";//剩余热水百分比

    //手动灭菌3d状态
    String ENV_ATTR_3D_STATUS = "60600u";

    //预约1开关状态
    String ENV_ATTR_HOTWATER_BOOK1_STATUS = "60600c";

    //预约1循环开关状态
    String ENV_ATTR_HOTWATER_BOOK1_CIRCLE_STATUS = "60600d";

    //预约1结果
    String ENV_ATTR_HOTWATER_BOOK1_RES = "60600b";

    //预约2开关状态
    String ENV_ATTR_HOTWATER_BOOK2_STATUS = "60600f";

    //预约2循环开关状态
    String ENV_ATTR_HOTWATER_BOOK2_CIRCLE_STATUS = "60600g";

    //预约2结果
    String ENV_ATTR_HOTWATER_BOOK2_RES = "60600e";

    //保热状态
    String ENV_ATTR_KEEPHOT_STATUS = "60600t";

    //行为来源
    String ENV_ATTR_BEHAVOUR_SOURCE = "60600t";
}
