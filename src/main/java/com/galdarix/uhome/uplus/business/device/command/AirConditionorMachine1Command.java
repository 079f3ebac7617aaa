/*
 * String codes for an air conditioner: alarm and query codes, reading keys with the 6020 prefix,
 * command keys with the 2020 prefix, and the values sent with the mode, speed, wind-direction and
 * body-sensing commands. Value codes repeat across commands; 302001 is both cooling mode and high
 * wind speed, so a value has meaning only together with its key.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface AirConditionorMachine1Command {
	public static final String ALARM_DISMISS = "2000ZX";//关闭报警
	public static final String ALARM_NO = "502000";//无报警
	
	public static final String QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询所有属性
	
	public static final String KEY_INDOOR_TEMP= "602001";//室内温度
	public static final String KEY_PM25_VALUE = "602008";//pm2.5值
	public static final String KEY_TEMPERATURE_SETTING = "20200E";//温度设置
	
	public static final String VALUE_MODE_COMFORT = "302000";//舒适模式
	public static final String VALUE_MODE_REFRIGERATION = "302001";//制冷模式
	public static final String VALUE_MODE_DEHUMI = "302002";//除湿模式
	public static final String VALUE_MODE_HEAT = "302004";//加热模式
	public static final String VALUE_MODE_WIND = "302006";//送风模式
	
	public static final String GROUP_CMD_NAME = "19807";//组命令名称
	public static final String GROUP_CMD_MODE = "20200D";//模式设置
	public static final String GROUP_CMD_SPEED = "20200F";//风速设置
	public static final String GROUP_CMD_WIND_SWIPE_VERTICLE = "20200I";//风向上下扫风
	public static final String GROUP_CMD_WIND_SWIPE_HORIZONTAL = "20200J";//风向左右扫风
	public static final String HUMAN_SCAN_SWITCH = "20200H";//人体感应开关
	
	public static final String VALUE_SPEED_HIGH = "302001";//高风速
	public static final String VALUE_SPEED_MIDDLE = "302002";//中风速
	public static final String VALUE_SPEED_SLOW = "302003";//低风速
	public static final String VALUE_SPEED_AUTO = "302005";//自动风速
	
	/**
	 * Vertical and horizontal locking share the code 302000; only the command key, 20200I or
	 * 20200J, tells them apart.
	 */
	public static final String VALUE_WIND_HORIZONTAL_SWIPE_NAILED = "302000";//左右锁定风向
	public static final String VALUE_WIND_VERTICAL_SWIPE_NAILED = "302000";//上下锁定风向
	
	public static final String VALUE_WIND_HORIZONTAL_SWIPE_AUTO = "302007";//左右自动摆风
	public static final String VALUE_WIND_VERTICAL_SWIPE_AUTO = "302008";//上下自动摆风
	
	public static final String VALUE_HUMAN_SCAN_ON = "302003";//人体感应开启
	public static final String VALUE_HUMAN_SCAN_OFF = "302003";//人体感应关闭
	
	/**
	 * Twenty-three command codes. The list holds every 2020-prefixed key declared here, plus codes
	 * that have no named constant. It contains both "20200j" and "20200J", which differ only in
	 * case, so lookups in it must compare case-sensitively.
	 */
	public static final String[] GROUP_CMD_LIST = {
					"202001","202002","202003","202004","202005","202006",
					"202007","202008","202009","20200a","20200j","20200k",
					"20200l","20200m","20200n","20200o","20200D","20200E",
					"20200F","20200G","20200H","20200I","20200J"
	};//属性列表
	
	/**
	 * Same codes as KEY_CMD_ELECTRIC_HEAT_OFF and ON below, so either pair of names gives the same
	 * strings.
	 */
	public static final String KEY_ELECTRIC_HEAT_OFF = "202007";//电辅热
	public static final String KEY_ELECTRIC_HEAT_ON = "202008";//电辅热
	
	/**
	 * In each on/off pair the on code is the higher one: 202002 over 202001, and the same holds
	 * for the health lock, electric heat and electric lock.
	 */
	public static final String KEY_CMD_POWER_ON = "202002";//开机
	public static final String KEY_CMD_POWER_OFF = "202001";//关机
	
	public static final String KEY_CMD_HEALTH_LOCK_ON = "202006";//健康锁
	public static final String KEY_CMD_HEALTH_LOCK_OFF = "202005";//健康锁
	
	public static final String KEY_CMD_ELECTRIC_HEAT_ON = "202008";//电辅热
	public static final String KEY_CMD_ELECTRIC_HEAT_OFF = "202007";//电辅热
	
	public static final String KEY_CMD_ELECTRIC_LOCK_ON = "20200k";//电子锁
	public static final String KEY_CMD_ELECTRIC_LOCK_OFF = "20200j";//电子锁
	
}
