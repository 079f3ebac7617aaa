package com.galdarix.uhome.uplus.business.device.command;

/**
 * 海尔电热水器(MYD2)的属性和命令的定义的接口类
 * 下面这个是月牙泉
 *
 */
public interface HeatElectricCommand {
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";

    //无故障代码
    String NO_ALARM = "502000";
    //注销故障代码
    String DISMISS_ALARM = "2000ZX";
    /**
     * 下面是读写命令
     */
    String SWITCH_CMOMMAND_POWER = "206001";//开关key
    String SWITCH_DYNAMIC_ELCTRIC = "20600h";//动态加电
    String SWITCH_BOOK_CIRCLE_1 = "20600D";//循环1
    String SWITCH_BOOK_CIRCLE_2 = "20600D";//循环2
    String SWITCH_BOOK_MODE = "206005";//预约模式

    String SWITCH_BOOK_MODE_1 = "60600c";//预约模式1
    String SWITCH_BOOK_MODE_2 = "60600f";//预约模式2

    String SWITCH_BOOK_RESULT_1 = "60600b";//预约结果1
    String SWITCH_BOOK_RESULT_2 = "60600e";//预约结果2

    String SWITCH_MID_TEMPER_SAVE = "20600k";//中途节能
    String KEEP_HOT_STATES = "60600t";//保热状态
    String SWITCH_COMMAND_KEY_SLEEP = "221008";//防用水情
    String SWITCH_COMMAND_KEY_CHILD = "221009";//童锁
    String SWITCH_COMMAND_KEY_LIGHT = "22100a";//小夜灯

    //预约1、预约2的时间和温度
    String SINGLE_HOT_BOOK1_TIME = "20600r";//预约1时间
    String SINGLE_HOT_BOOK1_TEMPER = "20600s";//预约1温度
    String SINGLE_HOT_BOOK2_TIME = "20600t";//预约2时间
    String SINGLE_HOT_BOOK2_TEMPER = "20600u";//预约2温度

    /**
     * 下面的组合命令
     */
    String VALUE_CIRCLE_DO = "306000";//预约循环执行
    String VALUE_CIRCLE_ONE = "306001";//预约循环1
    String VALUE_CIRCLE_NO = "306002";//预约循环停止
    /**
     * Dynamic power on is 306000 and off is 306001, the reverse of VALUE_VALUE_ON and
     * VALUE_VALUE_OFF below.
     */
    String VALUE_DYNAMIC_NE_OFF = "306001";//动态加电关
    String VALUE_DYNAMIC_NE_ON = "306000";//动态加电开

    String SINGLE_COMMAND_REAL_TEMPER = "606001";//当前温度 ：单个指令
    String SINGLE_COMMAND_TEMPER = "206002";//温度调节 ：单个指令
    /**
     * Values from 306000 to 306003 are shared by many keys here, so a value only has meaning
     * alongside its key. For example, 306001 is life hot water under the scene key but surface
     * under the maintenance key.
     */
    String VALUE_SCENE_NONE = "306000";//情景模式 无
    String VALUE_SCENE_LIFE_HOT = "306001";//情景模式 生活热水
    String VALUE_SCENE_BATH = "306002";//情景模式 洗浴
    String VALUE_SCENE_BATHTUB = "306003";//情景模式 浴缸
    //下面是保健服务的命令
    String BASE_COMMAND_KEY_MAINTANCE = "20600G";//保健命令key
    String VALUE_MAINTANCE_BOTH = "306002";//保健命令 都执行
    String VALUE_MAINTANCE_SURFACE = "306001";//保健命令 表面
    String VALUE_MAINTANCE_INNER = "306000";//保健命令 内胆

    //预约的组合指令
    String VALUE_BOOK_NONE = "306000";//预约模式 无
    /**
     * These are the same key strings as SWITCH_BOOK_MODE and SWITCH_BOOK_CIRCLE_1 above, so either
     * name sends the same command.
     */
    String BASE_COMMAND_KEY_MODE = "206005";//预约模式key
    String BASE_COMMAND_KEY_CIRCLE = "20600D";//预约循环key
    String VALUE_BOOK_STOP = "306002";//预约模式 停止
    /**
     * Here ON is 306000 and OFF is 306001, again opposite to VALUE_VALUE_ON.
     */
    String VALUE_BOOK_ON = "306000";//预约模式 ON
    String VALUE_BOOK_1 = "306001";//预约模式 1
    String VALUE_BOOK_2 = "306002";//预约模式 2
    String VALUE_BOOK_OFF = "306001";//预约模式 OFF
    //情景模式的组合指令
    String BASE_COMMAND_KEY_SCENE = "20600i";//情景模式key
    String VALUE_MID_TEMPER_SAVE_ON = "306001";//中途节能 开
    String VALUE_VALUE_ON = "306001";//开关ON
    String VALUE_VALUE_OFF = "306000";//开关OFF


    String DI_GU_END_TIME = "20600F";//低谷结束时间
    String DI_GU_START_TIME = "20600E";//低谷开始时间

    String VALUE_HOT_STATES = "306001";//保热 开启
    String VALUE_KEEP_STATES = "306000";//保热 关闭
    /**
     * 组合指令：一个：预约
     */
    String GRP_CMD_NAME1 = "000001";
    /**
     * 二：情景模式的组合命令
     */
    String GRP_CMD_NAME2 = "000002";
    /**
     * 三：任务七
     */
    String GRP_CMD_NAME7 = "000007";


}
