package com.galdarix.uhome.uplus.plugin.upnetworkplugin.model;

/**
 * The kind of connection the device has now.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
