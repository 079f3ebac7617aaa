/*
 * A callback that receives the SSID and BSSID of a Wi-Fi connection.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

public interface OnConnectListener {
    void onWifiConnect(String ssid, String bssid);
}
