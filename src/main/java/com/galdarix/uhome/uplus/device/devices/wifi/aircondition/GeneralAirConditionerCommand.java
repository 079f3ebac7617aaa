/*
 * Shared constants for a Wi-Fi air conditioner: device attribute names, the string values they
 * carry, and two ordered name lists that drive full-group writes. The air conditioner class
 * implements this interface. It reads incoming reports by matching these names and values, and it
 * builds each write by walking one of the two lists in order. Several names repeat the same string
 * under different constants, so a change to one must be matched in its twins.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircondition;

public interface GeneralAirConditionerCommand {
    String QUERY_ALL_ATTRIBUTE ="getAllProperty";
    String ALARM_NO = "alarmCancel";
    String LOCK_STATUS ="lockStatus";
    String STATUS_ON = "true";
    String STATUS_OFF = "false";
    String KEY_INDOOR_PM25 = "indoorPM2p5Value";
    String KEY_INDOOR_HUMIDITY ="indoorHumidity";
    String KEY_CURRENT_TEMPATURE = "indoorTemperature";// room temperature
    String KEY_TEMPERATURE_SETTING = "targetTemperature";// setting temperature
    String KEY_ONOFFSTATUS = "onOffStatus";
    String KEY_SELFCLEANINGSTATUS = "selfCleaningStatus";
    String KEY_BACKUP1 = "backup1";
    String KEY_TEMPUNIT = "tempUnit";
    String KEY_HEALTHMODE = "healthMode";
    String KEY_PMVSTATUS = "pmvStatus";
    String KEY_INTELLIGENCESTATUS = "intelligenceStatus";
    String KEY_HALFDEGREESETTINGSTATUS = "halfDegreeSettingStatus";
    String KEY_SCREENDISPLAYSTATUS = "screenDisplayStatus";
    String KEY_10DEGREEHEATINGSTATUS = "10degreeHeatingStatus";
    String KEY_ECHOSTATUS = "echoStatus";
    String KEY_LOCKSTATUS = "lockStatus";
    String KEY_SILENTSLEEPSTATUS = "silentSleepStatus";
    String KEY_MUTESTATUS = "muteStatus";
    String KEY_RAPIDMODE = "rapidMode";
    String KEY_ELECTRICHEATINGSTATUS = "electricHeatingStatus";
    String KEY_SPECIALMODE = "specialMode";
    String KEY_TARGETHUMIDITY = "targetHumidity";
    String KEY_HUMANSENSINGSTATUS = "humanSensingStatus";
    String KEY_WINDDIRECTIONHORIZONTAL = "windDirectionHorizontal";
    String KEY_BACKUP2 = "backup2";
    String KEY_ENERGYSAVINGSTATUS = "energySavingStatus";
    String KEY_LIGHTSTATUS = "lightStatus";
    String KEY_FRESHAIRSTATUS = "freshAirStatus";
    String KEY_WINDDIRECTIONVERTICAL = "windDirectionVertical";
    /**
     * Same string as KEY_ONOFFSTATUS; the write path puts power under this name and the report
     * path reads it under the other, so both must stay equal.
     */
    String KEY_CMD_POWER = "onOffStatus";
    String KEY_CMD_POWER_ON = "true";
    String KEY_CMD_POWER_OFF = "false";

    /**
     * Mode codes are not contiguous: "3" and "5" have no constant, so a report carrying either
     * leaves the parsed mode unchanged.
     */
    String GROUP_CMD_MODE = "operationMode";
    String VALUE_MODE_SMART = "0";
    String VALUE_MODE_COLD = "1";
    String VALUE_MODE_DEHUMI = "2";
    String VALUE_MODE_HEAT = "4";
    String VALUE_MODE_WIND = "6";

    /**
     * Speed codes travel as strings; "4" has no constant, and a report with an unmatched code
     * leaves the parsed speed unchanged.
     */
    String GROUP_CMD_SPEED = "windSpeed";
    String VALUE_SPEED_HIGH = "1";
    String VALUE_SPEED_MIDDLE = "2";
    String VALUE_SPEED_SLOW = "3";
    String VALUE_SPEED_AUTO = "5";

    String KEY_CLOUDFILTERCHANGEFLAG = "cloudFilterChangeFlag";
    String KEY_CLEANINGTIMESTATUS = "cleaningTimeStatus";
    String KEY_CH2OCLEANINGSTATUS = "ch2oCleaningStatus";
    String KEY_PM2P5CLEANINGSTATUS = "pm2p5CleaningStatus";
    String KEY_HUMIDIFICATIONSTATUS = "humidificationStatus";

    String VALUE_FALSE = "false";
    String VALUE_TRUE = "true";
    /**
     * Each VALUE_n holds the string n-1, e.g. VALUE_4 is "3" (the low-speed code) and VALUE_7 is
     * "6" (the wind-mode code); the air conditioner class uses them as speed and mode codes and
     * VALUE_1 as the zero check on sensor readings.
     */
    String VALUE_1 = "0";
    String VALUE_2 = "1";
    String VALUE_3 = "2";
    String VALUE_4 = "3";
    String VALUE_5 = "4";
    String VALUE_6 = "5";
    String VALUE_7 = "6";
    String VALUE_8 = "7";
    String VALUE_9 = "8";
    String VALUE_10 = "9";
    /**
     * Attribute order for full-group writes on the two models flagged for temperature adjustment;
     * the 31 names are copied in this order into a LinkedHashMap, so the write carries them in
     * this order, with backup1 and backup2 sent as empty strings instead of their reported values.
     */
    String[] GROUP_SETTING_ATTRIBUTE_NEW218 = new String[]{
            KEY_TEMPERATURE_SETTING,
            KEY_WINDDIRECTIONVERTICAL,
            GROUP_CMD_MODE,
            KEY_SPECIALMODE,
            GROUP_CMD_SPEED,
            KEY_BACKUP1,
            KEY_TEMPUNIT,
            KEY_PMVSTATUS,
            KEY_INTELLIGENCESTATUS,
            KEY_HALFDEGREESETTINGSTATUS,
            KEY_SCREENDISPLAYSTATUS,
            KEY_10DEGREEHEATINGSTATUS,
            KEY_ECHOSTATUS,
            KEY_LOCKSTATUS,
            KEY_SILENTSLEEPSTATUS,
            KEY_MUTESTATUS,
            KEY_RAPIDMODE,
            KEY_ELECTRICHEATINGSTATUS,
            KEY_HEALTHMODE,
            KEY_ONOFFSTATUS,
            KEY_TARGETHUMIDITY,
            KEY_HUMANSENSINGSTATUS,
            KEY_WINDDIRECTIONHORIZONTAL,
            KEY_BACKUP2,
            KEY_ENERGYSAVINGSTATUS,
            KEY_LIGHTSTATUS,
            KEY_SELFCLEANINGSTATUS,
            KEY_CH2OCLEANINGSTATUS,
            KEY_PM2P5CLEANINGSTATUS,
            KEY_HUMIDIFICATIONSTATUS,
            KEY_FRESHAIRSTATUS,
    };

    /**
     * Attribute order for every other model: the same other 29 names in the same order, with
     * backup1 and backup2 dropped and cloudFilterChangeFlag and cleaningTimeStatus added before
     * energySavingStatus; those two are always sent as "false".
     */
    String[] GROUP_SETTING_ATTRIBUTE_NEW218S = new String[]{
            KEY_TEMPERATURE_SETTING,
            KEY_WINDDIRECTIONVERTICAL,
            GROUP_CMD_MODE,
            KEY_SPECIALMODE,
            GROUP_CMD_SPEED,
            KEY_TEMPUNIT,
            KEY_PMVSTATUS,
            KEY_INTELLIGENCESTATUS,
            KEY_HALFDEGREESETTINGSTATUS,
            KEY_SCREENDISPLAYSTATUS,
            KEY_10DEGREEHEATINGSTATUS,
            KEY_ECHOSTATUS,
            KEY_LOCKSTATUS,
            KEY_SILENTSLEEPSTATUS,
            KEY_MUTESTATUS,
            KEY_RAPIDMODE,
            KEY_ELECTRICHEATINGSTATUS,
            KEY_HEALTHMODE,
            KEY_ONOFFSTATUS,
            KEY_TARGETHUMIDITY,
            KEY_HUMANSENSINGSTATUS,
            KEY_WINDDIRECTIONHORIZONTAL,
            KEY_CLOUDFILTERCHANGEFLAG,
            KEY_CLEANINGTIMESTATUS,
            KEY_ENERGYSAVINGSTATUS,
            KEY_LIGHTSTATUS,
            KEY_SELFCLEANINGSTATUS,
            KEY_CH2OCLEANINGSTATUS,
            KEY_PM2P5CLEANINGSTATUS,
            KEY_HUMIDIFICATIONSTATUS,
            KEY_FRESHAIRSTATUS,
    };

    /**
     * Group name passed with every write from the air conditioner class, each write carrying the
     * full snapshot built from one of the lists above.
     */
    interface GroupName {
        String GROUP_SETTING_ATTRIBUTE = "grSetDAC";
    }
}
