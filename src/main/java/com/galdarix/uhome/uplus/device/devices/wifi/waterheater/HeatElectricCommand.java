/*
 * Attribute names and value codes, all strings, that the heater classes put into command maps and
 * compare against reported attributes. Several values share one string, for instance
 * VALUE_VALUE_ON, VALUE_HOT_STATES and VALUE_BOOK_1 are all "306001", so a value only means
 * something together with its attribute name. Changing a constant changes both what is sent and
 * how reports are read.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

public interface HeatElectricCommand {

    /**
     * 开关机
     */
    String SWITCH_CMOMMAND_POWER = "206001";

    /**
     * 开关
     */
    String SWITCH_COMMAND_KEY_SLEEP = "221008";
    String SWITCH_COMMAND_KEY_CHILD = "221009";
    String SWITCH_COMMAND_KEY_LIGHT = "22100a";

    /**
     * 预约模式 0，1，2三档
     */
    String SWITCH_BOOK_MODE = "206005";

    /**
     * 预约模式 00开，01关
     */
    String SWITCH_BOOK_MODE_1 = "60600c";

    /**
     * 预约1 预约结果
     */
    String SWITCH_BOOK_RESULT_1 = "60600b";

    /**
     * 预约模式 00开，01关
     */
    String SWITCH_BOOK_MODE_2 = "60600f";

    /**
     * 预约2 预约结果
     */
    String SWITCH_BOOK_RESULT_2 = "60600e";

    /**
     * 预约 1 仅一次 01 ，循环 00
     */
    String SWITCH_BOOK_CIRCLE_1 = "20600D";

    /**
     * 预约 2 仅一次 01 ，循环 00 ,停止 02
     */
    String SWITCH_BOOK_CIRCLE_2 = "20600D";

    /**
     * 单个指令:设置出水温度
     */
    String SINGLE_COMMAND_TEMPER = "206002";

    /**
     * 单个指令: 实际温度
     */
    String SINGLE_COMMAND_REAL_TEMPER = "606001";

    /**
     * 预约1 时间、温度
     */
    String SINGLE_HOT_BOOK1_TIME = "20600r";
    String SINGLE_HOT_BOOK1_TEMPER = "20600s";

    /**
     * 预约2 时间、温度
     */
    String SINGLE_HOT_BOOK2_TIME = "20600t";
    String SINGLE_HOT_BOOK2_TEMPER = "20600u";

    /**
     * k 节能模式 中温保温 开 01 关 00
     */
    String SWITCH_MID_TEMPER_SAVE = "20600k";
    /**
     * h 电能 ，动态控电开关 Switch
     */
    String SWITCH_DYNAMIC_ELCTRIC = "20600h";

    /**
     * E 谷电时间段
     */
    String DI_GU_START_TIME = "20600E";
    String DI_GU_END_TIME = "20600F";

    /**
     * 主显示  加热01  保温00
     */
    String KEEP_HOT_STATES = "60600t";
    /**
     * Read against KEEP_HOT_STATES: VALUE_HOT_STATES means heating, and ElectricWaterHeaterJ7
     * treats every other value as keep-warm.
     */
    String VALUE_HOT_STATES = "306001";
    String VALUE_KEEP_STATES = "306000";

    String GRP_CMD_NAME7 = "000007";
    String VALUE_DYNAMIC_NE_OFF = "306001";

    /**
     * 值定义
     */
    String VALUE_VALUE_ON = "306001";
    /**
     * Shared on/off codes, used for power, disinfect and 3D, and as the first two heat-mode codes.
     */
    String VALUE_VALUE_OFF = "306000";
    /**
     * The dynamic-electric switch runs the other way: VALUE_DYNAMIC_NE_ON is "306000" and
     * VALUE_DYNAMIC_NE_OFF is "306001".
     */
    String VALUE_DYNAMIC_NE_ON = "306000";


    /**
     * 中温保温 0 关闭 1开
     */
    String VALUE_MID_TEMPER_SAVE_ON = "306001";

    /**
     * 预约组命令名
     */
    String GRP_CMD_NAME1 = "000001";
    /**
     * Group names that the booking commands pass to execDeviceOperation with booking-1 and
     * booking-2 edits.
     */
    String GRP_CMD_NAME2 = "000002";


    /**
     * 循环模式
     */
    String VALUE_CIRCLE_DO = "306000";
    String VALUE_CIRCLE_NO = "306002";
    /**
     * In execCircleMode, SWITCH_BOOK_CIRCLE_1 takes VALUE_CIRCLE_DO and SWITCH_BOOK_CIRCLE_2 takes
     * the other two.
     */
    String VALUE_CIRCLE_ONE = "306001";

    /**
     * 预约模式
     */
    String VALUE_BOOK_NONE = "306000";

    /**
     * Compared with SWITCH_BOOK_MODE_1 and SWITCH_BOOK_MODE_2; VALUE_BOOK_ON is the same string as
     * VALUE_BOOK_NONE, which is read from SWITCH_BOOK_MODE instead.
     */
    String VALUE_BOOK_ON = "306000";
    String VALUE_BOOK_OFF = "306001";

    /**
     * SWITCH_BOOK_MODE values that analysisBookMode maps to Book_1 and Book_2 and that
     * execBookMode sends for them.
     */
    String VALUE_BOOK_1 = "306001";
    String VALUE_BOOK_2 = "306002";

    /**
     *  预约停止
     */
    String VALUE_BOOK_STOP = "306002";

    /**
     * 维护模式
     */
    String VALUE_MAINTANCE_SURFACE = "306001";
    String VALUE_MAINTANCE_INNER = "306000";
    String VALUE_MAINTANCE_BOTH = "306002";

    /**
     * Same attribute name as both SWITCH_BOOK_CIRCLE constants.
     */
    String BASE_COMMAND_KEY_CIRCLE = "20600D";
    String BASE_COMMAND_KEY_MAINTANCE = "20600G";

    /**
     * 场景模式
     */
    String BASE_COMMAND_KEY_SCENE = "20600i";
    /**
     * Scene values; analysisSceneMode also accepts "306004" and "306005", which have no constant
     * here.
     */
    String VALUE_SCENE_NONE = "306000";
    String VALUE_SCENE_LIFE_HOT = "306001";
    String VALUE_SCENE_BATH = "306002";
    String VALUE_SCENE_BATHTUB = "306003";

    /**
     * Same attribute name as SWITCH_BOOK_MODE.
     */
    String BASE_COMMAND_KEY_MODE = "206005";


    /**
     * dismiss alarm
     */
    String DISMISS_ALARM = "2000ZX";

    /**
     * query all
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";

    /**
     * no alarm
     */
    String NO_ALARM = "506000";

}
