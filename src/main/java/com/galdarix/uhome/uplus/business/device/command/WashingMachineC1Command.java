/*
 * Holds the string constants used to talk to one washing machine model: property keys such as
 * onOffStatus or laundryCycle, and the string values those properties take. Nothing here runs; the
 * constants matter only where other code pairs a key with a value. Many values repeat across
 * groups: the string "3" is VALUE_CYCLE_3, VALUE_LAUNDRY_3 and VALUE_MESSAGE_3. A raw value can
 * therefore only be read through the key it came with.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * E洗衣机指令
 */
public interface WashingMachineC1Command {

    /**
     * Keys are camelCase attribute names matched as exact strings, so any change of case or
     * spelling makes a lookup miss.
     */
    String KEY_POWER_STATUS = "onOffStatus"; // 洗衣机开关
    String KEY_RUNNING_MODE = "runningMode"; // 运行模式(默认洗涤漂洗脱水)
    String KEY_LAUNDRY_CYCLE = "laundryCycle"; // 洗衣循环
    String KEY_CYCLE_PHASE = "cyclePhase"; // 周期阶段
    String KEY_CHILD_LOCK = "childLockStatus"; // 童锁
    String KEY_ALARM = "alarmCancel"; // 报警取消
    String KEY_MESSAGE = "message"; // 预约取消
    String KEY_RETURN_STANDBY = "returnStandby";

    /**
     * E洗衣机新增的参数
     */
    String KEY_REMAINING_TIMEHH = "remainingTimeHH";//剩余时间小时
    /**
     * Minutes come in their own key beside KEY_REMAINING_TIMEHH, so a remaining time needs both
     * values read together; either one alone gives only part of it.
     */
    String KEY_REMAINING_TIMEMM = "remainingTimeMM";//剩余时间分钟

    /**
     * Power values are lowercase text, while WashingMachine14756Command uses "True" and "False".
     * String.equals tells them apart, so each model's own constant must be used.
     */
    String VALUE_POWER_ON = "true"; // 开机
    String VALUE_POWER_OFF = "false"; // 关机
    /**
     * Off is encoded as "2" rather than "0", so a test for zero will not match a mode that is
     * switched off.
     */
    String VALUE_MODE_ON = "1"; // 模式开
    String VALUE_MODE_OFF = "2"; // 模式关

    /**
     * Same text "000001" as GROUP_KEY and GRP_CMD_NAME1 in the other command interfaces here, so a
     * group name alone does not say which device's command set it belongs to.
     */
    String GROUP_LIST_1 = "000001"; // 用于重置电源状态

    /**
     * E洗衣机新增的参数
     * 0-"无"
     * 1-"空衣"
     * 2-"普通洗"
     * 3-"快速洗"
     * 4-"羽绒服"
     * 5-"轻柔护理"
     * 6-"快速排空"
     * 7-"动态静音"
     * 8-"深度静音"
     */
    String VALUE_CYCLE_0 = "0";
    /**
     * Meanings for 1 to 8 follow the list above; for example, VALUE_CYCLE_3 stands for quick wash.
     */
    String VALUE_CYCLE_1 = "1";
    String VALUE_CYCLE_2 = "2";
    String VALUE_CYCLE_3 = "3";
    String VALUE_CYCLE_4 = "4";
    String VALUE_CYCLE_5 = "5";
    String VALUE_CYCLE_6 = "6";
    String VALUE_CYCLE_7 = "7";
    String VALUE_CYCLE_8 = "8";

    /**
     * E洗衣机运行模式
     * 9-"BLDC长流程"
     * 10-"PTC加热"
     * 11-"洗烘程序"
     * 12-"烘干衣物"
     * 13-"保温烘"
     * 14-"方壶冲洗"
     * 15-"圆筒水箱冲洗"
     * 16-"方壶快速冲洗"
     * 17-"快速排空"
     * 18-"开合式洗涤"
     * 19-"开合式漂洗"
     * 20-"除菌&智能动态清新"
     */
    String VALUE_CYCLE_9 = "9";
    /**
     * Values 9 to 20 continue the same numbering, so cycle codes run from 0 through 20 with no
     * gap.
     */
    String VALUE_CYCLE_10 = "10";
    String VALUE_CYCLE_11 = "11";
    String VALUE_CYCLE_12 = "12";
    String VALUE_CYCLE_13 = "13";
    String VALUE_CYCLE_14 = "14";
    String VALUE_CYCLE_15 = "15";
    String VALUE_CYCLE_16 = "16";
    String VALUE_CYCLE_17 = "17";
    String VALUE_CYCLE_18 = "18";
    String VALUE_CYCLE_19 = "19";
    String VALUE_CYCLE_20 = "20";

