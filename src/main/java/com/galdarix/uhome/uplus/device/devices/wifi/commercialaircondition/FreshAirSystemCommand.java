/*
 * Holds the protocol codes for the fresh-air device: query, disarm and control keys, their values,
 * the list of attributes resent on every control command, and the command group ids. Value codes
 * are reused across keys; for example, VALUE_OFF and VALUE_MODE_AUTO are the same string. A value
 * therefore only has meaning together with the key it is reported or sent under.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition;

public interface FreshAirSystemCommand {
    /**查询故障*/
    String KEY_QUERY_ALARM = "2000ZY";
    /**
     * Query and disarm commands each send the same string as both key and value.
     */
    String VALUE_QUERY_ALARM = "2000ZY";
    /**
     * Alarm name that analysisAlarmData treats as no alarm; any other first alarm name sets the
     * alarm flag.
     */
    String ALARM_DISARMED = "50d000";
    /**查询属性*/
    String KEY_QUERY_ATTRS = "2000ZZ";
    String VALUE_QUERY_ATTRS = "2000ZZ";
    /**解除故障*/
    String KEY_DISARM_ALARM = "2000ZX";
    String VALUE_DISARM_ALARM = "2000ZX";

    /**开关机*/
    String KEY_POWER = "20d001";
    /**
     * Used both as the power-off value and as the default for every missing control attribute
     * other than mode and wind speed.
     */
    String VALUE_OFF = "30d000";
    String VALUE_ON = "30d001";

    /**模式*/
    String KEY_MODE = "20d002";
    String VALUE_MODE_AUTO = "30d000";
    String VALUE_MODE_HEAT = "30d007";//加热
    String VALUE_MODE_BYPASS = "30d008";//外循环
    String VALUE_MODE_WIND = "30d006";

    /**室内温度*/
    String KEY_INDOOR_TEMPERATURE = "60d001";

    /**送回风温度*/
    String KEY_TEMPERATURE = "20d003";

    /**风速*/
    String KEY_WIND_SPEED = "20d004";
    /**
     * Only the high and low codes are sent or recognised by FreshAirSystem; the middle and auto
     * codes are read back as HIGH.
     */
    String VALUE_WIND_SPEED_HIGH = "30d001";//高风
    String VALUE_WIND_SPEED_LOW = "30d003";//低风
    String VALUE_WIND_SPEED_MIDDLE = "30d002";//中风
    String VALUE_WIND_SPEED_AUTO = "30d005";//自动风

    /**新风*/
    String KEY_FRESH_AIR = "20d00b";

    /**健康*/
    String KEY_HEALTH = "20d00c";

    /**加热*/
    String KEY_HEATING = "20d00d";

    /**强机*/
    String KEY_STRONG_FORCE = "20d00f";

    /**静音*/
    String KEY_SILENCE = "20d00g";

    /**滤网清洁*/
    String KEY_FILTER_CLEAN = "20d00u";
    /**滤网重置*/
    String KEY_FILTER_RESET = "20d00v";

    /**户外温度*/
    String KEY_OUTDOOR_TEMPERATURE = "60d003";

    /**pm2.5等级*/
    String KEY_PM25_LEVEL = "60d005";
    /**
     * Only the excellent, good and poor codes are matched explicitly; the normal code reaches
     * Pm25Level.NORMAL through the default branch.
     */
    String VALUE_PM25_EXCELLENT = "30d000"; //优
    String VALUE_PM25_GOOD = "30d001"; //良
    String VALUE_PM25_NORMAL = "30d002"; //适中
    String VALUE_PM25_POOR = "30d003";//差

    /**PM2.5*/
    String KEY_PM25 = "60d006";

    /**CO2*/
    String KEY_CO2 = "60d007";

    /**甲醛*/
    String KEY_CH2O = "60d008";

    /**VOC*/
    String KEY_VOC = "60d009";

    /**
     * The order of this array sets the entry order of the control attribute map. Every sub-device
     * control command resends all of these keys, with missing ones filled by defaults.
     */
    String[] CONTROL_ATTRS = {
            KEY_POWER,
            KEY_MODE,
            KEY_TEMPERATURE,
            KEY_WIND_SPEED,
            KEY_FRESH_AIR,
            KEY_HEALTH,
            KEY_HEATING,
            KEY_STRONG_FORCE,
            KEY_SILENCE,
            KEY_FILTER_CLEAN,
            KEY_FILTER_RESET
    };
    /**
     * 指令分组标识
     */
    interface GroupName {
        /**
         * 查询属性
         */
        String QUERY_ATTRS = "000001";

        /**
         * 控制电源
         */
        String CONTROL_POWER = "000002";

        /**
         * 控制属性
         */
        String CONTROL_ATTRS = "000003";

        /**
         * 查询故障
         */
        String QUERY_ALARM = "000004";
    }
}
