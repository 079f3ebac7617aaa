/*
 * Default provider that maps each provider call onto Android system services, the permission
 * manager, an RxJava timer or the network-config plugin's manager. Each call looks its system
 * service up again from the application context of the given context, and none is cached. The
 * captive-portal check combines two of these lookups: it matches the connected SSID first and only
 * then reads the active network's capabilities.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.WifiPluginProvider;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnBaseResultCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;

import io.reactivex.Observable;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public class DefaultWifiUtilProvider implements WifiPluginProvider {

    @Override
    public void requestPermission(EnumSet<Permission> permissions, Activity activity, PermissionCallBack cb) {
        PermissionManager.getInstance().requestPermission(activity, permissions, cb);
    }

    @Override
    public WifiInfo getConnectedWifiInfo(Context context) {
        // WifiManager is taken from the application context, as in the other system-service
        // getters here.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    @Override
    public WifiManager getSysWifiManager(Context context) {
        return (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public ConnectivityManager getSysConnectManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public int queryIntentActivities(Context context, Intent intent) {
        // Returns only the number of activities that can handle the intent with the default
        // category, so a caller can test for zero before launching it.
        return context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size();
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, Context context, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver, Context context) {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it here lets callers unregister without tracking whether
        // registration happened.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Observable<Long> startTimer(int seconds) {
        // Emits a single 0L after the given seconds, on RxJava's computation scheduler by default.
        return Observable.timer(seconds, TimeUnit.SECONDS);
    }

    /**
     * Connecting and switching on go through the network-config plugin's manager, the same way its
     * own provider does.
     */
    @Override
    public void connectByWiFiInfo(WiFiInfo wiFiInfo, OnBaseResultCallback callback) {
        NetworkConfigManager.getInstance().connectByWiFiInfo(wiFiInfo, callback);
    }

    @Override
    public void turnOnSwitch(Activity activity, ProtocolType type, OnBaseResultCallback callback) {
        NetworkConfigManager.getInstance().turnOnSwitch(activity, type, callback);
    }

    /**
     * True only when ssid is the Wi-Fi connected now and the active network needs a portal sign-in.
     */
    @Override
    public boolean isCaptivePortalWifi(String ssid) {
        // The context comes from the network-config delegate, not from a parameter, so this check
        // needs no activity.
        Context context = NetworkConfigManager.getInstance().getNetworkConfigDelegate().getAppContext().getContext();
        WifiInfo wifiInfo = getConnectedWifiInfo(context);
        String current = wifiInfo == null ? null : wifiInfo.getSSID();
        // WifiInfo usually reports the SSID in double quotes, so a reported "Home" in quotes is
        // stripped to Home before comparing; ssid must not be null, since equals is called on it.
        if (current == null || !ssid.equals(current.replace("\"", ""))) {
            return false;
        }
        ConnectivityManager connectivityManager = getSysConnectManager(context);
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // getNetworkCapabilities gives null when there is no active network, which counts as not
        // captive.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }

}
