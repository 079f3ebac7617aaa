/*
 * String codes an air-quality box exchanges: an alarm-dismiss value and a no-alarm value, a
 * query-all command, the attribute keys of its readings, and four PM2.5 level values. Callers
 * compare names and values against these constants instead of repeating the literals.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface AirBoxMachine1Command {
	public static final String ALARM_DISMISS = "20w0ZX";//关闭报警
	public static final String ALARM_NO = "50w000";//无报警
	
	public static final String QUERY_ALL_ATTRIBUTE = "60w0ZZ";//查询所有属性
	
	public static final String KEY_TEMPERATRUE= "60w001";//设备温度
	public static final String KEY_HUMIDITY = "60w002";//湿度
	public static final String KEY_PM25_LEVEL = "60w007";//pm2.5分级
	public static final String KEY_PM25_VALUE = "60w00k";//pm值
	public static final String KEY_VOC_VALUE = "60w00j";//voc值
	
	public static final String VALUE_PM25_LEVEL_PERFECT = "30w001";//空气质量完美
	public static final String VALUE_PM25_LEVEL_GOOD = "30w002";//空气质量优
	public static final String VALUE_PM25_LEVEL_MID = "30w003";//空气质量中
	public static final String VALUE_PM25_LEVEL_BAD = "30w004";//空气质量差
}
