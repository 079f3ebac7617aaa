/*
 * Defines the string codes that FridgeBCD251Wdcpu1 exchanges with its device: setpoint codes, the
 * keys of the attributes the device reports and accepts, on/off flag codes, and alarm and query
 * codes. The fridge class implements this interface, so it uses these constants unqualified. It
 * maps integer degrees to codes when sending and maps codes back to degrees when parsing. Several
 * constants hold the same string, which matters wherever they are used as string-switch cases or
 * map keys.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

public interface FridgeBCD251WDCPU1Command {
    /**
     * Off code for the refrigerator setpoint. getRefrigerationTemperature returns it for -999, and
     * getIntTemperature decodes it to -99 because no case lists it.
     */
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_OFF = "301000";
    /**
     * VALUE_REFRIGERATOR_TEMPERATURE_2 to _5 hold the same strings as
     * VALUE_FROSTFREE_TEMPERATURE_2 to _5, so either name matches the same attribute value.
     */
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_2 = "3010U2";
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_3 = "3010U3";
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_4 = "3010U4";
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_5 = "3010U5";
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_6 = "3010U6";
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_7 = "3010U7";
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_8 = "3010U8";
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_9 = "3010U9";
    public static final String VALUE_REFRIGERATOR_TEMPERATURE_10 = "3010Ua";

    public static final String VALUE_FROSTFREE_TEMPERATURE_0 = "3010U0";  //10进制字符串0度
    public static final String VALUE_FROSTFREE_TEMPERATURE_1 = "3010U1";
    public static final String VALUE_FROSTFREE_TEMPERATURE_2 = "3010U2";
    public static final String VALUE_FROSTFREE_TEMPERATURE_3 = "3010U3";
    public static final String VALUE_FROSTFREE_TEMPERATURE_4 = "3010U4";
    public static final String VALUE_FROSTFREE_TEMPERATURE_5 = "3010U5";

    public static final String VALUE_FROSTFREE_TEMPERATURE_M1 = "3010D1";  //10进制字符串-1度
    public static final String VALUE_FROSTFREE_TEMPERATURE_M2 = "3010D2";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M3 = "3010D3";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M4 = "3010D4";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M5 = "3010D5";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M6 = "3010D6";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M7 = "3010D7";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M8 = "3010D8";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M9 = "3010D9";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M10 = "3010Da";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M11 = "3010Db";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M12 = "3010Dc";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M13 = "3010Dd";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M14 = "3010De";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M15 = "3010Df";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M16 = "3010Dg";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M17 = "3010Dh";
    public static final String VALUE_FROSTFREE_TEMPERATURE_M18 = "3010Di";

    /**
     * The freezer constants for -16 to -18 equal the frost-free ones for the same degrees. A
     * string switch may list each string only once, so the decoder names only one constant of each
     * pair.
     */
    public static final String VALUE_FREEZER_TEMPERATURE_M16 = "3010Dg";
    public static final String VALUE_FREEZER_TEMPERATURE_M17 = "3010Dh";
    public static final String VALUE_FREEZER_TEMPERATURE_M18 = "3010Di";
    public static final String VALUE_FREEZER_TEMPERATURE_M19 = "3010Dj";
    public static final String VALUE_FREEZER_TEMPERATURE_M20 = "3010Dk";
    public static final String VALUE_FREEZER_TEMPERATURE_M21 = "3010Dl";
    public static final String VALUE_FREEZER_TEMPERATURE_M22 = "3010Dm";
    public static final String VALUE_FREEZER_TEMPERATURE_M23 = "3010Dn";
    public static final String VALUE_FREEZER_TEMPERATURE_M24 = "3010Do";

    /**
     * Flag codes. Each VALUE_ constant here equals the KEY_ constant of the same name below, and
     * on and off are separate codes rather than two values of one key.
     */
    public static final String VALUE_HOLIDAY_ON = "201006";  //假日模式
    public static final String VALUE_HOLIDAY_OFF = "201016";
    public static final String VALUE_AI_ON = "201005";	  //人工智能
    public static final String VALUE_AI_OFF = "201015";
    public static final String VALUE_QUICKFREEZE_ON = "201007"; //速冻
    public static final String VALUE_QUICKFREEZE_OFF = "201017";
    public static final String VALUE_QUICKCOOLING_ON = "201008"; //速冷
    public static final String VALUE_QUICKCOOLING_OFF = "201018";


    /**
     * Display keys carry plain decimal numbers, unlike the setpoint keys, whose values are the
     * 3010 codes above.
     */
    public static final String KEY_REFRIGERATOR_TEMPERATURE_DISPLAY = "601001";	//功能属性参数值为冷藏显示的温度数值,属性只读
    public static final String KEY_VARIABLE_TEMPERATURE_DISPLAY = "601003";	//功能属性参数值为变温显示的温度数值,属性只读
    public static final String KEY_FREEZER_TEMPERATURE_DISPLAY = "601002";	//功能属性参数值为冷冻显示的温度数值,属性只读
    public static final String KEY_REFRIGERATOR_TEMPERATURE = "201002";	//功能属性参数键键：冷藏设定温度
    public static final String KEY_FREEZER_TEMPERATURE = "201003";	//功能属性参数键键：冷冻设定温度
    public static final String KEY_VARIABLE_TEMPERATURE = "20100V";	//功能属性参数键键：变温设定温度

    /**
     * Each flag attribute's name is its own code. The fridge class acts on such an attribute only
     * when its value repeats that name, except for the holiday-on key.
     */
    public static final String KEY_HOLIDAY_ON = "201006";  //假日模式
    public static final String KEY_HOLIDAY_OFF = "201016";
    public static final String KEY_AI_ON = "201005";	  //人工智能
    public static final String KEY_AI_OFF = "201015";
    public static final String KEY_QUICKFREEZE_ON = "201007"; //速冻
    public static final String KEY_QUICKFREEZE_OFF = "201017";
    public static final String KEY_QUICKCOOLING_ON = "201008"; //速冷
    public static final String KEY_QUICKCOOLING_OFF = "201018";

    /**
     * An alarm whose name equals this code clears the alarm flag; any other first alarm sets it.
     */
    public static final String NO_ALARM = "501000";		//无错误告警
    /**
     * Both of these command codes are sent with the code as both the name and the value.
     */
    public static final String DISMISS_ALARM = "2000ZX";		//消除告警
    public static final String QUERY_ALL_ATTRIBUTE = "2000ZZ";	//查询所有属性

}
