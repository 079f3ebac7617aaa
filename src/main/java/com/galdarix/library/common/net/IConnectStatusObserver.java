package com.galdarix.library.common.net;

/**
 * Told when the phone's network or Wi-Fi state changes.
 */
public interface IConnectStatusObserver {

    void onNetworkStateChange(ConnectStatus status);

    default void onWifiStateChange(WifiState wifiState) {
    }
}
