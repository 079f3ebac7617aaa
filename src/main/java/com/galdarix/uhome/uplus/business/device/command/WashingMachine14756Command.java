package com.galdarix.uhome.uplus.business.device.command;

/**
 * Comment: device command set
 * 「 7000，7110，8010」
 */

public interface WashingMachine14756Command {

    String KEY_POWER_STATUS = "onOffStatus"; // 洗衣机开关
    String KEY_RUNNING_MODE = "runningMode"; // 运行模式(默认洗涤漂洗脱水)
    String KEY_LAUNDRY_CYCLE = "laundryCycle"; // 洗衣循环
    String KEY_CYCLE_PHASE = "cyclePhase"; // 周期阶段
    String KEY_CHILD_LOCK = "childLockStatus"; // 童锁
    String KEY_ALARM = "alarmCancel"; // 报警取消
    String KEY_MESSAGE = "message"; // 预约取消
    String KEY_RETURN_STANDBY = "returnStandby";

    // 7000 7110 剩余时间 参数
    String KEY_REMAINING_TIMEHH = "remainingTimeHH";
    String KEY_REMAINING_TIMEMM = "remainingTimeMM";

    /**
     * These are capitalised "True" and "False". String.equals is case-sensitive, so they do not
     * match the lowercase values in WashingMachineC1Command.
     */
    String VALUE_POWER_ON = "True"; // 开机
    String VALUE_POWER_OFF = "False"; // 关机
    String VALUE_MODE_ON = "1"; // 模式开
    String VALUE_MODE_OFF = "2"; // 模式关

    /**
     * This is the same "000001" string used as a group id in other device sets; here it is
     * labelled as resetting the power state.
     */
    String GROUP_LIST_1 = "000001"; // 用于重置电源状态

    String VALUE_CYCLE_0 = "0"; // 无
    String VALUE_CYCLE_1 = "1"; // 快速洗
    String VALUE_CYCLE_2 = "2"; // 轻柔洗
    String VALUE_CYCLE_3 = "3"; // 轻柔漂洗
    String VALUE_CYCLE_4 = "4"; // 中速脱水
    String VALUE_CYCLE_5 = "5"; // 高速脱水
    String VALUE_CYCLE_6 = "6"; // 混合衣物
    String VALUE_CYCLE_7 = "7"; // 强力洗
    String VALUE_CYCLE_8 = "8"; // 大件洗
    String VALUE_CYCLE_9 = "9"; // 大量漂洗+脱水
    String VALUE_CYCLE_10 = "10"; // 上门服务模式
    String VALUE_CYCLE_11 = "11"; // 保留
    String VALUE_CYCLE_12 = "12"; // 保留
    /**
     * Codes 13 to 20 have no label.
     */
    String VALUE_CYCLE_13 = "13";
    String VALUE_CYCLE_14 = "14";
    String VALUE_CYCLE_15 = "15";
    String VALUE_CYCLE_16 = "16";
    String VALUE_CYCLE_17 = "17";
    String VALUE_CYCLE_18 = "18";
    String VALUE_CYCLE_19 = "19";
    String VALUE_CYCLE_20 = "20";

