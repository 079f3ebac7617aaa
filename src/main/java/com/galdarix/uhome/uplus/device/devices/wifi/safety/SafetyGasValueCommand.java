/*
 * Holds the attribute keys and the "1"/"0" on/off values that SafetyGasValue uses to read valve
 * reports and build commands. KEY_ON_OFF_STATUS maps to the valveStatus attribute.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

public interface SafetyGasValueCommand {
    /**
     * Compared with reported valveStatus text using equals, so the match must be exact.
     */
    String VALUE_ON_STATUS = "1";
    String VALUE_OFF_STATUS = "0";
	/**
	 * 获取所有报警信息
	 */
	String KEY_GET_ALL_ALARM = "getAllAlarm";
	/**
     * 探测到所有数据
     */
    String KEY_GET_ALL_PROPERTY = "getAllProperty";
    /**
     * 手动报警；0取消；1是开；
     */
    String KEY_MANUAL_ALARM_STATUS = "manualAlarmStatus";
    /**
     * 开关机状态；0是关；1是开；
     */
    String KEY_ON_OFF_STATUS = "valveStatus";
    /**
     * 报警状态
     */
    String KEY_ALARM_STATUS = "alarmStatus";
    /**
     * 燃气泄露报警提醒；0停用；1是启用；
     */
    String KEY_GAS_LEAK_ALARM = "gasLeakageAlarm";
    /**
     * 取消当前报警信息
     */
    String KEY_STOP_CURR_ALARM = "stopCurrentAlarm";
    /**
     * 设备自动上报报警信息时的alarmCancel
     */
    String KEY_ALARM_CANCEL = "alarmCancel";
}
