/*
 * Attribute names, value codes and group-command layouts for this protocol, all as plain strings.
 * Many names equal strings in HeatElectricCommand, for example KEY_POWER and SWITCH_CMOMMAND_POWER
 * are both "206001", so either constant matches the same reported attribute. The
 * KEY_GROUP_CMD_LIST arrays name the attributes a grouped command resends together, and
 * ElectricWaterHeaterJ7 walks lists 1 and 2 in order to pre-fill its booking commands.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

/**
 * 标准协议 指令
 */

public interface HeatElectricEPCommand {

    /**
     * 开关机
     */
    String KEY_POWER = "206001";

    /**
     * KEY_STATUS_0, _1 and _2 hold the same strings as VALUE_VALUE_OFF, VALUE_VALUE_ON and
     * VALUE_BOOK_2 in HeatElectricCommand.
     */
    String KEY_STATUS_0 = "306000";
    String KEY_STATUS_1 = "306001";
    String KEY_STATUS_2 = "306002";

    String KEY_STATUS_6 = "306006";
    String KEY_STATUS_7 = "306007";
    String KEY_STATUS_8 = "306008";


    /**
     * 单个指令:设置温度
     */
    String KEY_TEMP_SET = "206002";

    /**
     * 单个指令: 当前温度
     */
    String KEY_CUR_TEMP = "606001";

    String ENV_ATTR_VOLUME = "606004";

    /**
     * 运行模式
     */
    String KEY_RUNNING_MODE = "206006";


    /**
     * stop alarm
     */
    String KEY_ALARM_STOP = "2000ZX";

    /**
     * query alarm
     */
    String KEY_ALARM_QUERY = "2000ZY";

    /**
     * query all
     */
    String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";

    /**
     * no alarm
     */
    String KEY_ALARM_NONE = "506000";


    /**
     * 维护模式
     */
    String KEY_MAINTANCE = "20600G";

    /**
     * 循环模式
     */
    String KEY_HOTWATER_CIRCLE_SET = "20600D";


    /**
     * 组命令名
     */
    String GROUP_CMD_NAME1 = "000001";

    /**
     * 组命令名
     */
    String GROUP_CMD_NAME2 = "000002";

    /**
     * 组命令名
     */
    String GROUP_CMD_NAME3 = "000003";


    /**
     * 预约开关
     */
    String KEY_BOOK_SWITCH = "20600b";


    /**
     * 预约模式
     */
    String KEY_BOOK_MODE = "206005";


    /**
     * 预约时间 1
     */
    String KEY_HOTWATER_BOOK1_TIME_SET = "20600r";

    /**
     * 预约时间2
     */
    String KEY_HOTWATER_BOOK2_TIME_SET = "20600t";

    /**
     * 预约温度1
     */
    String KEY_HOTWATER_BOOK1_TEMP_SET = "20600s";

    /**
     * 预约温度2
     */
    String KEY_HOTWATER_BOOK2_TEMP_SET = "20600u";


    /**
     * 预约模式 00开，01关
     */
    String KEY_HOTWATER_BOOK1_STATUS = "60600c";

    /**
     * 预约模式 00开，01关
     */
    String KEY_HOTWATER_BOOK2_STATUS = "60600f";


    /**
     * 谷电结束时间
     */
    String KEY_DIGU_TIME_END = "20600F";

    /**
     * 谷电开始时间
     */
    String KEY_DIGU_TIME_START = "20600E";


    /**
     * 预约数组
     */
    String[] KEY_GROUP_CMD_LIST1 = {KEY_HOTWATER_BOOK1_TIME_SET, KEY_HOTWATER_BOOK1_TIME_SET, KEY_HOTWATER_BOOK1_TEMP_SET, KEY_HOTWATER_BOOK1_STATUS, "60600d"};

    /**
     * Booking-2 counterpart of list 1. Order matters: assembleBook2PreCmdMap inserts these names
     * in this order into a LinkedHashMap, and the time name listed twice keeps one entry in first
     * place.
     */
    String[] KEY_GROUP_CMD_LIST2 = {KEY_HOTWATER_BOOK2_TIME_SET, KEY_HOTWATER_BOOK2_TIME_SET, KEY_HOTWATER_BOOK2_TEMP_SET, KEY_HOTWATER_BOOK2_STATUS, "60600g"};

    /**
     * Off-peak start and end names, each listed twice in the same style; a map built from it holds
     * two entries.
     */
    String[] KEY_GROUP_CMD_LIST3 = {KEY_DIGU_TIME_START, KEY_DIGU_TIME_START, KEY_DIGU_TIME_END, KEY_DIGU_TIME_END};

    /**
     * 节能模式
     */
    String KEY_ENERGY_CONSERVATION_SET = "206009";

    /**
     * 动态控电
     */
    String KEY_DYNAMIC_ELCTRIC_SET = "20600h";


    /**
     * Same name, "20600g", that analysisManual3D reads as a literal.
     */
    String KEY_MANUAL_3D_SET = "20600g";


    /**
     * 场景模式
     */
    String KEY_SCENE_MODE = "20600i";

    /**
     * 保温状态
     */
    String KEY_KEEPHOT_STATUS = "60600t";


    /**
     * 时钟设置
     */
    String KEY_CLOCK_SET = "206003";

    /**
     * 剩余热水量
     */
    String KEY_LEFT_HOTWATER = "60600C";


    /**
     * 剩余供热时间
     */
    String KEY_HEAT_LEFT_TIME = "606002";


    /**
     * 系统运行时间单位min
     */
    String KEY_SYS_RUN_TIME = "606003";

    /**
     * 进水温度
     */
    String KEY_WATER_IN_TEMP = "606006";

    /**
     * 出水温度
     */
    String KEY_WATER_OUT_TEMP = "606007";

    /**
     * 胆顶温度
     */
    String KEY_DAN_TOP_TEMP = "606008";

    /**
     * 胆底温度
     */
    String KEY_DAN_BOTTOM_TEMP = "606009";

    /**
     * 输入功率
     */
    String KEY_RUN_POWER = "606005";


}
