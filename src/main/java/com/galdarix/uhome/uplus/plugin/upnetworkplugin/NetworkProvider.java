package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;

/**
 * The system services the network plugin reads the connection from.
 */
public interface NetworkProvider {

    NetworkInfo getActiveNetworkInfo(Context context);

    boolean isConnected(Context context);

    /** One of ConnectivityManager's TYPE_ values. */
    int getNetType(NetworkInfo networkInfo);

    TelephonyManager getTelephonyManager(Context context);

    /** One of TelephonyManager's NETWORK_TYPE_ values. */
    int getNetworkType(TelephonyManager telephonyManager);

    WifiManager getWifiManager(Context context);

    WifiInfo getWifiInfo(Context context);

    String getSsid(WifiInfo wifiInfo);

    /** Starts one ping of the host. */
    Process getIpProcess(Runtime runtime, String host) throws IOException;

    /** Whether the ping process got an answer. */
    boolean isOnlinePing(Process process) throws InterruptedException;
}
