package com.galdarix.uhome.uplus.business.device.command;

/**
 * 全自动洗衣机指令
 */

public interface WashMachineSingleWaveCommand {
    String GROUP_KEY = "000001"; // 命令的组合键

    /**
     * Per the label this key carries true/false, not VALUE_MODE_ON/OFF.
     */
    String KEY_POWER_STATUS = "onOffStatus"; // 洗衣机开关 (true:开   false:关)
    String KEY_RUNNING_MODE = "runningMode"; // 运行模式(默认洗涤漂洗脱水)
    String KEY_LAUNDRY_CYCLE = "laundryCycle"; // 洗衣循环
    String KEY_CYCLE_PHASE = "cyclePhase"; // 周期阶段 (显示当前所处阶段)
    String KEY_REMAINING_TIME = "remainingTotalTime"; // 剩余总时间
    String KEY_CHILD_LOCK = "childLockStatus"; // 童锁 (true:开   false:关)
    String KEY_ALARM = "alarmCancel"; // 报警取消
    String KEY_RETURN_STANDBY = "returnStandby";

    /**
     * Mode on is "1" and off is "2"; no "0" is defined here.
     */
    String VALUE_MODE_ON = "1"; // 模式开
    String VALUE_MODE_OFF = "2"; // 模式关
    /**
     * The codes run from 0 to 12, and 11 and 12 are reserved.
     */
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
     * The codes run from 0 to 21, and 19 has no label. Numbers 13, 14, 18 and 21 carry different
     * labels in the 14756 set, so the two tables are not interchangeable.
     */
    String VALUE_LAUNDRY_0 = "0"; // 静音
    String VALUE_LAUNDRY_1 = "1"; // 空衣
    String VALUE_LAUNDRY_2 = "2"; // 普通
    String VALUE_LAUNDRY_3 = "3"; // 长流程
    String VALUE_LAUNDRY_4 = "4"; // 快速洗涤
    String VALUE_LAUNDRY_5 = "5"; // AI智能洗
    String VALUE_LAUNDRY_6 = "6"; // 轻柔护理
    String VALUE_LAUNDRY_7 = "7"; // 羽绒服
    String VALUE_LAUNDRY_8 = "8"; // 高频浸洗
    String VALUE_LAUNDRY_9 = "9"; // 冷清新
    String VALUE_LAUNDRY_10 = "10"; // 超薄羽绒服
    String VALUE_LAUNDRY_11 = "11"; // 超迅洗
    String VALUE_LAUNDRY_12 = "12"; // 圣诞家居洗
    String VALUE_LAUNDRY_13 = "13"; // 乐享轻柔
    String VALUE_LAUNDRY_14 = "14"; // 动态清新
    String VALUE_LAUNDRY_15 = "15"; // 运动服洗
    String VALUE_LAUNDRY_16 = "16"; // 单漂洗
    String VALUE_LAUNDRY_17 = "17"; // 单脱水
    String VALUE_LAUNDRY_18 = "18"; // 单排空
    String VALUE_LAUNDRY_19 = "19";
    String VALUE_LAUNDRY_20 = "20"; // 单洗涤
    String VALUE_LAUNDRY_21 = "21"; // 干纤塑型
}
