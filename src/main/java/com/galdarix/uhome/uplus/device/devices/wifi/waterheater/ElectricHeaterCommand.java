/*
 * Names a water heater's queries, properties, alarms and states with readable strings.
 * ElectricHeaterWithIDCodeCommand covers the same concepts with six-character codes under mostly
 * the same constant names. The interface only holds constants: query and alarm-control names,
 * property keys, booking status keys and the values a state can take.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

/**
 * 宁屹UK和宁笛UK电热水器命令下发
 *
 */
public interface ElectricHeaterCommand {

	String KEY_QUERY_ALL_ATTRIBUTE = "getAllProperty";	//查询所有属性

	/**
	 * These property strings are also used in ElectricHeaterST5Command and
	 * ElectricHeaterSmartCommand under other constant names; for example, "heatKeepingStatus" is
	 * KEY_SMART_HOT in the former.
	 */
	String KEY_POWER = "onOffStatus";
	String KEY_TEMP_SET = "targetTemperature";
	String KEY_DISINFECT_STATUS = "sterilizationStatus";
	String KEY_HEAT_KEEP_STATUS = "heatKeepingStatus";
	String KEY_KEEPHOT_STATUS = "heatingStatus";
	String KEY_CUR_TEMP = "currentTemperature";
	String KEY_DYNAMIC_ELCTRIC_SET = "nightMode";	//节电模式
	String KEY_CLOUD_SMART = "cloudSmartStatus";	//云智联

	//报警代码
    String KEY_ALARM_QUERY = "getAllAlarm";
    String KEY_ALARM_STOP = "stopCurrentAlarm";
	String KEY_ALARM_NONE = "alarmCancel";	//无报警
	String KEY_ALARM_FIREWALLTEMPSENSORERR = "fireWallTempSensorErr";	//超温,防火墙温度传感器错误
	String KEY_ALARM_MIDDLETEMPSENSORERR = "middleTempSensorErr";	//T5温度传感器异常
	String KEY_ALARM_DRYHEATINGALARM = "dryHeatingAlarm";	//干烧

	
	String KEY_REMAINING_WASHTIME = "remainingWashTime";	//剩余洗浴时间
	String KEY_MANUAL_3D_SET = "manual3dStatus";	//3D_Control
	String KEY_HEAT_MODE = "heatingMode";	//2D/3D模式
	String KEY_SCENE_MODE = "scene";	//温泰控制smart联动模式

	//预约模式
	String KEY_HOTWATER_BOOK1_STATUS = "resn1RunningStatus";
	String KEY_HOTWATER_BOOK2_STATUS = "resn2RunningStatus";
	String KEY_HOTWATER_BOOK3_STATUS = "resn3RunningStatus";
	String KEY_HOTWATER_BOOK4_STATUS = "resn4RunningStatus";

	/**
	 * The states are bare digit strings here, while the coded interface uses 306000 to 306008 for
	 * the same states in the same order.
	 */
	String KEY_STATUS_0 = "0";//待机
	String KEY_STATUS_1 = "1";//启动
	String KEY_STATUS_2 = "2";//烧水
	String KEY_STATUS_3 = "3";//加热
	String KEY_STATUS_4 = "4";//保温
	String KEY_STATUS_5 = "5";//干烧温度过高
	String KEY_STATUS_6 = "6";//干烧
	String KEY_STATUS_7 = "7";//API等待命令
	String KEY_STATUS_8 = "8";//防止停电的紧急等待状态
	String KEY_STATUS_TRUE = "true";
	String KEY_STATUS_FALSE = "false";
}
