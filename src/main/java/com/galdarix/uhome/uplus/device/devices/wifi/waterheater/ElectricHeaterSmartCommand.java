/*
 * Holds property names for a heater model that adds booking, follow and power-saving status keys
 * to the ST5 set. Its heating-state values and no-alarm name match ElectricHeaterST5Command.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

/**
 * 德国智能UK电热水器命令下发
 *
 */
public interface ElectricHeaterSmartCommand {

	String KEY_ON_OFF = "onOffStatus";	//开关电源
	String KEY_DISINFECT_TEMP = "sterilizationStatus";	//杀菌消毒
	String KEY_HEAT_KEEP = "heatingStatus";	//保温/加热状态
	String KEY_CURRENT_TEMP = "currentTemperature";	//当前水温
	String KEY_TARGET_TEMP = "targetTemperature";	//设定水温
	String KEY_HEAT_KEEP_STATUS = "heatKeepingStatus"; //智能加热状态
	String KEY_RESN1_RUNNING_STATUS = "resn1RunningStatus"; //预约模式
	String KEY_RESN2_RUNNING_STATUS = "resn2RunningStatus"; //跟随模式
	String KEY_DYNAMIC_STATUS = "dynamicStatus"; //节电模式
	/**
	 * Unlike the word keys around it, this is a coded string, equal to KEY_LEFT_HOTWATER in
	 * ElectricHeaterWithIDCodeCommand.
	 */
	String KEY_REMAIN_WATER = "60600C";	//剩余热水
	String VALUE_HEATING = "2";	//加热
	String VALUE_KEEPING = "1";	//保温

	String ALARM_NONE = "alarmCancel";	//无报警
}
