/*
 * Answers the plugin's network queries from Android system services and a shell ping. Connection
 * state comes from ConnectivityManager's active network, the cell generation from TelephonyManager
 * and the SSID from WifiManager's connection info. When ConnectivityManager or WifiManager is
 * unavailable, the lookups give null or false instead of throwing.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.galdarix.uhome.uplus.plugin.upnetworkplugin.NetworkProvider;

import java.io.IOException;

/**
 * Reads the connection from ConnectivityManager, TelephonyManager and WifiManager; pings with the
 * system ping command.
 */
public class NetworkProviderImpl implements NetworkProvider {

    /**
     * The placeholder that WifiInfo.getSSID returns when the name cannot be read; it is mapped to
     * "" below.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    @Override
    public NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @Override
    public boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network, or one that is still connecting, counts as not connected.
        return info != null && info.isConnected();
    }

    @Override
    public int getNetType(NetworkInfo networkInfo) {
        return networkInfo.getType();
    }

    @Override
    public TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getNetworkType(TelephonyManager telephonyManager) {
        try {
            return telephonyManager.getNetworkType();
        } catch (SecurityException e) {
            // Without the phone-state permission the generation is unknown.
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    @Override
    public WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** The SSID without the quotes the system puts around it; "" when the system hides it. */
    @Override
    public String getSsid(WifiInfo wifiInfo) {
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Strips one pair of surrounding quotes, so "\"home\"" gives home. A single quote
        // character (length 1) is returned as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    public Process getIpProcess(Runtime runtime, String host) throws IOException {
        // -c 1 sends one echo request and -w 3 caps the whole run at 3 seconds, so the waitFor
        // below returns within about that time. The array form passes the host as one argument,
        // not through a shell.
        return runtime.exec(new String[]{"ping", "-c", "1", "-w", "3", host});
    }

    @Override
    public boolean isOnlinePing(Process process) throws InterruptedException {
        // ping exits with 0 only when a reply came back, and a null process counts as offline.
        // waitFor blocks the calling thread until the process exits.
        return process != null && process.waitFor() == 0;
    }
}
