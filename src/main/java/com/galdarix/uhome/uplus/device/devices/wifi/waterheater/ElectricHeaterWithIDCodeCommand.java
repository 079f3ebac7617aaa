/*
 * Gives the heater concepts named in ElectricHeaterCommand six-character codes instead of words.
 * Query and alarm-control codes start with 2000, as in the water clarifier commands. Property keys
 * fall in the 2060 and 6060 ranges. Judging by the inline comments, codes starting with 5060 are
 * alarms and codes starting with 3060 are running states. The three string arrays group keys for
 * the booking and DIGU settings.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

/**
 * 宁清、艾贝卡电热水器命令下发
 *
 */
public interface ElectricHeaterWithIDCodeCommand {

	String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";	//查询所有属性

	String KEY_POWER = "206001";
	String KEY_TEMP_SET = "206002";
	String KEY_CLOCK_SET = "206003";
	String KEY_HEAT_MODE = "206004";
	String KEY_BOOK_MODE = "206005";
	String KEY_RUNNING_MODE = "206006";
	String KEY_SCENE_MODE = "20600i";
	String KEY_ENERGY_CONSERVATION_SET = "206009";
	String KEY_DIGU_TIME_START = "20600E";
	String KEY_DIGU_TIME_END = "20600F";
	String KEY_CUR_TEMP = "606001";
	String KEY_HEAT_LEFT_TIME = "606002";
	String KEY_SYS_RUN_TIME = "606003";
	String KEY_RUN_POWER = "606005";
	String KEY_WATER_FLOW = "60600B";
	String KEY_WATER_IN_TEMP = "606006";
	String KEY_WATER_OUT_TEMP = "606007";
	/**
	 * Codes are case-sensitive, so 60600A and 60600a are separate keys. So are 60600E and 60600e,
	 * 60600F and 60600f, and 20600G and 20600g.
	 */
	String KEY_WATER_OUT_CONSTANT_TEMP = "60600A";
	String KEY_WATER_OUT_TOTAL_FLOW = "60600a";
	String KEY_DAN_TOP_TEMP = "606008";
	String KEY_DAN_BOTTOM_TEMP = "606009";
	String KEY_ELECTRIC_LEAKAGE_DETECT = "60600D";
	String KEY_MG_DETECT = "60600v";
	String KEY_SMART_DETECT = "60600G";
	String KEY_KEEPHOT_STATUS = "60600t";
	String KEY_ANODE_MAINTANCE = "60600E";
	String KEY_DAN_MAINTANCE = "60600F";
	String KEY_LEFT_HOTWATER = "60600C";

	String KEY_BOOK_SWITCH = "20600b";
	String KEY_HOTWATER_CIRCLE_SET = "20600D";
	String KEY_HOTWATER_BOOK1_TIME_SET = "20600r";
	String KEY_HOTWATER_BOOK1_TEMP_SET = "20600s";
	String KEY_HOTWATER_BOOK2_TIME_SET = "20600t";
	String KEY_HOTWATER_BOOK2_TEMP_SET = "20600u";
	String KEY_HOTWATER_BOOK1_RES = "60600b";
	String KEY_HOTWATER_BOOK1_STATUS = "60600c";
	String KEY_HOTWATER_BOOK2_RES = "60600e";
	String KEY_HOTWATER_BOOK2_STATUS = "60600f";
	String KEY_HOTWATER_BOOK1_CIRCLE_STATUS = "60600d";
	String KEY_HOTWATER_BOOK2_CIRCLE_STATUS = "60600g";
	String KEY_APP_ACT = "60600w";
	/**
	 * Lists 1 and 2 hold the time, temperature, status and cycle keys of booking slots 1 and 2.
	 * List 3 holds the start and end keys of the DIGU time window.
	 */
	String[] KEY_GROUP_CMD_LIST1 = {KEY_HOTWATER_BOOK1_TIME_SET, KEY_HOTWATER_BOOK1_TIME_SET,
			KEY_HOTWATER_BOOK1_TEMP_SET, KEY_HOTWATER_BOOK1_STATUS, KEY_HOTWATER_BOOK1_CIRCLE_STATUS};
	String[] KEY_GROUP_CMD_LIST2 = {KEY_HOTWATER_BOOK2_TIME_SET, KEY_HOTWATER_BOOK2_TIME_SET,
			KEY_HOTWATER_BOOK2_TEMP_SET, KEY_HOTWATER_BOOK2_STATUS, KEY_HOTWATER_BOOK2_CIRCLE_STATUS};
	String[] KEY_GROUP_CMD_LIST3 = {KEY_DIGU_TIME_START, KEY_DIGU_TIME_START,
			KEY_DIGU_TIME_END, KEY_DIGU_TIME_END};
	String GROUP_CMD_NAME1 = "000001";
	String GROUP_CMD_NAME2 = "000002";
	String GROUP_CMD_NAME3 = "000003";

	String ENV_ATTR_VOLUME = "606004";

	String KEY_DYNAMIC_ELCTRIC_SET = "20600h";
	String KEY_DISINFECT_STATUS = "20600j";
	String KEY_HEAT_KEEP_STATUS = "20600k";
	
	String KEY_3D_STATUS = "60600u";
	String KEY_MAINTENANCE = "20600G";
	String KEY_MANUAL_3D_SET = "20600g";
    String KEY_ALARM_QUERY = "2000ZY";
    String KEY_ALARM_STOP = "2000ZX";
	/**
	 * These alarms also appear by word names in ElectricHeaterCommand; for example, dry heating is
	 * 506002 here and "dryHeatingAlarm" there.
	 */
	String KEY_ALARM_NONE = "506000";	//无报警
	String KEY_ALARM_MIDDLETEMPSENSORERR = "506001";	//T5温度传感器异常
	String KEY_ALARM_DRYHEATINGALARM = "506002";	//干烧
	String KEY_ALARM_FIREWALLTEMPSENSORERR = "506010";	//超温,防火墙温度传感器错误

	/**
	 * The running states 0 to 8 of ElectricHeaterCommand map to 306000 to 306008, in the same
	 * order.
	 */
	String KEY_STATUS_0 = "306000";//待机
	String KEY_STATUS_1 = "306001";//启动
	String KEY_STATUS_2 = "306002";//烧水
	String KEY_STATUS_3 = "306003";//加热
	String KEY_STATUS_4 = "306004";//保温
	String KEY_STATUS_5 = "306005";//干烧温度过高
	String KEY_STATUS_6 = "306006";//干烧
	String KEY_STATUS_7 = "306007";//API等待命令
	String KEY_STATUS_8 = "306008";//防止停电的紧急等待状态
}
