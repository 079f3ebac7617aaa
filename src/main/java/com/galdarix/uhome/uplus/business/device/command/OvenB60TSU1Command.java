/*
 * Holds constants for one oven model in two styles: readable attribute names with numeric-string
 * values for running status and bake mode, and six-character codes for the attributes, commands
 * and status values of the Android-specific set further down. As interface fields they are
 * implicitly public, static and final, so callers read them directly, and nothing here keeps state
 * or needs calls in any order.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface OvenB60TSU1Command {

    String POWER_ON_OFF = "onOffStatus";
    /**
     * Running status takes "1", "2" or "3"; these are strings, so they match only string values,
     * not the integers 1 to 3.
     */
    String RUNNING_STATUS = "runningStatus";
    String RUNNING_STATUS_RUN = "1";
    String RUNNING_STATUS_PAUSE = "2";
    String RUNNING_STATUS_STA = "3";
    /**
     * Bake mode values are simply "1" through "19", with no meaning attached to each number here.
     */
    String BACK_MODE = "bakeMode";
    String BACK_MODE_1 = "1";
    String BACK_MODE_2 = "2";
    String BACK_MODE_3 = "3";
    String BACK_MODE_4 = "4";
    String BACK_MODE_5 = "5";
    String BACK_MODE_6 = "6";
    String BACK_MODE_7 = "7";
    String BACK_MODE_8 = "8";
    String BACK_MODE_9 = "9";
    String BACK_MODE_10 = "10";
    String BACK_MODE_11 = "11";
    String BACK_MODE_12 = "12";
    String BACK_MODE_13 = "13";
    String BACK_MODE_14 = "14";
    String BACK_MODE_15 = "15";
    String BACK_MODE_16 = "16";
    String BACK_MODE_17 = "17";
    String BACK_MODE_18 = "18";
    String BACK_MODE_19 = "19";

    // Android 定制指令

    String[] KEY_GROUP_CMD_LIST1 = {
            "21e00o", "21e00q", "21e00F", "21e00U", "21e019", "21e01o", "21e01D",
            "21e00r", "21e00G", "21e00V", "21e01a", "21e01p", "21e01E",
            "21e00s", "21e00H", "21e00W", "21e01b", "21e01q", "21e01F",
            "21e00t", "21e00I", "21e00X", "21e01c", "21e01r", "21e01G",
            "21e00u", "21e00J", "21e00Y", "21e01d", "21e01s", "21e01H",
            "21e00v", "21e00K", "21e00Z", "21e01e", "21e01t", "21e01I",
            "21e00w", "21e00L", "21e010", "21e01f", "21e01u", "21e01J",
            "21e00x", "21e00M", "21e011", "21e01g", "21e01v", "21e01K",
            "21e00y", "21e00N", "21e012", "21e01h", "21e01w", "21e01L",
            "21e00z", "21e00O", "21e013", "21e01i", "21e01x", "21e01M",
            "21e00A", "21e00P", "21e014", "21e01j", "21e01y", "21e01N",
            "21e00B", "21e00Q", "21e015", "21e01k", "21e01z", "21e01O",
            "21e00C", "21e00R", "21e016", "21e01l", "21e01A", "21e01P",
            "21e00D", "21e00S", "21e017", "21e01m", "21e01B", "21e01Q",
            "21e00E", "21e00T", "21e018", "21e01n", "21e01C", "21e01R"
    };

    String COMMAND_VALUE_APPOINTMENT_ON = "30v002";             //预约命令集合 取消
    String COMMAND_VALUE_APPOINTMENT_OFF = "30v001";            //预约命令集合 预约
    String ATTR_APPOINTMENT_STATUS = "60v004";    //预约状态  0:取消；1:预约

    String COMMAND_VALUE_BRAKING_COMPLETE = "31e001";           //待机状态
    String COMMAND_VALUE_BRAKING_RUNNING = "31e002";            //准备就绪状态
    String ATTR_BRAKING_STATUS = "61e002";        //准备就绪状态  0：待机状态；1：准备就绪

    String ATTR_PROMPT_MESSAGE = "61e005";        //储存提示音值
    String ATTR_APPOINTMENT_TIME = "21e00h";        //储存预约时间
    /**
     * Each child-lock attribute name is the same literal as its value constant below, so a string
     * switch cannot list both as separate case labels.
     */
    String ATTR_CHILD_LOCK = "21e007";        //童锁操作
    String ATTR_CHILD_UNLOCK = "21e008";        //解锁操作
    String ATTR_VALUE_CHILD_LOCK_ON = "21e007";
    String ATTR_VALUE_CHILD_LOCK_OFF = "21e008";

    /**
     * These six values repeat the ATTR_ power, start, pause, resume and standby codes further
     * down, literal for literal; for example, BASE_VALUE_POWER_ON and ATTR_POWER_ON are both
     * "21e001", so if a code changes, edit both.
     */
    String BASE_VALUE_STANDBY = "21e006";                 //待机
    String BASE_VALUE_START = "21e003";//运行
    String BASE_VALUE_PAUSE = "21e004";//暂停
    String BASE_VALUE_RESUME = "21e005";//继续
    String BASE_VALUE_POWER_ON = "21e001";//开机
    String BASE_VALUE_POWER_OFF = "21e002";//关机
    String BASE_VALUE_MODE_TRADITION_BAKING = "31e0M6";//传统烤      //烤箱模式键值对 传统烤
    String BASE_VALUE_MODE_HOT_WIND_BBQ = "31e0M5";//热风烤      //烤箱模式键值对 热风烤
    String BASE_VALUE_MODE_QUICK_WARM = "31e0M1";//快捷烤        //烤箱模式键值对 快捷烤
    String BASE_VALUE_MODE_3D_HOT_WIND = "31e0Mc";//3D热风
    String BASE_VALUE_MODE_BBQ = "31e0Me";//立体烤
    String BASE_VALUE_MODE_TRADITION_BBQ = "31e0Mf";//传统烤
    String BASE_VALUE_MODE_BOTTOM_BBQ = "31e0Mg";//底部烧烤
    String BASE_VALUE_MODE_PIZZA = "31e0Md";//比萨
    String BASE_VALUE_MODE_FERMENT = "31e0Mb";//发酵
    String BASE_VALUE_MODE_THAW = "31e0Ma";//解冻
    String BASE_VALUE_MODE_CONVECTION_BAKING = "31e0M8";//对流烘培
    String BASE_VALUE_MODE_3D_BBQ = "31e0M9";//3D烧烤
    /**
     * The last seven mode codes use a different prefix from the twelve mode codes above them.
     */
    String BASE_VALUE_MODE_TOP_BBQ_AND_STEAM = "30v1Mh";//上层烧烤+蒸汽
    String BASE_VALUE_MODE_TOP_BOTTOM_BBQ_AND_STEAM = "30v2Mi";//上下层烧烤+蒸汽
    String BASE_VALUE_MODE_STEAM = "30v3Mj";//蒸汽
    String BASE_VALUE_MODE_DISINFECT_1 = "30v4Mk";//蒸汽+高温消毒
    String BASE_VALUE_MODE_DISINFECT_2 = "30v5Ml";//蒸汽+高温杀菌
    String BASE_VALUE_MODE_ALL_BBQ = "30v6Mm";//全部烧烤
    String BASE_VALUE_MODE_HOT_WIND_ALL_BBQ = "30v7Mn";//热风全部烧烤

    /**
     * Baking time and baking temperature are separate attribute codes, so each is set or read on
     * its own.
     */
    String ATTR_BAKING_TIME = "21e00f";//主要参数
    String ATTR_BAKING_TEMP = "21e00g";//主要参数
    String ATTR_MODE = "21e00e";//模式
    String ATTR_POWER_ON = "21e001";//开机
    String ATTR_POWER_OFF = "21e002";//关机
    String ATTR_PAUSE = "21e004";//暂停
    String ATTR_RESUME = "21e005";//继续
    String ATTR_STANDBY = "21e006";//待机
    String ATTR_START = "21e003";//	启动

    String ATTR_SYNC_TIME = "21e00i";

    /**
     * The five prompt values share one prefix; only the final character tells them apart.
     */
    String VALUE_THAW_FINISH = "31e0P4";
    String VALUE_BAKING_FINISH = "31e0P5";
    String VALUE_NO_MESSAGE = "31e0P1";
    String VALUE_PREHEAT_FINISH = "31e0P2";
    String VALUE_FERMENT_FINISH = "31e0P3";

    String DISMISS_ALARM = "51e000";

}