    /**
     * The codes run from 0 to 50. They share numbers but not all labels with the single-wave set;
     * for example, 13 is 恒温速洗 here.
     */
    String VALUE_LAUNDRY_0 = "0";   // 静音
    String VALUE_LAUNDRY_1 = "1";   // 空衣
    String VALUE_LAUNDRY_2 = "2";   // 普通
    String VALUE_LAUNDRY_3 = "3";   // 长流程
    String VALUE_LAUNDRY_4 = "4";   // 快速洗涤
    String VALUE_LAUNDRY_5 = "5";   // AI智能洗
    String VALUE_LAUNDRY_6 = "6";   // 轻柔护理
    String VALUE_LAUNDRY_7 = "7";   // 羽绒服
    String VALUE_LAUNDRY_8 = "8";   // 高频浸洗
    String VALUE_LAUNDRY_9 = "9";   // 冷清新
    String VALUE_LAUNDRY_10 = "10"; // 超薄羽绒服
    String VALUE_LAUNDRY_11 = "11"; // 超迅洗
    String VALUE_LAUNDRY_12 = "12"; // 圣诞洗
    String VALUE_LAUNDRY_13 = "13"; // 恒温速洗
    String VALUE_LAUNDRY_14 = "14"; // 料理洗
    String VALUE_LAUNDRY_15 = "15"; // 运动服洗
    String VALUE_LAUNDRY_16 = "16"; // 单漂洗
    String VALUE_LAUNDRY_17 = "17"; // 单脱水
    String VALUE_LAUNDRY_18 = "18"; // 快速排空
    String VALUE_LAUNDRY_19 = "19"; // 舒缓静洗
    String VALUE_LAUNDRY_20 = "20"; // 单洗涤模式
    String VALUE_LAUNDRY_21 = "21"; // 超净速洗
    String VALUE_LAUNDRY_22 = "22"; // 特浓洗
    String VALUE_LAUNDRY_23 = "23"; // 波轮中高温
    String VALUE_LAUNDRY_24 = "24"; // 波轮高温
    String VALUE_LAUNDRY_25 = "25"; // 环保衣物
    String VALUE_LAUNDRY_26 = "26"; // 手洗
    String VALUE_LAUNDRY_27 = "27"; // 单除氨
    String VALUE_LAUNDRY_28 = "28"; // 超声洗
    String VALUE_LAUNDRY_29 = "29"; // 丝毛洗
    String VALUE_LAUNDRY_30 = "30"; // 电辅热
    String VALUE_LAUNDRY_31 = "31"; // 羽毛被
    String VALUE_LAUNDRY_32 = "32"; // PTC加热
    String VALUE_LAUNDRY_33 = "33"; // 开合洗
    String VALUE_LAUNDRY_34 = "34"; // 开合漂洗
    String VALUE_LAUNDRY_35 = "35"; // 羽被洗
    String VALUE_LAUNDRY_36 = "36"; // 保暖衣物
    String VALUE_LAUNDRY_37 = "37"; // 恒温羽绒
    String VALUE_LAUNDRY_38 = "38"; // 72小时深洗
    String VALUE_LAUNDRY_39 = "39"; // 波轮暖宝宝
    String VALUE_LAUNDRY_40 = "40"; // 波轮超动洗
    String VALUE_LAUNDRY_41 = "41"; // 波轮超动洗2次
    String VALUE_LAUNDRY_42 = "42"; // 冷柔洗
    String VALUE_LAUNDRY_43 = "43"; // 特柔轻漂
    String VALUE_LAUNDRY_44 = "44"; // BLDC长流程
    String VALUE_LAUNDRY_45 = "45"; // 特净洗
    String VALUE_LAUNDRY_46 = "46"; // 洗烘程序
    String VALUE_LAUNDRY_47 = "47"; // 烘干
    String VALUE_LAUNDRY_48 = "48"; // 保暖烘
    String VALUE_LAUNDRY_49 = "49"; // 蒸汽除菌
    String VALUE_LAUNDRY_50 = "50"; // 金属管方壶

    /**
     * Codes 0 to 12 repeat the cycle labels, while 13 to 18 are reasons a downloaded command was
     * refused. For example, 16 is a power-off command sent while the machine is already off.
     */
    String VALUE_MESSAGE_0 = "0"; // 无
    String VALUE_MESSAGE_1 = "1"; // 快速洗
    String VALUE_MESSAGE_2 = "2"; // 轻柔洗
    String VALUE_MESSAGE_3 = "3"; // 轻柔漂洗
    String VALUE_MESSAGE_4 = "4"; // 中速脱水
    String VALUE_MESSAGE_5 = "5"; // 高速脱水
    String VALUE_MESSAGE_6 = "6"; // 混合衣物
    String VALUE_MESSAGE_7 = "7"; // 强力洗
    String VALUE_MESSAGE_8 = "8"; // 大件洗
    String VALUE_MESSAGE_9 = "9"; // 大量漂洗+脱水
    String VALUE_MESSAGE_10 = "10"; // 上门服务模式
    String VALUE_MESSAGE_11 = "11"; // 保留
    String VALUE_MESSAGE_12 = "12"; // 保留
    String VALUE_MESSAGE_13 = "13"; // 输入参数非法
    String VALUE_MESSAGE_14 = "14"; // 报警状态禁止Download非报警项
    String VALUE_MESSAGE_15 = "15"; // 开机指令Download（开机状态忽略）
    String VALUE_MESSAGE_16 = "16"; // 关机指令Download（关机状态忽略）
    /**
     * Per the label, while the machine is running only cancel and alarm-clear commands are
     * accepted.
     */
    String VALUE_MESSAGE_17 = "17"; // 运行状态仅允许取消命令和报警清除操作
    String VALUE_MESSAGE_18 = "18"; // 命令被拒绝，原因未知
}
