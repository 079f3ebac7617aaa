/*
 * Holds the string codes this oven model uses as attribute names and values. They are grouped by
 * function: power, mode, running status, child lock, temperature and time settings, appointment,
 * braking, prompt messages, time sync and alarm dismissal. For power, running status and child
 * lock, the attribute name and its value are the same code, and OvenOBT6008GU1 checks both when it
 * reads reports.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.oven;

public interface OvenOBT6008GU1Command {

    //控制命令
    //电源开关
    String ATTR_POWER_ON = "20v001";
    /**
     * Equal to its attribute name; analysisAttributeData requires both the name and the value to
     * match before it sets the power flag.
     */
    String BASE_VALUE_POWER_ON = "20v001";
    String ATTR_POWER_OFF = "20v002";
    String BASE_VALUE_POWER_OFF = "20v002";

    //模式命令
    String ATTR_MODE = "20v00e";
    //三维热风
    String BASE_VALUE_MODE_3D_BBQ = "30v0M9";
    /**
     * Sent for HOT_WIND_3D and mapped back to that mode by setMode(String).
     */
    String BASE_VALUE_MODE_3D_HOT_WIND = "30v0Mc";
    //一键热风烧烤
    String BASE_VALUE_MODE_HOT_WIND_BBQ = "30v0M5";
    //传统烧烤
    String BASE_VALUE_MODE_TRADITION_BBQ = "30v0Mf";
    //传统烘焙
    String BASE_VALUE_MODE_TRADITION_BAKING = "30v0M6";
    //对流烘焙
    String BASE_VALUE_MODE_CONVECTION_BAKING = "30v0M8";
    //快捷加热
    String BASE_VALUE_MODE_QUICK_WARM = "30v0M1";
    //烧烤
    String BASE_VALUE_MODE_BBQ = "30v0Me";
    //底部烧烤
    String BASE_VALUE_MODE_BOTTOM_BBQ = "30v0Mg";
    //解冻
    String BASE_VALUE_MODE_THAW = "30v0Ma";
    //全能烧烤
    String BASE_VALUE_MODE_ALL_BBQ = "30v0Mm";
    //热风全能烧烤
    String BASE_VALUE_MODE_HOT_WIND_ALL_BBQ = "30v0Mn";

    //一键发酵
    String BASE_VALUE_MODE_FERMENT = "30v0Mb";
    //披萨
    String BASE_VALUE_MODE_PIZZA = "30v0Md";
    //蒸汽模式
    String BASE_VALUE_MODE_STEAM = "30v0Mj";
    //顶部烧烤+蒸汽模式
    String BASE_VALUE_MODE_TOP_BBQ_AND_STEAM = "30v0Mh";
    //顶底烧烤+蒸汽模式
    String BASE_VALUE_MODE_TOP_BOTTOM_BBQ_AND_STEAM = "30v0Mi";
    //管道消毒模式1
    String BASE_VALUE_MODE_DISINFECT_1 = "30v0Mk";
    //管道消毒模式2
    String BASE_VALUE_MODE_DISINFECT_2 = "30v0Ml";

    //运行状态
    String ATTR_START = "20v003";
    /**
     * Each run-state value repeats its attribute name, as the power codes do.
     */
    String BASE_VALUE_START = "20v003";
    String ATTR_PAUSE = "20v004";
    String BASE_VALUE_PAUSE = "20v004";
    String ATTR_RESUME = "20v005";
    String BASE_VALUE_RESUME = "20v005";
    String ATTR_STANDBY = "20v006";
    String BASE_VALUE_STANDBY = "20v006";

    // 儿童锁
    String ATTR_CHILD_LOCK = "20v007";
    /**
     * The lock and unlock values repeat their own attribute names; reading them sets childLock to
     * true and false respectively.
     */
    String ATTR_VALUE_CHILD_LOCK_ON = "20v007";
    String ATTR_CHILD_UNLOCK = "20v008";
    String ATTR_VALUE_CHILD_LOCK_OFF = "20v008";

    // 温度设置
    String ATTR_BAKING_TEMP = "20v00g";
    // 烧烤时间
    String ATTR_BAKING_TIME = "20v00f";
    // 预约时间
    String ATTR_APPOINTMENT_TIME = "20v00h";

    // 预约
    String ATTR_APPOINTMENT_STATUS = "60v004";
    /**
     * These values are the same codes as the braking values below, so a value only has meaning
     * together with its attribute name.
     */
    String COMMAND_VALUE_APPOINTMENT_OFF = "30v001";
    String COMMAND_VALUE_APPOINTMENT_ON = "30v002";

    // 刹车
    String ATTR_BRAKING_STATUS = "60v002";
    /**
     * Reporting the running value sets brakingStatus to true, and reporting the complete value
     * sets it to false.
     */
    String COMMAND_VALUE_BRAKING_COMPLETE = "30v001";
    String COMMAND_VALUE_BRAKING_RUNNING = "30v002";

    // 提示信息
    String ATTR_PROMPT_MESSAGE = "60v005";
    /**
     * Each of these is the code of one PromptMessageEnum constant.
     */
    String VALUE_NO_MESSAGE = "30v0P1";
    String VALUE_PREHEAT_FINISH = "30v0P2";
    String VALUE_FERMENT_FINISH = "30v0P3";
    String VALUE_THAW_FINISH = "30v0P4";
    String VALUE_BAKING_FINISH = "30v0P5";
    /**
     * Sent by execSyncTime together with the caller's time string.
     */
    String ATTR_SYNC_TIME = "20v00i";


    //解除报警
    String DISMISS_ALARM = "50v000";//一键关闭警报命令
}
