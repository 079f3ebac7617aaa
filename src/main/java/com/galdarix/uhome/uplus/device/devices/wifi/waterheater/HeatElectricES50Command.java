/*
 * Holds the string codes exchanged with the water heater: setting keys, the values 306000 to
 * 306003, two group-command names, the key list for each booking group, and the names of reported
 * attributes. HeatElectricMachine1 puts these codes into the maps it sends and matches them
 * against incoming attribute names.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

public interface HeatElectricES50Command {

    String KEY_POWER = "206001";

    String KEY_TEMP_SET = "206002";

    String KEY_CLOCK_SET = "206003";

    String KEY_HEAT_MODE = "206004";

    String KEY_BOOK_MODE = "206005";

    String KEY_BOOK_SWITCH = "20600b";

    String KEY_HOTWATER_BOOK1_TIME_SET = "20600r";

    String KEY_HOTWATER_BOOK1_TEMP_SET = "20600s";

    String KEY_HOTWATER_BOOK2_TIME_SET = "20600t";

    String KEY_HOTWATER_BOOK2_TEMP_SET = "20600u";

    String KEY_HOTWATER_CIRCLE_SET = "20600D";

    String KEY_MANUAL_3D_SWITCH = "20600g";

    String KEY_MAINTENANCE = "20600G";

    String KEY_DISINFECT_SWITCH = "20600j";

    /**
     * HeatElectricMachine1 also writes KEY_STATUS_0 to KEY_STATUS_2 as values, for booking status
     * and the circle setting.
     */
    String KEY_STATUS_0 = "306000";

    String KEY_STATUS_1 = "306001";

    String KEY_STATUS_2 = "306002";

    String KEY_STATUS_3 = "306003";

    /**
     * Group names that HeatElectricMachine1 passes to execDeviceOperation for booking one and
     * booking two.
     */
    String GRP_CMD_NAME1 = "000001";

    String GRP_CMD_NAME2 = "000002";

    /**
     * Each list holds one booking's time key and temperature key, followed by the circle key
     * 20600D that both bookings share.
     */
    String[] SGROUPCMDLIST1 = {"20600r", "20600s", "20600D"};

    String[] SGROUPCMDLIST2 = {"20600t", "20600u", "20600D"};

    String ENV_ATTR_CUR_TEMP = "606001";

    String ENV_ATTR_VOLUME = "606004";

    String ENV_ATTR_LEFT_HOTWATER = "60600C";

    String ENV_ATTR_HOTWATER_BOOK1_RES = "60600b";

    String ENV_ATTR_HOTWATER_BOOK1_STATUS = "60600c";

    String ENV_ATTR_HOTWATER_BOOK1_CIRCLE_STATUS = "60600d";

    String ENV_ATTR_HOTWATER_BOOK2_RES = "60600e";

    String ENV_ATTR_HOTWATER_BOOK2_STATUS = "60600f";

    String ENV_ATTR_HOTWATER_BOOK2_CIRCLE_STATUS = "60600g";

    String ENV_ATTR_3D_STATUS = "60600u";

    String ENV_ATTR_BEHAVOUR_SOURCE = "60600t";

    String ENV_ATTR_KEEPHOT_STATUS = "60600t";

}
