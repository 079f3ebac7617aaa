/*
 * Wraps a single text that toString returns as given, null included.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk;

public final class uSDKDeviceAlarm {
    private String toString;

    @Override
    public String toString() {
        return toString;
    }

    public uSDKDeviceAlarm(String toString) {
        this.toString = toString;
    }
}
