/*
 * Contract the plugin exposes for network setup: checking and turning on switches by protocol
 * type, opening settings pages, setting and connecting Wi-Fi, listing Wi-Fi networks, checking a
 * device hotspot by MAC, BLE scanning, router IP and connectivity checks, pinging, and
 * connection-change listeners. Some methods return their answer directly, while others report
 * through a callback.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin;

import android.app.Activity;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BaseResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.IsSuccessResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.NetworkBaseInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnBaseResultCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnGetRouterInfoCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnGetWiFiCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnJumpSettingPageCallBack;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnNetworkConnectChangeListener;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnScanCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnSuccessCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnSwitchEnableCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;

public interface NetworkConfigProvider {

    void isSwitchEnable(final ProtocolType type, OnSwitchEnableCallback callback);

    void turnOnSwitch(Activity activity, final ProtocolType type, OnBaseResultCallback callback);

    /**
     * Returns its result synchronously, unlike connectByWiFiInfo, which takes the same WiFiInfo
     * but reports through a callback.
     */
    BaseResult setWiFiInfo(WiFiInfo wiFiInfo);

    void jumpToSettingPage(Activity activity, final ProtocolType type, OnJumpSettingPageCallBack callBack);

    void connectByWiFiInfo(WiFiInfo wiFiInfo, OnBaseResultCallback callback);

    void getWiFiList(final OnGetWiFiCallback callback);

    NetworkBaseInfo getNetworkConfigurableInfo();

    /**
     * Answers synchronously for the device named by the given MAC, wrapping the outcome in an
     * IsSuccessResult.
     */
    IsSuccessResult isDeviceHotspot(String deviceMac);

    void startBleScan(OnScanCallback callback);

    /**
     * Takes no callback, so the caller gets no confirmation through this method that scanning
     * stopped.
     */
    void stopBleScan();

    String getRouterIPAddress();

    boolean isNetworkConnected();

    void pingIpAddress(final OnSuccessCallback callback);

    void addNetworkConnectChangeListener(OnNetworkConnectChangeListener listener);

    void removeNetworkConnectChangeListener(OnNetworkConnectChangeListener listener);

    /**
     * Takes an SSID in addition to the callback and delivers through the same OnGetWiFiCallback
     * type as getWiFiList.
     */
    void getCacheWiFiListBySsid(String ssid, OnGetWiFiCallback callback);

    void getConfigRouterInfo(OnGetRouterInfoCallback callback);
}
