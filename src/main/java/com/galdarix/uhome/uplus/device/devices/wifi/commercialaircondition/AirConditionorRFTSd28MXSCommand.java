/*
 * Holds the attribute names, value codes and group command names that AirConditionorRFTSd28MXS
 * inherits by implementing this interface. It covers keys read from reports, the string codes for
 * mode, speed and power, and the list of attributes that makes up the setting-group command.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition;

public interface AirConditionorRFTSd28MXSCommand {

    String KEY_TEMPERATURE_SETTING = "targetTemperature";

    String KEY_INDOOR_TEMPERATURE = "indoorTemperature";

    /**
     * KEY_CMD_POWER and KEY_ONOFFSTATUS hold the same string; the group array lists the attribute
     * once, through KEY_CMD_POWER.
     */
    String KEY_CMD_POWER = "onOffStatus";
    String KEY_INDOOR_CO2 = "co2Value";
    String KEY_INDOOR_PM25 = "indoorPM2p5Value";
    String KEY_INDOOR_HUMIDITY="indoorHumidity";
    String ALARM_NO="alarmCancel";

    String KEY_ENERGYSAVINGSTATUS = "energySavingStatus";
    String KEY_LOCKSTATUS = "lockStatus";
    String KEY_HUMIDIFICATIONSTATUS = "humidificationStatus";
    String KEY_PMVSTATUS = "pmvStatus";
    String KEY_MUTESTATUS = "muteStatus";
    String KEY_10DEGREEHEATINGSTATUS = "10degreeHeatingStatus";
    String KEY_SCREENDISPLAYSTATUS = "screenDisplayStatus";
    String KEY_HALFDEGREESETTINGSTATUS = "halfDegreeSettingStatus";
    String KEY_SELFCLEANINGSTATUS = "selfCleaningStatus";
    String KEY_ECHOSTATUS = "echoStatus";
    String KEY_HUMANSENSINGSTATUS = "humanSensingStatus";
    String KEY_INTELLIGENCESTATUS = "intelligenceStatus";
    String KEY_CLOUDFILTERCHANGEFLAG = "cloudFilterChangeFlag";
    String KEY_FRESHAIRSTATUS = "freshAirStatus";
    String KEY_SILENTSLEEPSTATUS = "silentSleepStatus";
    String KEY_LIGHTSTATUS = "lightStatus";
    String KEY_PM2P5CLEANINGSTATUS = "pm2p5CleaningStatus";
    String KEY_CH2OCLEANINGSTATUS = "ch2oCleaningStatus";
    String KEY_ELECTRICHEATINGSTATUS = "electricHeatingStatus";
    String KEY_CLEANINGTIMESTATUS = "cleaningTimeStatus";
    String KEY_ONOFFSTATUS = "onOffStatus";

    String GROUP_CMD_MODE = "operationMode";
    String GROUP_CMD_SPEED = "windSpeed";
    /**
     * These are the same strings as VALUE_FALSE and VALUE_TRUE, so analysisPower, which tests
     * against VALUE_TRUE, reads back what execPower writes.
     */
    String KEY_CMD_POWER_OFF = "false";
    String KEY_CMD_POWER_ON = "true";

    String KEY_HEALTHMODE = "healthMode";
    String KEY_SPECIALMODE = "specialMode";
    String KEY_RAPIDMODE = "rapidMode";

    String KEY_TARGETHUMIDITY = "targetHumidity";

    String KEY_WINDDIRECTIONHORIZONTAL = "windDirectionHorizontal";
    String KEY_WINDDIRECTIONVERTICAL = "windDirectionVertical";

    String KEY_TEMPUNIT = "tempUnit";

    /**
     * Mode codes are smart 0, cold 1, dehumidify 2, heat 4 and wind 6; no mode constant here uses
     * "3" or "5".
     */
    String VALUE_MODE_COLD = "1";
    String VALUE_MODE_HEAT = "4";
    String VALUE_MODE_SMART = "0";
    String VALUE_MODE_DEHUMI = "2";
    String VALUE_MODE_WIND = "6";
    String VALUE_SPEED_AUTO = "5";
    String VALUE_SPEED_SLOW = "3";
    String VALUE_SPEED_MIDDLE = "2";
    String VALUE_SPEED_HIGH = "1";

    String VALUE_FALSE="false";
    String VALUE_TRUE="true";
    /**
     * Each VALUE_n holds the text of n minus 1; for example VALUE_7 is "6", the wind-mode code
     * tested in execTemperatureSetting.
     */
    String VALUE_1="0";
    String VALUE_2="1";
    String VALUE_3="2";
    String VALUE_4="3";
    String VALUE_5="4";
    String VALUE_6="5";
    String VALUE_7="6";
    String VALUE_8="7";
    String VALUE_9="8";
    String VALUE_10="9";


    String QUERY_ALL_ATTRIBUTE = "getAllProperty";


    /**
     * Inside GroupName, GROUP_SETTING_ATTRIBUTE is the group command name passed to
     * execDeviceOperation; the outer constant with the same identifier is the array of member
     * attributes.
     */
    interface GroupName {
        String GROUP_SETTING_ATTRIBUTE = "grSetDAC";
    }

    /**
     * obtainControlAttributeMap builds every mode, speed and temperature command from this list in
     * this order. Adding a key here adds it to all of those commands, and its current value comes
     * from getAttributeByName. Indoor readings such as humidity, PM2.5 and CO2 are not members.
     */
    String[] GROUP_SETTING_ATTRIBUTE = {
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
            KEY_CMD_POWER,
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
}
