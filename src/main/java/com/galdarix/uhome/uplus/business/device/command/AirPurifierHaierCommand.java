/*
 * String codes for an air purifier: the alarm values it reports with the 5210 prefix, reading keys
 * with 6210, command keys with 2210, and the 3210 value codes for modes, wind speed, timer, child
 * lock, health and air-quality grades. One value code means different things under different keys.
 * For example, 321000 is manual mode, high wind speed, timer on, child lock off and the perfect
 * air grade, so a value is read only together with its key.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface AirPurifierHaierCommand {
	public static final String ALARM_DISMISS = "2000ZX";//关闭报警
	/**
	 * ALARM_NO and KEY_STOP_ALALM share 521000; the alarm codes below run from 521001 to 52100e.
	 */
	public static final String ALARM_NO = "521000";//无报警
	
	public static final String QUERY_ALL_ATTRIBUTE = "2000ZZ";//查询所有属性

	public static final String VALUE_ALARM_IN = "521009";//室内异味报警
	public static final String VALUE_ALARM_AIR = "521001";//室内空气质量报警
	public static final String VALUE_ALARM_EE = "521005";//电子报警
	public static final String VALUE_ALARM_TEMP_MOI = "521002";//温湿度异常
	public static final String VALUE_ALARM_VOC = "521003";//VOC报警
	public static final String VALUE_ALARM_ANION = "52100d";//负离子浓度低
	public static final String VALUE_ALARM_UV = "52100c";//紫外线报警
	public static final String VALUE_ALARM_MOI = "521007";//湿度异常
	public static final String VALUE_ALARM_TEMP = "521008";//温度异常
	public static final String VALUE_ALARM_FORMALIN = "52100a";//甲醛报警
	public static final String VALUE_ALARM_FILTER = "52100e";//滤网更换提醒
	public static final String VALUE_ALARM_PM = "521004";//PM值报警
	public static final String VALUE_ALARM_WATER = "521006";//水位报警
	public static final String VALUE_ALARM_CO2 = "52100b";//二氧化碳报警
	
	public static final String KEY_STOP_ALALM = "521000";//停止当前报警
	/**
	 * Both the hour and the minute timer keys are in GROUP_CMD_LIST, along with the timer switch
	 * 22100e.
	 */
	public static final String KEY_TIMER_HOUR = "221007";//定时 小时
	public static final String KEY_TIMER_MIN = "221008";//定时 分钟
	
	/**
	 * Here on is the lower code, 321000. The child lock and health switches are the reverse, with
	 * on at 321001.
	 */
	public static final String VALUE_TIMER_ON = "321000";//定时开
	public static final String VALUE_TIMER_OFF = "321001";//定时关
	
	/**
	 * Six air-quality grades, 321000 to 321005, from best to worst, reported under KEY_AQL.
	 */
	public static final String VALUE_AQL_PERFECT = "321000";//空气质量完美
	public static final String VALUE_AQL_GOOD = "321001";//空气质量良好
	public static final String VALUE_AQL_MID = "321002";//空气质量中
	public static final String VALUE_AQL_BAD = "321003";//空气质量差
	public static final String VALUE_AQL_WORSE = "321004";//空气质量更差
	public static final String VALUE_AQL_SERIOUS = "321005";//空气质量非常差
	
	public static final String KEY_TEMPERATURE = "621008";//温度
	public static final String KEY_HUMIDITY = "621009";//湿度
	public static final String KEY_PM25 = "62100b";//pm2.5
	public static final String KEY_AQL = "62100a";//空气质量等级
	public static final String KEY_VOC = "62100d";//VOC
	public static final String KEY_FORMALDEHYDE = "62100c";//甲醛
	public static final String KEY_FILTER_1 = "62100f";//滤网1
	
	/**
	 * Mode codes run from 321000 to 321009 but not in the order listed: manual 0, auto 1, sleep 2,
	 * disinfect 3, then the auto-disinfect, sleep-disinfect, fresh, humidify, air-supply and
	 * quick-purify variants.
	 */
	public static final String VALUE_MODE_MANUAL = "321000";//手动模式
	public static final String VALUE_MODE_SLEEP = "321002";//睡眠模式
	public static final String VALUE_MODE_AUTO = "321001";//自动模式
	public static final String VALUE_MODE_AUTO_DISINFECT = "321004";//自动灭菌
	public static final String VALUE_MODE_SLEEP_DISINFECT = "321005";//睡眠灭菌
	public static final String VALUE_MODE_DISINFECT = "321003";//灭菌
	public static final String VALUE_MODE_HUMID_CLEAN = "321007";//加湿净化
	public static final String VALUE_MODE_AIR_CLEAN = "321008";//送风净化
	public static final String VALUE_MODE_FRESH = "321006";//活鲜
	public static final String VALUE_MODE_QUICKLY_PURIFY = "321009";//快速净化
	
	public static final String GROUP_CMD_NAME = "000001";//控制命令名称
	public static final String KEY_POWER_ON = "221001";//开
	public static final String KEY_POWER_OFF = "221002";//关
	public static final String VALUE_POWER_ON = "221001";//开
	public static final String VALUE_POWER_OFF = "221002";//关
	
	public static final String KEY_WIND_SPEED = "221004";//风速
	/**
	 * Wind speed counts down from high at 321000 to mute at 321003, with auto last at 321004.
	 */
	public static final String VALUE_WIND_SPEED_HIGH = "321000";//风速高速
	public static final String VALUE_WIND_SPEED_MID = "321001";//风速中速
	public static final String VALUE_WIND_SPEED_LOW = "321002";//风速低速
	public static final String VALUE_WIND_SPEED_MUTE = "321003";//风速静音
	public static final String VALUE_WIND_SPEED_AUTO = "321004";//风速自动
	
	public static final String KEY_CHILD_LOCK = "22100c";//童锁开关
	public static final String VALUE_CHILD_LOCK_ON = "321001";//锁开
	public static final String VALUE_CHILD_LOCK_OFF = "321000";//锁关
	
	public static final String KEY_TIMER = "22100e";//定时开关
	public static final String KEY_MODE = "221003";//模式设置
	public static final String KEY_HEALTH = "22100g";//健康
	
	public static final String VALUE_HEALTH_ON = "321001";//健康开
	public static final String VALUE_HEALTH_OFF = "321000";//健康关
	
	/**
	 * Fifteen command codes, not sorted: 221001 comes after 221008, so code that relies on
	 * positions must follow this order.
	 */
	public static final String[] GROUP_CMD_LIST = {
					"221003","221004","221005","221006","221007","221008",
					"221001","221009","22100a","22100b","22100c","22100d",
					"22100e","22100f","22100g"
	};//属性列表
}
