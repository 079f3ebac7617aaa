/*
 * Alarm and attribute codes for Fridge658, where switching a mode on and switching it off use two
 * separate keys.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

public interface Fridge658Command {

    // alarm key
    String ALARM_CANCEL = "2000ZX"; // 报警取消



    // attr key
    // 智能模式
    String KEY_MODE_SMART_ON = "201005";
    String KEY_MODE_SMART_OFF = "201015";

    // 快速冷冻
    String KEY_MODE_QUICK_FREEZING_ON = "201007";
    String KEY_MODE_QUICK_FREEZING_OFF = "201017";

    // 快速冷藏
    String KEY_MODE_QUICK_COOL_ON = "201008";
    String KEY_MODE_QUICK_COOL_OFF = "201018";


    // attr value
    String VALUE_MODE_SMART_ON = "201005";
    String VALUE_MODE_SMART_OFF = "201015";

    /**
     * As with the smart-mode pair, each value string equals its key string, so a switch command or
     * report carries the same code as both key and value.
     */
    String VALUE_MODE_QUICK_FREEZING_ON = "201007";
    String VALUE_MODE_QUICK_FREEZING_OFF = "201017";

    String VALUE_MODE_QUICK_COOL_ON = "201008";
    String VALUE_MODE_QUICK_COOL_OFF = "201018";

}
