/*
 * A callback with no arguments for a Wi-Fi disconnection.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

public interface OnDisconnectListener {
    void onWifiDisconnect();
}
