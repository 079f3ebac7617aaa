/*
 * Holds the string codes that WineCabinetHaier uses as command keys, expected attribute values and
 * the names of reported attributes and alarms. Several constants share one code, so a code sent as
 * a command matches the same code when it comes back in a report.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.winecabinet;

public interface WineCabinetHaierCommand {


    public static final String QUERY_ALL_ATTRIBUTE = "2000ZZ"; //全属性查询
    /**
     * KEY_POWER_ON and VALUE_POWER_ON below repeat this code, as the OFF constants repeat the
     * shutdown code. analysisAttributeData relies on this when it compares both the name and the
     * value against them.
     */
    public static final String KEY_CMD_PAWOER_ON = "208107"; //开机
    public static final String KEY_CMD_PAWOER_OFF = "208108";//关机
    public static final String KEY_CMD_REAL_TEPER = "608101";    //实际温度
    public static final String KEY_CMD_FAHRENHEIT = "208102";  //华氏度
    public static final String KEY_CMD_CENTIGRADE = "208101";  //摄氏度
    public static final String KEY_CMD_LIGHTS_ON = "208103";   //开灯
    public static final String KEY_CMD_LIGHTS_OFF = "208104";  //关灯
    public static final String KEY_CMD_TEM_SET = "208106";    //目标温度
    public static final String KEY_CMD_ALARM_CLOSE = "208105";   //关闭报警
    /**
     * analysisAlarmData compares the first reported alarm's name against this code to clear the
     * alarm flag.
     */
    public static final String NO_ALARM = "508100";             //无报警事件

    /**
     * Unlike the 2081xx command codes, this and the query code are sent without any expected
     * attribute map.
     */
    public static final String DISMISS_ALARM = "2000ZX";      //解除报警

    public static final String KEY_POWER_ON = "208107"; //开机
    public static final String KEY_POWER_OFF = "208108";//关机

    public static final String VALUE_POWER_ON = "208107"; //开机
    public static final String VALUE_POWER_OFF = "208108";//关机

}
