/*
 * Platform access used by the Wi-Fi plugin: timers, permission requests, system managers,
 * broadcast registration and network-config calls. WifiUtil reads both system managers through the
 * implementation held by UpWifiPluginManager, not from Context directly. Replacing the
 * implementation therefore changes where connectivity state comes from.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.provider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnBaseResultCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;

import io.reactivex.Observable;

import java.util.EnumSet;

public interface WifiPluginProvider {
    Observable<Long> startTimer(int seconds);
    void requestPermission(EnumSet<Permission> permission, Activity activity, PermissionCallBack permissionCallBack);
    /**
     * WifiUtil.isWifiEnabled treats a null return as Wi-Fi switched off.
     */
    WifiManager getSysWifiManager(Context context);
    /**
     * WifiUtil and TraceUtil call getActiveNetworkInfo on this result without a null check, so a
     * null return throws in them.
     */
    ConnectivityManager getSysConnectManager(Context context);
    WifiInfo getConnectedWifiInfo(Context context);
    int queryIntentActivities(Context context, Intent intent);
    void registerReceiver(BroadcastReceiver receiver, Context context, IntentFilter intentFilter);
    void unregisterReceiver(BroadcastReceiver receiver, Context context);
    void connectByWiFiInfo(WiFiInfo wiFiInfo, OnBaseResultCallback callback);
    void turnOnSwitch(Activity activity, ProtocolType type, OnBaseResultCallback callback);
    boolean isCaptivePortalWifi(String ssid);
}
