/*
 * String constants for a gas water heater: flame and power states carried as the text "true" and
 * "false", a "send" value, and the device attribute names, most of them annotated with their
 * meaning.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface GasWaterHeaterKV {

    /**
     * Compared as text, so these must match the attribute's string exactly.
     */
    String FLAME_STATUS_BRIGHT = "true";
    String FLAME_STATUS_DARK = "false";

    /**
     * POWER_ON, POWER_OFF and KEY_POWER_STATUS repeat names from GasBoilerAllDevKV with the same
     * values. A class implementing both interfaces must qualify them, because an unqualified use
     * is an ambiguous reference.
     */
    String POWER_ON = "true";
    String POWER_OFF = "false";

    String SEND_SECURITY_CHECK = "send";

    String KEY_POWER_STATUS = "onOffStatus";           // 电源
    String KEY_FORCE_DELETE = "forceDelete";           // 强制删除
    String KEY_OUTPUT_TEMPERATURE = "outWaterTemp";   // 出水温度
    String KEY_TIMING_STATUS = "timingStatus";           // 定时
    String KEY_FLOW_STATUS = "flowStatus";               // 运行流速
    String KEY_SHOWER_CODE = "showerCode";
    String KEY_TANK_CODE = "tankCode";
    String KEY_FLAME_STATUS = "flameStatus";               // 熄火状态
    String KEY_ENERGY_SAVING_STATUS = "energySavingStatus";               // 节能
    String KEY_FAN_STATUS = "fanStatus";               // 风机
    String KEY_VALVE_STATUS = "valveStatus";               // 阀门
    String KEY_RATED_POWER = "ratedPower";           // 额定功率
    String KEY_BACK_WATER_TEMP = "backWaterTemp";           // 回水温度
    String KEY_IN_WATER_TEMP = "inWaterTemp";           // 进水温度
    String KEY_TARGET_TEMPERATURE = "targetTemp";           // 目标温度
    String KEY_DATA_BACKUP_1 = "dataBackup1";  // 数据备份1
    String KEY_GET_ALL_PROPERTY = "getAllProperty";  // 取得所有属性
    String KEY_GET_ALL_ALARM = "getAllAlarm";  // 取得所有告警
    String KEY_SUM_WATER_FLUX = "sumWaterFlux";  // 总水流量
    String KEY_SMART_TEMP_SENSING_STATUS = "smartTempSensingStatus";  // 智能测温
    String KEY_SECURITY_CHECK = "sendGSTestStatus";  // 安全测试
    String KEY_STOP_CURRENT_ALARM = "stopCurrentAlarm";  // 停止警报

}
