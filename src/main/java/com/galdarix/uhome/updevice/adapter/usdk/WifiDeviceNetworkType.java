/*
 * Network kinds a device record can carry, converted from uSDK net types.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

public enum WifiDeviceNetworkType {

    LOCAL,

    REMOTE,

    ONESELF

}
