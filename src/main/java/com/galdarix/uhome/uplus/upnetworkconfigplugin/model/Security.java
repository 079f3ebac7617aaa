/*
 * Lists the Wi-Fi security kinds the plugin tells apart, plus ERROR.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

public enum  Security {
    NONE,
    WEP,
    WPA,
    ERROR,
};
