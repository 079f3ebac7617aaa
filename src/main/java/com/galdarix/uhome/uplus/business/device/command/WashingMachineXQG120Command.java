/*
 * Holds the string codes for a pulsator washer: command, setting and status keys, the values they
 * take, and one group-command name with its key list. Toggle features come in two shapes.
 * Softener, detergent, child lock and power each have separate open and close keys whose VALUE_*
 * equals the key. Reserve, high water level, non-ironing, ultra-clean, energy-saving and night
 * washing each use one key set to 305001 or 305000. As in WashingMachineFMS100Command, one value
 * string such as 305000 is reused across many keys, so a value has a meaning only with its key.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * 波轮洗衣机控制命令
 */
public interface WashingMachineXQG120Command {
    /**
     * 启动/停止
     */
    String KEY_START = "205003";

    /**
     * Pause and standby are separate keys from start. VALUE_PAUSE, VALUE_START and VALUE_STANDBY
     * repeat these same strings.
     */
    String KEY_PAUSE = "205004";

    String KEY_STANDBY = "20501s";

    String KEY_WASH_PROCEDURE_SET = "20500t";

    String KEY_OPERATION_STAGE = "60500e";

    String KEY_CLOTHES_WEIGHT_SET = "20500v";

    /**
     * This interface defines no VALUE_* constants for weight, water temperature, main washing
     * time, rinse count or dehydration speed.
     */
    String KEY_WASH_WATER_TEMPERATURE_SET = "20500w";

    String KEY_MAIN_WASHING_TIME_SET = "20500x";

    String KEY_RINSE_COUNT_SET = "20500y";

    String KEY_DEHYDRATION_SPEED_SET = "20500B";

    String KEY_APPOINTMENT_TIME_SET = "20500u";

    String KEY_PROGRAM_DRY_SET = "20500D";

    /**
     * Remaining time is read from two separate keys, one for hours and one for minutes, rather
     * than as one number plus a unit key as in WashingMachineFMS100Command.
     */
    String KEY_REMAINING_TIME_HOUR = "605007";

    String KEY_REMAINING_TIME_MIN = "605008";

    String KEY_CHLID_LOCK_ON = "205005";

    String KEY_CHLID_LOCK_OFF = "205006";

    String KEY_AUTO_SOFTENER_OPEN = "205007";

    String KEY_AUTO_SOFTENER_CLOSE = "205008";

    String KEY_AUTO_DETERGENT_OPEN = "20500c";

    String KEY_AUTO_DETERGENT_CLOSE = "20500d";

    /**
     * KEY_DRY and KEY_PROGRAM_DRY_SET are distinct codes, and only KEY_PROGRAM_DRY_SET is in the
     * group key list.
     */
    String KEY_DRY = "705002";

    String KEY_HIGH_WATER_LEVEL ="20500F";

    String KEY_NON_IRONING = "20500G";

    String KEY_ULTRA_CLEAN_WASH = "20500H";

    String KEY_ENERGY_SAVING_WASHING = "20500I";

    String KEY_NIGHT_WASHING = "20500L";

    String KEY_POWER_ON = "205001";

    String KEY_POWER_OFF = "205002";

    /**
     * Same query-all, alarm query and alarm stop codes as in WashingMachineFMS100Command.
     */
    String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";

    String KEY_ALARM_QUERY = "2000ZY";

    String KEY_ALARM_STOP = "2000ZX";

    String KEY_RESERVE = "20501v";

    /**
     * 清除报警
     */
    String ALARM_DISMISS ="505000";

    String VALUE_CHLID_LOCK_OFF = "205006";
    String VALUE_CHLID_LOCK_ON ="205005";
    /**
     * Reserve uses one key: 305001 turns it on and 305000 turns it off.
     */
    String VALUE_RESERVE_ON = "305001";
    String VALUE_RESERVE_OFF = "305000";
    String VALUE_STANDBY = "20501s";
    String VALUE_AUTO_SOFTENER_OPEN = "205007";
    String VALUE_AUTO_SOFTENER_CLOSE = "205008";
    String VALUE_AUTO_DETERGENT_OPEN = "20500c";
    String VALUE_AUTO_DETERGENT_CLOSE = "20500d";

