/*
 * Constants shared with FoodCleanHjc501: the alarm name that means no alarm, the attribute keys it
 * reads and writes, and the string values used for on and off.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.foodcleaning;

public interface FoodCleanHjc501Command {

    // alarm key
    String ALARM_NO = "alarmCancel"; // 无报警

    // attr key
    String KEY_POWER = "SwitchMode";
    String KEY_GRAIN = "GrainModel";
    String KEY_TABLEWARE = "TablewareModel";
    String KEY_FRUIT = "FruitAndVegetableMode";
    String KEY_MEAT = "MeatModel";
    String WORK_TIME = "WorkingTimeDisplay";

    // attr value
    String VALUE_ON = "true";
    String VALUE_OFF = "false";

}
