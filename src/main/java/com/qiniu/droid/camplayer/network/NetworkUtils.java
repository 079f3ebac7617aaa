/*
 * Maps the active network to NO, WIFI or MOBILE. A missing ConnectivityManager, no active network,
 * or one not connected gives NETWORK_NO; Wi-Fi gives NETWORK_WIFI; every other type, including
 * Ethernet and VPN, gives NETWORK_MOBILE.
 */
package com.qiniu.droid.camplayer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on now.
 */
public class NetworkUtils {

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }
}
