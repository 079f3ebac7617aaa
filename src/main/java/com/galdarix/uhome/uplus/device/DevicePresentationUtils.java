/*
 * Holds shared constants: string keys for a device MAC, a device identifier, a
 * from-existing-device-list flag and a binding mode, plus the two int values that binding mode can
 * take.
 */
package com.galdarix.uhome.uplus.device;

public class DevicePresentationUtils {

    // intent center
    public static final String INTENT_BINDING_MODE = "intent_binding_mode";
    public static final int BINDING_MODE_NORMAL = 0;
    public static final int BINDING_MODE_SCENE = 1;

    public static final String KEY_DEVICE_MAC = "deviceMac";
    public static final String KEY_DEVICE_IDENTIFIER = "device_identifier";
    public static final String KEY_DEVICE_EXIST_DEVICELIST = "from_exist_devicelist";
}
