package com.galdarix.uhome.usdk.api;

/**
 * How a device is put onto the Wi-Fi when its configuration info is set.
 */
public enum uSDKDeviceConfigModeConst {
    CONFIG_MODE_SMARTCONFIG
}
