/*
 * Constant codes for a clothes machine: group command keys, single key codes, status values, two
 * mode enums, and two arrays that gather key codes into groups.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface ClothesMachineCommand {

    String GROUP_CMD_KEY_SET_TIME = "2140a1";
    String GROUP_CMD_KEY_MOD = "2140a2";

    String KEY_CMD_DATE_KEY = "6140a1";
    String KEY_CMD_DAY_WEEK_KEY = "6140a2";
    String KEY_CMD_KEY_MOVE_KEY = "6140a3";
    String KEY_CMD_LIGHT_KEY = "6140a4";
    String KEY_CMD_DISINFECT_KEY = "6140a5";
    String KEY_CMD_AIRDRY_KEY = "6140a6";
    String KEY_CMD_DRY_KEY = "6140a7";
    String KEY_CMD_ANION_KEY = "6140a8";
    String KEY_CMD_MUSIC_KEY = "6140a9";
    String KEY_CMD_TIME_KEY = "6140aa";
    String KEY_CMD_KEY_STOP_ALARM = "2000ZX";
    String KEY_CMD_KEY_QUERY_ALL_ALARMS = "2000ZY";

    /**
     * The on and off status strings equal the move UP and STOP values, so a value only has meaning
     * together with its key.
     */
    String KEY_STATUS_ON = "314002";
    String KEY_STATUS_OFF = "314001";
    String VALUE_MOVE_STATUS_STOP = "314001";
    String VALUE_MOVE_STATUS_UP = "314002";
    String VALUE_MOVE_STATUS_DOWN = "314003";

    enum MOVE_MOD_ENUM {
        STOP,
        UP,
        DOWN
    }

    enum TIME_MOD_ENUM {
        DATE_SET,
        TIME_SET,
        DAY_WEEK_SET,
    }

    /**
     * Seven key codes form the operation group in fixed order; the time group starts with the time
     * key, then date and day-week.
     */
    String[] CMD_GROUP_LIST_OP = {KEY_CMD_KEY_MOVE_KEY, KEY_CMD_LIGHT_KEY, KEY_CMD_DISINFECT_KEY, KEY_CMD_AIRDRY_KEY,
            KEY_CMD_DRY_KEY, KEY_CMD_ANION_KEY, KEY_CMD_MUSIC_KEY};
    String[] CMD_GROUP_LIST_TIME = {KEY_CMD_TIME_KEY, KEY_CMD_DATE_KEY, KEY_CMD_DAY_WEEK_KEY};
}
