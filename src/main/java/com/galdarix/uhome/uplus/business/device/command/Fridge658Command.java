/*
 * Fridge codes where each KEY constant equals its VALUE twin, and each feature has separate on and
 * off codes.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface Fridge658Command {
    String KEY_HOLIDAY_ON = "201006";
    String VALUE_HOLIDAY_ON = "201006";
    String KEY_HOLIDAY_OFF = "201016";
    String VALUE_HOLIDAY_OFF = "201016";
    String KEY_MODE_QUICK_COOL_ON = "201008";
    String VALUE_MODE_QUICK_COOL_ON = "201008";
    String KEY_MODE_QUICK_COOL_OFF = "201018";
    String VALUE_MODE_QUICK_COOL_OFF = "201018";
    String KEY_MODE_QUICK_FREEZING_ON = "201007";
    String VALUE_MODE_QUICK_FREEZING_ON = "201007";
    String KEY_MODE_QUICK_FREEZING_OFF = "201017";
    String VALUE_MODE_QUICK_FREEZING_OFF = "201017";
    String KEY_MODE_SMART_ON = "201005";
    String VALUE_MODE_SMART_ON = "201005";
    String KEY_MODE_SMART_OFF = "201015";
    String VALUE_MODE_SMART_OFF = "201015";
    /**
     * The same code serves as the clothes machine stop-alarm key and the cabinets' dismiss-alarm
     * code.
     */
    String ALARM_CANCEL = "2000ZX";
}
