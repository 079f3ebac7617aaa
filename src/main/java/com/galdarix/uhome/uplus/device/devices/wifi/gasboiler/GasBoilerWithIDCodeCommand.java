/*
 * Collects, as string constants, the attribute keys and values used to read and command the gas
 * boiler. All interface fields are implicitly public static final. GR_SET_TIME_LIST groups a
 * single key, KEY_TIME.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gasboiler;

public interface GasBoilerWithIDCodeCommand {

    String KEY_TIME = "21900a";
    String KEY_INDOOR_TEMPERATURE = "61901k";
    String KEY_OUTDOOR_TEMPERATURE = "61900j";
    String KEY_CH_TEMPERATURE = "61900d";
    String KEY_DHW_TEMPERATURE = "61900e";
    String KEY_ON_OFF_STATUS = "21900J";
    String KEY_RESET = "219003";
    String KEY_INDOOR_TARGET_TEMPERATURE = "21900P";
    String KEY_CN_TARGET_TEMP = "219004";
    String KEY_HW_TARGET_TEMP = "219005";
    String KEY_ANTIFREEZING_STATUS = "61900A";
    String KEY_CAINUAN = "21900K";
    String KEY_HOTWATER = "21900M";
    String KEY_ALARM_CANCEL = "519000";
    String KEY_STOP_CURRENT_ALARM = "2000ZX";
    String VALUE_STATUS_0 = "319000";
    String VALUE_STATUS_1 = "319001";
    String VALUE_STATUS_2 = "319002";
    String VALUE_STATUS_3 = "319003";

    String GR_SET_TIME = "000001";

    String KEY_GET_ALL_PROPERTY = "2000ZZ";
    String KEY_GET_ALL_ALARM = "2000ZY";
    /**
     * Only the array reference is final; its one element is KEY_TIME, copied in when the interface
     * is initialized.
     */
    String[] GR_SET_TIME_LIST = new String[]{
        KEY_TIME
    };


}
