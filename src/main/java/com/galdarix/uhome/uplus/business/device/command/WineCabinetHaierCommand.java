/*
 * Holds the string command codes for a wine cabinet as constants, shared by implementing the
 * interface. Several names carry the same code: KEY_POWER_ON, KEY_CMD_PAWOER_ON and VALUE_POWER_ON
 * all equal "208107", and the three power-off names all equal "208108".
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface WineCabinetHaierCommand {
    public final static String KEY_POWER_ON = "208107";
    public final static String KEY_POWER_OFF = "208108";

    public static final String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    public static final String DISMISS_ALARM = "2000ZX";
    public static final String NO_ALARM = "508100";

    public static final String KEY_CMD_REAL_TEPER = "608101";
    public static final String KEY_CMD_TEM_SET = "208106";
    public static final String KEY_CMD_ALARM_CLOSE = "208105";
    public static final String KEY_CMD_LIGHTS_OFF = "208104";
    public static final String KEY_CMD_LIGHTS_ON = "208103";
    public static final String KEY_CMD_FAHRENHEIT = "208102";
    public static final String KEY_CMD_CENTIGRADE = "208101";
    public final static String KEY_CMD_PAWOER_ON = "208107";
    public final static String KEY_CMD_PAWOER_OFF = "208108";


    public static final String VALUE_POWER_ON = "208107";
    public static final String VALUE_POWER_OFF = "208108";

}