    String VALUE_POWER_ON = "205001";

    String VALUE_POWER_OFF = "205002";

    String VALUE_PAUSE = "205004";

    String VALUE_START = "205003";

    /**
     * Twenty stage values, 305000 through 30500j, with the letters written in lowercase.
     */
    String VALUE_OPERATION_STAGE_00 = "305000";

    String VALUE_OPERATION_STAGE_01 = "305001";

    String VALUE_OPERATION_STAGE_02 = "305002";
    String VALUE_OPERATION_STAGE_03 = "305003";
    String VALUE_OPERATION_STAGE_04 = "305004";
    String VALUE_OPERATION_STAGE_05 = "305005";
    String VALUE_OPERATION_STAGE_06 = "305006";

    String VALUE_OPERATION_STAGE_07 = "305007";
    String VALUE_OPERATION_STAGE_08 = "305008";

    String VALUE_OPERATION_STAGE_09 = "305009";

    String VALUE_OPERATION_STAGE_10 = "30500a";
    String VALUE_OPERATION_STAGE_11 = "30500b";
    String VALUE_OPERATION_STAGE_12 = "30500c";
    String VALUE_OPERATION_STAGE_13 = "30500d";
    String VALUE_OPERATION_STAGE_14 = "30500e";
    String VALUE_OPERATION_STAGE_15 = "30500f";
    String VALUE_OPERATION_STAGE_16 = "30500g";
    String VALUE_OPERATION_STAGE_17 = "30500h";
    String VALUE_OPERATION_STAGE_18 = "30500i";
    String VALUE_OPERATION_STAGE_19 = "30500j";

    /**
     * Forty-two procedure values. After 305009 the codes run through lowercase a to z (_10 to _35)
     * and then uppercase A to F (_36 to _41). So 30500a and 30500A are different procedures, and
     * every comparison against these must stay case-sensitive.
     */
    String VALUE_WASH_PROCEDURE_00 = "305000";
    String VALUE_WASH_PROCEDURE_01 = "305001";
    String VALUE_WASH_PROCEDURE_02 = "305002";
    String VALUE_WASH_PROCEDURE_03 = "305003";
    String VALUE_WASH_PROCEDURE_04 = "305004";
    String VALUE_WASH_PROCEDURE_05 = "305005";
    String VALUE_WASH_PROCEDURE_06 = "305006";
    String VALUE_WASH_PROCEDURE_07 = "305007";
    String VALUE_WASH_PROCEDURE_08 = "305008";
    String VALUE_WASH_PROCEDURE_09 = "305009";
    String VALUE_WASH_PROCEDURE_10 = "30500a";
    String VALUE_WASH_PROCEDURE_11 = "30500b";
    String VALUE_WASH_PROCEDURE_12 = "30500c";
    String VALUE_WASH_PROCEDURE_13 = "30500d";
    String VALUE_WASH_PROCEDURE_14 = "30500e";
    String VALUE_WASH_PROCEDURE_15 = "30500f";
    String VALUE_WASH_PROCEDURE_16 = "30500g";
    String VALUE_WASH_PROCEDURE_17 = "30500h";
    String VALUE_WASH_PROCEDURE_18 = "30500i";
    String VALUE_WASH_PROCEDURE_19 = "30500j";
    String VALUE_WASH_PROCEDURE_20 = "30500k";
    String VALUE_WASH_PROCEDURE_21 = "30500l";
    String VALUE_WASH_PROCEDURE_22 = "30500m";
    String VALUE_WASH_PROCEDURE_23 = "30500n";
    String VALUE_WASH_PROCEDURE_24 = "30500o";
    String VALUE_WASH_PROCEDURE_25 = "30500p";
    String VALUE_WASH_PROCEDURE_26 = "30500q";
    String VALUE_WASH_PROCEDURE_27 = "30500r";
    String VALUE_WASH_PROCEDURE_28 = "30500s";
    String VALUE_WASH_PROCEDURE_29 = "30500t";
    String VALUE_WASH_PROCEDURE_30 = "30500u";
    String VALUE_WASH_PROCEDURE_31 = "30500v";
    String VALUE_WASH_PROCEDURE_32 = "30500w";
    String VALUE_WASH_PROCEDURE_33 = "30500x";
    String VALUE_WASH_PROCEDURE_34 = "30500y";
    String VALUE_WASH_PROCEDURE_35 = "30500z";
    String VALUE_WASH_PROCEDURE_36 = "30500A";
    String VALUE_WASH_PROCEDURE_37 = "30500B";
    String VALUE_WASH_PROCEDURE_38 = "30500C";
    String VALUE_WASH_PROCEDURE_39 = "30500D";
    String VALUE_WASH_PROCEDURE_40 = "30500E";
    String VALUE_WASH_PROCEDURE_41 = "30500F";





