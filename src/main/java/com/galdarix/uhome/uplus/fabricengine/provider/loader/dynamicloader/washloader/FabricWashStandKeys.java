/*
 * Package-private catalog of washing-machine string constants: type tags, true/false values,
 * standard keys, condition names and value ranges, with many keys paired with a Desc field holding
 * a Chinese display label. Every field is public static but not final, so any class in the package
 * can reassign one and every later reader sees the change. standardOnOffValueRange is built once
 * at class initialisation from the true and false values current at that moment, so reassigning
 * them later leaves the list unchanged.
 */
package com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.washloader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 洗衣机 标准属性管理类
 */

@SuppressWarnings({"visibilitymodifier", "disallowInlines"})
class FabricWashStandKeys {

    /**
     * 标准key 开关机状态类型
     */
    public static String standardBoolType = "BOOL";

    /**
     * 标准key 数值类型
     */
    public static String standardIntType = "INT";

    /**
     * 标准值 开机
     */
    public static String standardTrueValue = "true";

    /**
     * 标准值  关机
     */
    public static String standardFalseValue = "false";

    /**
     * 标准开关机状态key
     */
    public static String standardOnOffStatusKey = "onOffStatus";

    /**
     * 标准开关机状态描述
     */
    public static String standardOnOffDesc = "开关机状态";

    /**
     * 标准开关机状态值域范围
     */
    public static List<String> standardOnOffValueRange = Arrays.asList(standardTrueValue, standardFalseValue);

    ///<-----------------------------------是否双筒---------------------------

    /**
     * 标准是否双筒key
     */
    public static String standardIsDoubleKey = "fabric_isDoubleKey";

    /**
     * 条件 是否双筒洗衣机
     */
    public static String conditionIsDouble = "fabric_isDouble";
    // The condition name differs from standardIsDoubleKey only by the missing Key suffix, so the
    // two strings are easy to swap by mistake.
    public static String conditionIsDoubleDesc = "是否双筒洗衣机";

    ///<-----------------------------------是否滚筒--------------------------
    /**
     * 标准是否滚筒key
     */
    public static String standardIsRollerKey = "fabric_isRollerKey";

    // As with the double-drum pair, this is standardIsRollerKey's value without the Key suffix.
    public static String conditionIsRoller = "fabric_isRoller";
    public static String conditionIsRollerDesc = "是否滚筒洗衣机";

    ///<-----------------------------------是否是待机模式--------------------------

    /**
     * 条件是否待机模式
     */
    public static String conditionIsStandby = "fabric_isStandby";
    public static String conditionIsStandbyDesc = "设备是否是待机状态";
    // Backed by Collections.emptyList, so the list is immutable and any add or remove on it throws
    // UnsupportedOperationException.
    public static List<String> standardEmptyValueRange = Collections.emptyList();

    ///<-----------------------------------是否是运动模式--------------------------
    public static String conditionHasOperating = "temp_hasOperating";
    ///<-----------------------------------是否是运行模式--------------------------
    public static String conditionIsRunning = "fabric_isRunning";
    // This condition uses the fabric_ prefix while the neighbouring conditionHasOperating and
    // conditionHasRemaining use temp_, so the three strings follow different naming.
    public static String conditionIsRunningDesc = "设备是否是运行状态";
    ///<-----------------------------------是否有剩余时间--------------------------
    public static String conditionHasRemaining = "temp_hasRemaining";
    ///<-----------------------------------是否是动画模式--------------------------
    public static String conditionIsOperating = "fabric_isOperating";
    public static String conditionIsOperatingDesc = "设备是否是动画状态";
    public static String conditionIsWorking = "fabric_isWorking";
    // The two labels differ only by the banner note, so conditionIsOperating and
    // conditionIsWorking can be told apart reliably by key rather than by label.
    public static String conditionIsWorkingDesc = "设备是否是动画状态(横幅)";

    // This value is a different string from conditionOffline, which holds plain offline without
    // the fabric_ prefix.
    public static String conditionIsOnlineStatus = "fabric_onlineState";
    // Upper-drum values end in UP or Up and lower-drum ones in DN, e.g. fabric_isEndedUP versus
    // fabric_isEndedDN, so comparisons with String.equals must use this exact casing.
    public static String conditionIsEndedUp = "fabric_isEndedUP";
    public static String conditionIsEndedUpDesc = "上桶是否是程序结束";

    public static String conditionIsEndedDN = "fabric_isEndedDN";
    public static String conditionIsEndedDNDesc = "下桶是否是程序结束";

    ///<---------------------标准key----------------
    /**
     * 标准结束码key
     */
    public static String standardEndedKey = "fabric_endStatesUp";
    // Label for standardEndedKey, whose value ends in Up even though the field name carries no
    // drum suffix.
    public static String standardEndedDesc = "洗衣机结束程序标识";

    /**
     * 标准上筒剩余时间(小时)
     */
    public static String standardRemainingTimeHHUPKey = "fabric_remainingTimeHHUP";
    // The four remaining-time keys split hours and minutes per drum, HH and MM for each of UP and
    // DN, in step with the separate hour and minute getters of FabricDynamicRuleWashBean.
    public static String standardRemainingTimeHHUPDesc = "上筒剩余时间（小时）";

    /**
     * 标准上筒剩余时间(分钟)
     */
    public static String standardRemainingTimeMMUPKey = "fabric_remainingTimeMMUP";
    public static String standardRemainingTimeMMUPDesc = "上筒剩余时间（分钟）";

    /**
     * 标准下筒剩余时间(小时)
     */
    public static String standardRemainingTimeHHDNKey = "fabric_remainingTimeHHDN";
    public static String standardRemainingTimeHHDNDesc = "下筒剩余时间（小时）";

    /**
     * 标准下筒剩余时间(分钟)
     */
    public static String standardRemainingTimeMMDNKey = "fabric_remainingTimeMMDN";
    public static String standardRemainingTimeMMDNDesc = "下筒剩余时间（分钟）";


    /**
     * 标准 上筒 运行阶段
     */
    public static String standardOperationUPKey = "fabric_operationUP";
    // One operation-phase key per drum, following the same UP and DN suffix scheme as the
    // remaining-time keys.
    public static String standardOperationUPDesc = "上筒运行模式";


    /**
     * 标准 下筒 运行阶段
     */
    public static String standardOperationDNKey = "fabric_operationDN";
    public static String standardOperationDNDesc = "下筒运行模式";

    /**
     * 标准 离线状态
     */
    public static String conditionOffline = "offline";

    // The standard alarm-cancel key carries the fabric_ prefix like the other standard keys.
    public static String standardAlarmCancelKey = "fabric_alarmCancel";
    public static String standardAlarmCancelDesc = "取消当前报警";
}
