/*
 * Implements NetworkConfigProvider by forwarding every call, with unchanged arguments, to the
 * shared NetworkConfigManager instance, returning its value where the method has one. It keeps no
 * state of its own, so behaviour, threading and callback timing are all decided by
 * NetworkConfigManager. UpNetworkConfigPluginManager installs one of these as its provider after
 * it has initialized that manager.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin;

import android.app.Activity;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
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

public class NetworkConfigProviderImpl implements NetworkConfigProvider {
    @Override
    public void turnOnSwitch(Activity activity, ProtocolType type, OnBaseResultCallback callback) {
        // Looks up the manager on each call instead of caching it, so it always reaches whatever
        // NetworkConfigManager.getInstance() returns at that moment.
        NetworkConfigManager.getInstance().turnOnSwitch(activity, type, callback);
    }

    @Override
    public void isSwitchEnable(ProtocolType type, OnSwitchEnableCallback callback) {
        NetworkConfigManager.getInstance().isSwitchEnable(type, callback);
    }

    @Override
    public BaseResult setWiFiInfo(WiFiInfo wiFiInfo) {
        // The BaseResult comes straight from the manager; this layer adds no wrapping or checks.
        return NetworkConfigManager.getInstance().setWiFiInfo(wiFiInfo);
    }

    @Override
    public void jumpToSettingPage(Activity activity, ProtocolType type, OnJumpSettingPageCallBack callBack) {
        NetworkConfigManager.getInstance().jumpToSettingPage(activity, type, callBack);
    }

    @Override
    public void connectByWiFiInfo(WiFiInfo wiFiInfo, OnBaseResultCallback callback) {
        // The callback is handed on as given, so when and on which thread it fires is left to the
        // manager.
        NetworkConfigManager.getInstance().connectByWiFiInfo(wiFiInfo, callback);
    }

    @Override
    public void getWiFiList(OnGetWiFiCallback callback) {
        NetworkConfigManager.getInstance().getWiFiList(callback);
    }

    @Override
    public NetworkBaseInfo getNetworkConfigurableInfo() {
        return NetworkConfigManager.getInstance().getNetworkConfigurableInfo();
    }

    @Override
    public IsSuccessResult isDeviceHotspot(String deviceMac) {
        // The MAC string is passed on untouched, null included; this layer does no validation of
        // its own.
        return NetworkConfigManager.getInstance().isDeviceHotspot(deviceMac);
    }

    @Override
    public void startBleScan(OnScanCallback callback) {
        NetworkConfigManager.getInstance().startBleScan(callback);
    }

    @Override
    public void stopBleScan() {
        // Has no callback, so the caller gets no confirmation from this layer that scanning
        // stopped.
        NetworkConfigManager.getInstance().stopBleScan();
    }

    @Override
    public String getRouterIPAddress() {
        return NetworkConfigManager.getInstance().getRouterIPAddress();
    }

    @Override
    public boolean isNetworkConnected() {
        // Returns the manager's answer as it stands at the moment of the call.
        return NetworkConfigManager.getInstance().isNetworkConnected();
    }

    @Override
    public void pingIpAddress(OnSuccessCallback callback) {
        NetworkConfigManager.getInstance().pingIpAddress(callback);
    }

    @Override
    public void addNetworkConnectChangeListener(OnNetworkConnectChangeListener listener) {
        // The listener reference reaches the manager as given, with no copy or wrapper, so add and
        // remove hand over the same object the caller holds.
        NetworkConfigManager.getInstance().addNetworkConnectChangeListener(listener);
    }

    @Override
    public void removeNetworkConnectChangeListener(OnNetworkConnectChangeListener listener) {
        NetworkConfigManager.getInstance().removeNetworkConnectChangeListener(listener);
    }

    @Override
    public void getCacheWiFiListBySsid(String ssid, OnGetWiFiCallback callback) {
        // The SSID is forwarded without trimming or null checks.
        NetworkConfigManager.getInstance().getCacheWiFiListBySsid(ssid, callback);
    }

    @Override
    public void getConfigRouterInfo(OnGetRouterInfoCallback callback) {
        NetworkConfigManager.getInstance().getConfigRouterInfo(callback);
    }
}