    /**
     * Eleven drying values, 305000 through 30500a.
     */
    String VALUE_DRY_00 = "305000";
    String VALUE_DRY_01 = "305001";
    String VALUE_DRY_02 = "305002";
    String VALUE_DRY_03 = "305003";
    String VALUE_DRY_04 = "305004";
    String VALUE_DRY_05 = "305005";
    String VALUE_DRY_06 = "305006";
    String VALUE_DRY_07 = "305007";
    String VALUE_DRY_08 = "305008";
    String VALUE_DRY_09 = "305009";
    String VALUE_DRY_10 = "30500a";
    /**
     * Each single-key feature below uses the same pair: 305001 to open it and 305000 to close it.
     */
    String VALUE_NON_IRONING_OPEN = "305001";
    String VALUE_NON_IRONING_CLOSE = "305000";
    String VALUE_HIGH_WATER_LEVEL_OPEN ="305001";
    String VALUE_HIGH_WATER_LEVEL_CLOSE="305000";
    String VALUE_ULTRA_CLEAN_WASH_OPEN = "305001";
    String VALUE_ULTRA_CLEAN_WASH_CLOSE = "305000";
    String VALUE_ENERGY_SAVING_WASHING_OPEN = "305001";
    String VALUE_ENERGY_SAVING_WASHING_CLOSE = "305000";
    String VALUE_NIGHT_WASHING_OPEN = "305001";
    String VALUE_NIGHT_WASHING_CLOSE = "305000";




    /**
     * Same group command name string as GRP_CMD_NAME1 in WashingMachineFMS100Command.
     */
    String GRP_CMD_NAME1 = "000001";

    /**
     * Group key list of 35 entries, mixing named keys with literal codes that have no constant
     * here. Unlike the FMS100 lists, it holds both child-lock keys and both halves of each
     * open/close pair, and it has no finish key. The array elements can be reassigned despite the
     * final reference.
     */
    String[] KEY_GROUP_CMD_LIST1 = {
            //洗衣
            KEY_WASH_PROCEDURE_SET, KEY_APPOINTMENT_TIME_SET, KEY_PROGRAM_DRY_SET, "20500O",
            "20500a", "20500b", "20500e", "20500f",
            KEY_AUTO_DETERGENT_OPEN, KEY_AUTO_DETERGENT_CLOSE,
            KEY_AUTO_SOFTENER_OPEN, KEY_AUTO_SOFTENER_CLOSE, KEY_RESERVE, KEY_CHLID_LOCK_ON,
            KEY_CHLID_LOCK_OFF, KEY_CLOTHES_WEIGHT_SET, KEY_WASH_WATER_TEMPERATURE_SET,
            KEY_MAIN_WASHING_TIME_SET, KEY_DEHYDRATION_SPEED_SET, KEY_RINSE_COUNT_SET,
            "20500A", "20500E", KEY_HIGH_WATER_LEVEL, KEY_NON_IRONING, KEY_ULTRA_CLEAN_WASH,
            KEY_ENERGY_SAVING_WASHING, "20500J", "20500K",
            KEY_NIGHT_WASHING, "20500M", "20500N", "20500S", "20500V", "20500T", "20500U"
    };
}
