/*
 * Holds the property names one heater model reads and writes, along with two heating-state values
 * and the no-alarm name. The strings are the same as in ElectricHeaterCommand, though some keep
 * different constant names.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

/**
 * 宁聚UK电热水器命令下发
 *
 */
public interface ElectricHeaterST5Command {

	String KEY_ON_OFF = "onOffStatus";	//开关电源
	String KEY_DISINFECT_TEMP = "sterilizationStatus";	//杀菌消毒
	String KEY_SMART_HOT = "heatKeepingStatus";	//智能加热状态
	String KEY_HEAT_KEEP = "heatingStatus";	//保温/加热状态
	String KEY_CURRENT_TEMP = "currentTemperature";	//当前水温
	String KEY_TARGET_TEMP = "targetTemperature";	//设定水温

	String VALUE_HEATING = "2";	//加热
	String VALUE_KEEPING = "1";	//保温

	String ALARM_NONE = "alarmCancel";	//无报警
}
