/*
 * Holds the protocol strings shared by the dehumidifier class. These are the attribute names, the
 * alarm name that clears the alarm flag, the encoded values for each attribute, the ordered list
 * of control attributes, and the group name that control snapshots are sent under.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.dehumidifier;

/**
 * Dehumidifier DE12A command constants.
 */
public interface DehumidifierDE12ACommand {

    String ALARM_DISARMED = "alarmCancel";

    String KEY_POWER = "onOffStatus";
    String KEY_MODE = "operationMode";
    String KEY_WIND_SPEED = "windSpeed";
    String KEY_WIND_DIRECTION = "windDirection";
    String KEY_UV_ANION = "uvAnionStatus";
    String KEY_CHILD_LOCK = "childLockStatus";
    String KEY_TIMING_MODE = "timingMode";
    String KEY_TIMER_SETUP = "setTimer";
    String KEY_TARGET_HUMIDITY = "targetHumidity";
    String KEY_INDOOR_HUMIDITY = "indoorHumidity";
    String KEY_INDOOR_TEMPERATURE = "indoorTemperature";

    /**
     * Booleans travel as the strings "true" and "false", matched exactly when parsed.
     */
    String VALUE_ON = "true";
    String VALUE_OFF = "false";

    /**
     * A numeric code only has meaning together with its key: "1" is wind mode under operationMode
     * but high speed under windSpeed.
     */
    String VALUE_MODE_DEHUMIDIFICATION = "0";
    String VALUE_MODE_WIND = "1";
    String VALUE_MODE_DRYING = "2";
    String VALUE_MODE_AUTO = "3";
    String VALUE_MODE_ENERGY_SAVING = "4";

    String VALUE_WIND_SPEED_HIGH = "1";
    String VALUE_WIND_SPEED_MIDDLE = "2";
    String VALUE_WIND_SPEED_LOW = "3";
    String VALUE_WIND_SPEED_AUTO = "0";

    String VALUE_WIND_DIRECTION_45 = "1";
    String VALUE_WIND_DIRECTION_90 = "2";
    String VALUE_WIND_DIRECTION_AUTO = "3";
    String VALUE_WIND_DIRECTION_NONE = "0";

    String VALUE_TIMING_MODE_NONE = "0";
    String VALUE_TIMING_MODE_ON = "1";
    String VALUE_TIMING_MODE_OFF = "2";

    /**
     * "0" is also the default for each control attribute that has no default of its own when a
     * control snapshot is built.
     */
    String VALUE_TIMER_NONE = "0";
    String VALUE_TIMER_HOUR_1 = "1";
    String VALUE_TIMER_HOUR_2 = "2";
    String VALUE_TIMER_HOUR_3 = "3";
    String VALUE_TIMER_HOUR_4 = "4";
    String VALUE_TIMER_HOUR_5 = "5";
    String VALUE_TIMER_HOUR_6 = "6";

    /**
     * Sets the order of entries in each group control command and which attributes the snapshot
     * carries. Indoor humidity and temperature are not listed, so snapshots never include them.
     */
    String[] CONTROL_ATTRS = {
            DehumidifierDE12ACommand.KEY_POWER,
            DehumidifierDE12ACommand.KEY_UV_ANION,
            DehumidifierDE12ACommand.KEY_CHILD_LOCK,
            DehumidifierDE12ACommand.KEY_MODE,
            DehumidifierDE12ACommand.KEY_WIND_SPEED,
            DehumidifierDE12ACommand.KEY_WIND_DIRECTION,
            DehumidifierDE12ACommand.KEY_TARGET_HUMIDITY,
            DehumidifierDE12ACommand.KEY_TIMING_MODE,
            DehumidifierDE12ACommand.KEY_TIMER_SETUP
    };

    /**
     * Group name sent with full control snapshots; changePower sends without a group name.
     */
    interface GroupName {
        String CONTROL_ATTRS = "grSetDehumidifier";
    }
}