    /**
     * E洗衣机洗衣循环
     */
    String VALUE_LAUNDRY_0 = "0";
    /**
     * Laundry values run from 0 to 50 with no gaps and carry no labels here; the number in the
     * string is the whole meaning.
     */
    String VALUE_LAUNDRY_1 = "1";
    String VALUE_LAUNDRY_2 = "2";
    String VALUE_LAUNDRY_3 = "3";
    String VALUE_LAUNDRY_4 = "4";
    String VALUE_LAUNDRY_5 = "5";
    String VALUE_LAUNDRY_6 = "6";
    String VALUE_LAUNDRY_7 = "7";
    String VALUE_LAUNDRY_8 = "8";

    String VALUE_LAUNDRY_9 = "9";
    String VALUE_LAUNDRY_10 = "10";
    String VALUE_LAUNDRY_11 = "11";
    String VALUE_LAUNDRY_12 = "12";
    String VALUE_LAUNDRY_13 = "13";
    String VALUE_LAUNDRY_14 = "14";
    String VALUE_LAUNDRY_15 = "15";
    String VALUE_LAUNDRY_16 = "16";
    String VALUE_LAUNDRY_17 = "17";
    String VALUE_LAUNDRY_18 = "18";
    String VALUE_LAUNDRY_19 = "19";
    String VALUE_LAUNDRY_20 = "20";
    String VALUE_LAUNDRY_21 = "21";
    String VALUE_LAUNDRY_22 = "22";
    String VALUE_LAUNDRY_23 = "23";
    String VALUE_LAUNDRY_24 = "24";
    String VALUE_LAUNDRY_25 = "25";
    String VALUE_LAUNDRY_26 = "26";
    String VALUE_LAUNDRY_27 = "27";
    String VALUE_LAUNDRY_28 = "28";
    String VALUE_LAUNDRY_29 = "29";
    String VALUE_LAUNDRY_30 = "30";
    String VALUE_LAUNDRY_31 = "31";
    String VALUE_LAUNDRY_32 = "32";
    String VALUE_LAUNDRY_33 = "33";
    String VALUE_LAUNDRY_34 = "34";
    String VALUE_LAUNDRY_35 = "35";
    String VALUE_LAUNDRY_36 = "36";
    String VALUE_LAUNDRY_37 = "37";
    String VALUE_LAUNDRY_38 = "38";
    String VALUE_LAUNDRY_39 = "39";
    String VALUE_LAUNDRY_40 = "40";
    String VALUE_LAUNDRY_41 = "41";
    String VALUE_LAUNDRY_42 = "42";
    String VALUE_LAUNDRY_43 = "43";
    String VALUE_LAUNDRY_44 = "44";
    String VALUE_LAUNDRY_45 = "45";
    String VALUE_LAUNDRY_46 = "46";
    String VALUE_LAUNDRY_47 = "47";
    String VALUE_LAUNDRY_48 = "48";
    String VALUE_LAUNDRY_49 = "49";
    String VALUE_LAUNDRY_50 = "50";

    /**
     * 报错代码
     * 0-"无报错"，代表没有报错
     * 1-"轻柔洗"，预留码
     * 2-"通信故障"，内外部通信故障
     * 3-"排水故障"，排水系统故障
     * 4-"进水故障"，进水系统故障
     * 5-"脱水故障"，转速无法达到以前需要达到的转速，可能系统疑似存在内部故障
     * 6-"门锁故障"，门锁开启关闭失败
     * 7-"温度故障#1"，除菌板故障
     * 8-"温度故障#2"，除菌板故障
     * 9-"动力故障#1"，超转速故障
     * 10-"动力故障#2"，IPM故障
     * 11-"动力故障#3"，电机运行故障
     * 12-"衣量故障#1"，预留码
     * 13-"衣量故障#2"，预留码
     * 14-"其他故障"，上述情况都不是
     * 15-"菌液故障"，清洁液液位过低
     */
    String VALUE_MESSAGE_0 = "0";
    /**
     * Per the list above, "0" means no error and 1 to 15 name error kinds; VALUE_MESSAGE_5, for
     * example, is the spin fault.
     */
    String VALUE_MESSAGE_1 = "1";
    String VALUE_MESSAGE_2 = "2";
    String VALUE_MESSAGE_3 = "3";
    String VALUE_MESSAGE_4 = "4";
    String VALUE_MESSAGE_5 = "5";
    String VALUE_MESSAGE_6 = "6";
    String VALUE_MESSAGE_7 = "7";
    String VALUE_MESSAGE_8 = "8";
    String VALUE_MESSAGE_9 = "9";
    String VALUE_MESSAGE_10 = "10";
    String VALUE_MESSAGE_11 = "11";
    String VALUE_MESSAGE_12 = "12";
    String VALUE_MESSAGE_13 = "13";
    String VALUE_MESSAGE_14 = "14";
    String VALUE_MESSAGE_15 = "15";
    String VALUE_MESSAGE_16 = "16";
    String VALUE_MESSAGE_17 = "17";
    String VALUE_MESSAGE_18 = "18";
}
