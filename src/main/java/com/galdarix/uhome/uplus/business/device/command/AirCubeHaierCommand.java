/*
 * String codes for a device whose modes combine purifying, humidifying and clothes drying. The
 * file holds alarm and query codes, reading keys with the 6210 prefix, command keys with the 2210
 * prefix, and the 3210 value codes sent with them. Every group reuses the same value codes. For
 * example, 321001 means on, a good PM2.5 grade, purify-only mode or strong speed, depending on the
 * key.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface AirCubeHaierCommand {
	public static final String ALARM_DISMISS = "2000ZX";//关闭报警
	public static final String ALARM_NO = "521000";//无报警
	
	public static final String QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询所有属性
	
	/**
	 * Three filter-time reading keys, 62107x to 62107z, outside the 62100x range of the other
	 * readings.
	 */
	public static final String KEY_FILTER_TIME1= "62107x";//滤网时间信息1
	public static final String KEY_FILTER_TIME2 = "62107y";//滤网时间信息2
	public static final String KEY_FILTER_TIME3 = "62107z";//滤网时间信息3

	public static final String VALUE_ON = "321001";//开
	public static final String VALUE_OFF = "321000";//关
	
	public static final String KEY_HUMIDITY = "621008";//湿度
	public static final String KEY_TEMPERATURE= "621007";//室内温度
	public static final String KEY_PM25 = "62100b";//pm2.5数值
	public static final String KEY_PM25_LEVEL = "621009";//pm2.5档位
	
	public static final String VALUE_KEY_PM25_EXCELENT = "321000";//pm2.5优秀
	public static final String VALUE_KEY_PM25_GOOD = "321001";//pm2.5良好
	public static final String VALUE_KEY_PM25_LOW_POLLUTE = "321002";//pm2.5轻度污染
	public static final String VALUE_KEY_PM25_MIDDLE_POLLUTE = "321003";//pm2.5中度污染
	public static final String VALUE_KEY_PM25_HIGH_POLLUTE = "321004";//pm2.5重度污染
	
	public static final String GRP_CMD_NAME = "000001";//控制命令名称
	/**
	 * Key and value constants hold the same strings here: KEY_POWER_ON and VALUE_POWER_ON are both
	 * 221001, so either name yields the same code.
	 */
	public static final String KEY_POWER_ON = "221001";//开
	public static final String KEY_POWER_OFF = "221002";//关
	/**
	 * KEY_SLEEP and KEY_CMD_SWITCH_SLEEP are the same code, 221008.
	 */
	public static final String KEY_SLEEP = "221008";//睡眠模式
	public static final String KEY_CMD_SWITCH_SLEEP = "221008";//睡眠模式
	public static final String KEY_CMD_SWITCH_FULIZI = "621002";//负离子
	public static final String KEY_CMD_SWITCH_CHILD = "221009";//童锁
	public static final String KEY_CMD_SWITCH_LIGHT = "22100a";//灯光
	
	public static final String VALUE_POWER_ON = "221001";//开
	public static final String VALUE_POWER_OFF = "221002";//关
	
	public static final String GROUP_CMD_MODE = "221003";//运行模式
	/**
	 * Mode values do not follow the order of the names: purify-humidify is 321003, while
	 * humidify-only is 321002.
	 */
	public static final String VALUE_MODE_SMART = "321000";//智能净化
	public static final String VALUE_MODE_CLEAN = "321001";//单独净化
	public static final String VALUE_MODE_CLEAN_WET = "321003";//净化加湿
	public static final String VALUE_MODE_WET = "321002";//单独加湿
	public static final String VALUE_MODE_CLEAN_DRY = "321005";//净化干衣
	public static final String VALUE_MODE_DRY = "321004";//单独干衣
	public static final String VALUE_MODE_WIND = "321006";//单独送风

	public static final String GROUP_CMD_SPEED = "221004";//风速
	public static final String VALUE_SPEED_AUTO = "321000";//风速自动
	public static final String VALUE_SPEED_STRONG = "321001";//强力
	public static final String VALUE_SPEED_HIGH = "321002";//高速
	public static final String VALUE_SPEED_MID = "321003";//中速
	public static final String VALUE_SPEED_SLOW = "321004";//低速
	public static final String VALUE_SPEED_SILENT = "321005";//静音
	
	/**
	 * The same six codes, 321000 to 321005, as the VALUE_SPEED_* set above, under a second set of
	 * names.
	 */
	public static final String VALUE_WIND_SPEED_AUTO = "321000";//风速自动
	public static final String VALUE_WIND_SPEED_STRONG = "321001";//风速强力
	public static final String VALUE_WIND_SPEED_WET = "321002";//风速加湿
	public static final String VALUE_WIND_SPEED_MID = "321003";//风速中档
	public static final String VALUE_WIND_SPEED_LOW = "321004";//风速低档
	public static final String VALUE_WIND_SPEED_QUTE = "321005";//风速静音
	
	/**
	 * Eleven consecutive command codes: 221001 to 221009, then 22100a and 22100b. They cover the
	 * power, mode, speed, sleep, child-lock and light keys declared above.
	 */
	public static final String[] GROUP_CMD_LIST = {
					"221001","221002","221003","221004","221005","221006",
					"221007","221008","221009","22100a","22100b"
	};//属性列表

}
