/*
 * Property names and the string codes an oven uses for power, running status and bake mode, plus
 * its target-temperature key. All values are kept as text rather than numbers.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface OvenKV {

    // property names
    String KEY_POWER_STATUS = "onOffStatus";
    String KEY_RUNNING_STATUS = "runningStatus";
    String KEY_BAKE_MODE = "bakeMode";
    String KEY_TARGET_TEMPERATURE = "bakeTargetTemperature";

    // power status
    String POWER_ON = "true";
    String POWER_OFF = "false";

    String RUNNING_START = "1";
    String RUNNING_PAUSE = "2";

    // bakeMode
    String BAKE_MODE_THAW = "10";
    String BAKE_MODE_TRADITIONBBQ = "8";
    String BAKE_MODE_HOTWINDALLBBQ = "18";
    String BAKE_MODE_BOTTOMBBQ = "12";

    String BAKE_MODE_BAKING = "82";
    String BAKE_MODE_BBQ = "6";
    String BAKE_MODE_HOTWINBDBBQ = "83";
    String BAKE_MODE_3D = "81";
}
