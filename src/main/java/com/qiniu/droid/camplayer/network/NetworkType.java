/*
 * Connectivity states passed to observers, where NETWORK_NO means disconnected, not a connection
 * type.
 */
package com.qiniu.droid.camplayer.network;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_NO,
}
