/*
 * Holds the air box's shared string codes: the commands for querying all attributes and dismissing
 * an alarm, the attribute keys, the four PM2.5 level values and the no-alarm name. AirBoxMachine1
 * implements this interface, so it uses these codes unqualified.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.airbox;

public interface AirBoxMachine1Command {
	
	/** 查询属性 */
	public static final String QUERY_ALL_ATTRIBUTE = "60w0ZZ";
	/** PM2.5等级key */
	public static final String KEY_PM25_LEVEL = "60w007";
	/** PM2.5等级:优秀 */
	public static final String VALUE_PM25_LEVEL_PERFECT = "30w001";
	/** PM2.5等级:良好 */
	public static final String VALUE_PM25_LEVEL_GOOD = "30w002";
	/** PM2.5等级:中等 */
	public static final String VALUE_PM25_LEVEL_MID = "30w003";
	/** PM2.5等级:差 */
	public static final String VALUE_PM25_LEVEL_BAD = "30w004";
	/** PM2.5值key */
	public static final String KEY_PM25_VALUE = "60w00k";
	/** VOC值key */
	public static final String KEY_VOC_VALUE = "60w00j";
	/** 温度key */
	public static final String KEY_TEMPERATRUE = "60w001";
	/** 湿度key */
	public static final String KEY_HUMIDITY = "60w002";
	/** 解除报警 */
	public static final String ALARM_DISMISS = "20w0ZX";
	/** 无警情 */
	public static final String ALARM_NO = "50w000";
}
