package com.galdarix.uhome.uplus.business.device.command;

/**
 * Names follow OvenB60TSU1Command. Codes here use the 20v, 30v, 60v and 50v families in place of
 * 21e, 31e, 61e and 51e. The appointment codes are identical in both.
 */
public interface OvenOBT6008GU1Command {

    String COMMAND_VALUE_APPOINTMENT_ON = "30v002";//预约命令集合 取消
    String COMMAND_VALUE_APPOINTMENT_OFF = "30v001";//预约命令集合 预约
    String ATTR_APPOINTMENT_STATUS = "60v004";//预约状态  0:取消；1:预约

    String COMMAND_VALUE_BRAKING_COMPLETE = "30v001";//待机状态
    String COMMAND_VALUE_BRAKING_RUNNING = "30v002";//准备就绪状态
    String ATTR_BRAKING_STATUS = "60v002";//准备就绪状态  0：待机状态；1：准备就绪

    String ATTR_PROMPT_MESSAGE = "60v005";//储存提示音值
    String ATTR_APPOINTMENT_TIME = "20v00h";//储存预约时间
    String ATTR_CHILD_LOCK = "20v007";//童锁操作
    String ATTR_CHILD_UNLOCK = "20v008";//解锁操作
    String ATTR_VALUE_CHILD_LOCK_ON = "20v007";
    String ATTR_VALUE_CHILD_LOCK_OFF = "20v008";

    String BASE_VALUE_STANDBY = "20v006";//待机
    String BASE_VALUE_START = "20v003";//运行
    String BASE_VALUE_PAUSE = "20v004";//暂停
    String BASE_VALUE_RESUME = "20v005";//继续
    String BASE_VALUE_POWER_ON = "20v001";//开机
    String BASE_VALUE_POWER_OFF = "20v002";//关机
    String BASE_VALUE_MODE_TRADITION_BAKING = "30v0M6";//传统烤      //烤箱模式键值对 传统烤
    String BASE_VALUE_MODE_HOT_WIND_BBQ = "30v0M5";//热风烤      //烤箱模式键值对 热风烤
    String BASE_VALUE_MODE_QUICK_WARM = "30v0M1";//快捷烤        //烤箱模式键值对 快捷烤
    String BASE_VALUE_MODE_3D_HOT_WIND = "30v0Mc";//3D热风
    String BASE_VALUE_MODE_BBQ = "30v0Me";//立体烤
    String BASE_VALUE_MODE_TRADITION_BBQ = "30v0Mf";//传统烤
    String BASE_VALUE_MODE_BOTTOM_BBQ = "30v0Mg";//底部烧烤
    String BASE_VALUE_MODE_PIZZA = "30v0Md";//比萨
    String BASE_VALUE_MODE_FERMENT = "30v0Mb";//发酵
    String BASE_VALUE_MODE_THAW = "30v0Ma";//解冻
    String BASE_VALUE_MODE_CONVECTION_BAKING = "30v0M8";//对流烘培
    String BASE_VALUE_MODE_3D_BBQ = "30v0M9";//3D烧烤
    /**
     * Unlike OvenB60TSU1Command, the steam modes keep the 30v0 prefix: "30v0Mh" here against
     * "30v1Mh" there.
     */
    String BASE_VALUE_MODE_TOP_BBQ_AND_STEAM = "30v0Mh";//上层烧烤+蒸汽
    String BASE_VALUE_MODE_TOP_BOTTOM_BBQ_AND_STEAM = "30v0Mi";//上下层烧烤+蒸汽
    String BASE_VALUE_MODE_STEAM = "30v0Mj";//蒸汽
    String BASE_VALUE_MODE_DISINFECT_1 = "30v0Mk";//蒸汽+高温消毒
    String BASE_VALUE_MODE_DISINFECT_2 = "30v0Ml";//蒸汽+高温杀菌
    String BASE_VALUE_MODE_ALL_BBQ = "30v0Mm";//全部烧烤
    String BASE_VALUE_MODE_HOT_WIND_ALL_BBQ = "30v0Mn";//热风全部烧烤

    String ATTR_BAKING_TIME = "20v00f";//主要参数
    String ATTR_BAKING_TEMP = "20v00g";//主要参数
    String ATTR_MODE = "20v00e";//模式
    /**
     * As in the other oven, these ATTR_* power and run codes repeat the BASE_VALUE_* ones above,
     * so change them in pairs.
     */
    String ATTR_POWER_ON = "20v001";//开机
    String ATTR_POWER_OFF = "20v002";//关机
    String ATTR_PAUSE = "20v004";//暂停
    String ATTR_RESUME = "20v005";//继续
    String ATTR_STANDBY = "20v006";//待机
    String ATTR_START = "20v003";//  启动

    String ATTR_SYNC_TIME = "20v00i";

    String VALUE_NO_MESSAGE = "30v0P1";
    String VALUE_PREHEAT_FINISH = "30v0P2";
    String VALUE_BAKING_FINISH = "30v0P5";
    String VALUE_FERMENT_FINISH = "30v0P3";
    String VALUE_THAW_FINISH = "30v0P4";


    String DISMISS_ALARM = "50v000";

}
