/*
 * Attribute names and values used by OvenB60TSU1, which implements this interface and so refers to
 * the constants without a prefix. Values go out as entries in command maps and are compared with
 * the names and values of reported attributes and alarms. For power, start, pause, resume, standby
 * and child lock, the value equals the attribute name, so a report carries the same code in both
 * places. Readable key names and numbered bake modes stand alongside the coded ones.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.oven;

public interface OvenB60TSU1Command {

    /**
     * Readable key names whose values below are short numeric strings, separate from the coded
     * attributes.
     */
    String RUNNING_STATUS = "runningStatus";
    String POWER_ON_OFF = "onOffStatus";
    /**
     * These five strings equal the codes in OvenB60TSU1.PromptMessageEnum, and the two sets must
     * stay identical for the decoding to agree.
     */
    String VALUE_PREHEAT_FINISH = "31e0P2";
    String VALUE_FERMENT_FINISH = "31e0P3";
    String VALUE_THAW_FINISH = "31e0P4";
    String VALUE_BAKING_FINISH = "31e0P5";
    String VALUE_NO_MESSAGE = "31e0P1";

    String RUNNING_STATUS_RUN = "1";
    String RUNNING_STATUS_PAUSE = "2";
    String RUNNING_STATUS_STA = "3";

    
    
    /**
     * Each BACK_MODE number equals the ordinal of the ModeEnum constant with the same label; for
     * example THAW is ordinal 10, and BACK_MODE_10 is also labeled 解冻.
     */
    String BACK_MODE = "bakeMode";

    String BACK_MODE_1 = "1";//3D热风
    String BACK_MODE_2 = "2";//3D光烤
    String BACK_MODE_3 = "3";//披萨
    String BACK_MODE_4 = "4";//传统烘烤
    String BACK_MODE_5 = "5";//热风烧烤
    String BACK_MODE_6 = "6";//烧烤
    String BACK_MODE_7 = "7";//传统烧烤
    String BACK_MODE_8 = "8";//对流烘烤
    String BACK_MODE_9 = "9";//快速升温
    String BACK_MODE_10 = "10";//解冻
    String BACK_MODE_11 = "11";//发酵
    String BACK_MODE_12 = "12";//底部烧烤
    String BACK_MODE_13 = "13";//上层烧烤蒸汽
    String BACK_MODE_14 = "14";//上下层烧烤蒸汽
    String BACK_MODE_15 = "15";//单蒸汽
    String BACK_MODE_16 = "16";//消毒1
    String BACK_MODE_17 = "17";//消毒2
    String BACK_MODE_18 = "18";//全面烧
    String BACK_MODE_19 = "19";//热风全面烧



    String ATTR_PROMPT_MESSAGE = "61e005";
    String ATTR_APPOINTMENT_STATUS = "60v004";
 
    /**
     * An alarm with this name clears the alarm flag in analysisAlarmData.
     */
    String DISMISS_ALARM = "51e000";
    
    /**
     * Values of ATTR_BRAKING_STATUS: running sets brakingStatus to true and complete sets it to
     * false.
     */
    String COMMAND_VALUE_BRAKING_COMPLETE = "31e001";
    String COMMAND_VALUE_BRAKING_RUNNING = "31e002";
    String COMMAND_VALUE_APPOINTMENT_OFF = "30v001";
    String COMMAND_VALUE_APPOINTMENT_ON = "30v002";

    /**
     * The value constants are equal to the attribute constants, which is why analysisAttributeData
     * can compare values with ATTR_CHILD_LOCK and ATTR_CHILD_UNLOCK directly.
     */
    String ATTR_CHILD_LOCK = "21e007";
    String ATTR_VALUE_CHILD_LOCK_ON = "21e007";

    String ATTR_CHILD_UNLOCK = "21e008";
    String ATTR_VALUE_CHILD_LOCK_OFF = "21e008";

    /**
     * Values that execMode sends and setMode(String) decodes; codes with no branch in
     * setMode(String) decode to ModeEnum.OTHER.
     */
    String ATTR_MODE = "21e00e";
    String BASE_VALUE_MODE_3D_HOT_WIND = "31e0Mc";//3D热风
    String BASE_VALUE_MODE_3D_BBQ = "31e0M9";//3D光烤
    String BASE_VALUE_MODE_PIZZA = "31e0Md";//披萨
    String BASE_VALUE_MODE_TRADITION_BAKING = "31e0M6";//传统烘烤
    String BASE_VALUE_MODE_HOT_WIND_BBQ = "31e0M5";//热风烧烤
    String BASE_VALUE_MODE_BBQ = "31e0Me";//烧烤
    String BASE_VALUE_MODE_TRADITION_BBQ = "31e0Mf";//传统烧烤
    String BASE_VALUE_MODE_CONVECTION_BAKING = "31e0M8";//对流烘烤
    String BASE_VALUE_MODE_QUICK_WARM = "31e0M1";//快速升温
    String BASE_VALUE_MODE_THAW = "31e0Ma";//解冻
    String BASE_VALUE_MODE_FERMENT = "31e0Mb";//发酵
    String BASE_VALUE_MODE_BOTTOM_BBQ = "31e0Mg";//底部烧烤
    String BASE_VALUE_MODE_TOP_BBQ_AND_STEAM = "30v1Mh";//上层烧烤蒸汽
    String BASE_VALUE_MODE_TOP_BOTTOM_BBQ_AND_STEAM = "30v2Mi";//上下层烧烤蒸汽
    String BASE_VALUE_MODE_STEAM = "30v3Mj";//单蒸汽
    String BASE_VALUE_MODE_DISINFECT_1 = "30v4Mk";//消毒1
    String BASE_VALUE_MODE_DISINFECT_2 = "30v5Ml";//消毒2
    String BASE_VALUE_MODE_ALL_BBQ = "30v6Mm";//全面烧
    String BASE_VALUE_MODE_HOT_WIND_ALL_BBQ = "30v7Mn";//热风全面烧

    /**
     * Temperature is sent as a decimal string, while appointment and baking time are passed
     * through as given.
     */
    String ATTR_BAKING_TEMP = "21e00g";
    String ATTR_APPOINTMENT_TIME = "21e00h";
    String ATTR_BAKING_TIME = "21e00f";

    String ATTR_SYNC_TIME = "21e00i";
    /**
     * Each BASE_VALUE is defined as its ATTR constant, so changing one code changes both the
     * attribute name and the value that is sent and checked.
     */
    String ATTR_POWER_OFF = "21e002";
    String BASE_VALUE_POWER_OFF = ATTR_POWER_OFF;
    String ATTR_POWER_ON = "21e001";
    String BASE_VALUE_POWER_ON = ATTR_POWER_ON;

    String ATTR_START = "21e003";
    String BASE_VALUE_START = ATTR_START;
    String ATTR_PAUSE = "21e004";
    String BASE_VALUE_PAUSE = ATTR_PAUSE;
    String ATTR_RESUME = "21e005";
    String BASE_VALUE_RESUME = ATTR_RESUME;
    String ATTR_STANDBY = "21e006";
    String BASE_VALUE_STANDBY = ATTR_STANDBY;

    String ATTR_BRAKING_STATUS = "61e002";

    /**
     * Fixed-order array of 91 attribute codes sharing the "21e0" and "21e1" prefixes of the
     * command attributes above.
     */
    String[] KEY_GROUP_CMD_LIST1 = {"21e00o", "21e00q", "21e00F", "21e00U", "21e019",
            "21e01o", "21e01D", "21e00r", "21e00G", "21e00V",
            "21e01a", "21e01p", "21e01E", "21e00s", "21e00H",
            "21e00W", "21e01b", "21e01q", "21e01F", "21e00t",
            "21e00I", "21e00X", "21e01c", "21e01r", "21e01G",
            "21e00u", "21e00J", "21e00Y", "21e01d", "21e01s",
            "21e01H", "21e00v", "21e00K", "21e00Z", "21e01e",
            "21e01t", "21e01I", "21e00w", "21e00L", "21e010",
            "21e01f", "21e01u", "21e01J", "21e00x", "21e00M",
            "21e011", "21e01g", "21e01v", "21e01K", "21e00y",
            "21e00N", "21e012", "21e01h", "21e01w", "21e01L",
            "21e00z", "21e00O", "21e013", "21e01i", "21e01x",
            "21e01M", "21e00A", "21e00P", "21e014", "21e01j",
            "21e01y", "21e01N", "21e00B", "21e00Q", "21e015",
            "21e01k", "21e01z", "21e01O", "21e00C", "21e00R",
            "21e016", "21e01l", "21e01A", "21e01P", "21e00D",
            "21e00S", "21e017", "21e01m", "21e01B", "21e01Q",
            "21e00E", "21e00T", "21e018", "21e01n", "21e01C",
            "21e01R"
    };
}
