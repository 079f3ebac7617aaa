/*
 * Acts as the single entry point for network configuration and routes each call by protocol.
 * Switch and settings-page calls go to the Wi-Fi, cellular or Bluetooth config that ProtocolType
 * selects. Wi-Fi list, connection and router calls go to the Wi-Fi config, and scanning goes to
 * the Bluetooth config. Network state, hotspot checks and user Wi-Fi info go to the common config.
 * The three protocol configs are built once in the constructor of the lazily held singleton, while
 * the common config is built on demand and only init also registers its receiver. A successful
 * Wi-Fi scan is copied into a cache that getCacheWiFiListBySsid filters later.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.delegate.NetworkConfigDelegate;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BaseResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.IsSuccessResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.NetworkBaseInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.BleProtocolConfig;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.CellProtocolConfig;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.CommonProtocolConfig;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.INetworkConfig;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnBaseResultCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnGetRouterInfoCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnGetWiFiCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnJumpSettingPageCallBack;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnNetworkConnectChangeListener;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnScanCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnSuccessCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnSwitchEnableCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.WifiProtocolConfig;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网能力的入口：按协议类型（WiFi、蜂窝、蓝牙）把开关、设置页操作交给对应的协议实现，
 * WiFi列表、连接、路由信息交给WiFi实现，蓝牙扫描交给蓝牙实现，网络状态、用户WiFi信息交给通用实现
 */
public class NetworkConfigManager {

    /**
     * Seconds the router info request to uSDK may take.
     */
    static final int CONFIG_ROUTER_INFO_TIMEOUT = 15;

    private final NetworkConfigDelegate networkConfigDelegate;
    private final WifiProtocolConfig wifiProtocolConfig;
    private final CellProtocolConfig cellProtocolConfig;
    private final BleProtocolConfig bleProtocolConfig;
    /**
     * Not final: it stays null until init or getCommonProtocolConfig creates it, and both do so
     * under the instance lock.
     */
    private CommonProtocolConfig commonProtocolConfig;
    /**
     * The last Wi-Fi list a scan gave; getCacheWiFiListBySsid reads it.
     */
    private List<WiFiInfo> cacheWiFiList = new ArrayList<>();

    /**
     * Private; callers reach the one instance through getInstance.
     */
    private NetworkConfigManager() {
        networkConfigDelegate = NetworkConfigDelegate.getInstance();
        wifiProtocolConfig = new WifiProtocolConfig();
        cellProtocolConfig = new CellProtocolConfig();
        bleProtocolConfig = new BleProtocolConfig();
    }

    /**
     * Holder-class idiom: the instance is built on the first call, and class initialization makes
     * that thread-safe.
     */
    public static NetworkConfigManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Starts following the network state (the common config's receiver); a second call does nothing.
     */
    public synchronized void init() {
        // Order matters here: if getCommonProtocolConfig created the instance first, this check
        // skips registerReceiver, so call init before any common-config method.
        if (commonProtocolConfig == null) {
            commonProtocolConfig = new CommonProtocolConfig();
            commonProtocolConfig.registerReceiver();
        }
    }

    public NetworkConfigDelegate getNetworkConfigDelegate() {
        return networkConfigDelegate;
    }

    /**
     * Creates the common config without registering its receiver.
     */
    private synchronized CommonProtocolConfig getCommonProtocolConfig() {
        if (commonProtocolConfig == null) {
            commonProtocolConfig = new CommonProtocolConfig();
        }
        return commonProtocolConfig;
    }

    /**
     * A null or unhandled type yields null, which each caller below treats as an unknown type.
     */
    private INetworkConfig getProtocolConfig(ProtocolType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case WIFI:
                return wifiProtocolConfig;
            case CELL:
                return cellProtocolConfig;
            case BLE:
                return bleProtocolConfig;
            default:
                return null;
        }
    }

    public void turnOnSwitch(Activity activity, ProtocolType type, OnBaseResultCallback callback) {
        INetworkConfig config = getProtocolConfig(type);
        if (config == null) {
            // Only turnOnSwitch reports an unknown type back to the caller, as code 900003.
            callback.onResult(new BaseResult("900003", "非法参数错误"));
            return;
        }
        config.turnOnSwitch(activity, callback);
    }

    public void isSwitchEnable(ProtocolType type, OnSwitchEnableCallback callback) {
        INetworkConfig config = getProtocolConfig(type);
        if (config == null) {
            // For an unknown type the callback is never invoked, so a caller waiting on it gets no
            // answer.
            Log.logger().error("NetworkConfigManager isSwitchEnable unknown type {}", type);
            return;
        }
        config.isSwitchEnable(callback);
    }

    public void jumpToSettingPage(Activity activity, ProtocolType type, OnJumpSettingPageCallBack callBack) {
        INetworkConfig config = getProtocolConfig(type);
        if (config == null) {
            // Like isSwitchEnable, an unknown type only logs and leaves the callback uncalled.
            Log.logger().error("NetworkConfigManager jumpToSettingPage unknown type {}", type);
            return;
        }
        config.jumpToSettingPage(activity, callBack);
    }

    public BaseResult setWiFiInfo(WiFiInfo wiFiInfo) {
        return getCommonProtocolConfig().setWiFiInfo(wiFiInfo);
    }

    public void connectByWiFiInfo(WiFiInfo wiFiInfo, OnBaseResultCallback callback) {
        wifiProtocolConfig.connectByWiFiInfo(wiFiInfo, callback);
    }

    /**
     * A successful scan also becomes the cached list.
     */
    public void getWiFiList(OnGetWiFiCallback callback) {
        // Wraps the caller's callback so the cache is updated before the caller hears the result.
        wifiProtocolConfig.getWiFiList(new OnGetWiFiCallback() {
            @Override
            public void onSuccess(List<WiFiInfo> wiFiInfoList) {
                // Copies the list so later changes to the one handed to the caller do not alter
                // the cache; a null list becomes an empty cache.
                cacheWiFiList = wiFiInfoList == null ? new ArrayList<>() : new ArrayList<>(wiFiInfoList);
                callback.onSuccess(wiFiInfoList);
            }

            @Override
            public void onFailure(String errorMsg, String msg) {
                // A failed scan passes straight through and leaves the previous cache as it was.
                callback.onFailure(errorMsg, msg);
            }
        });
    }

    /**
     * The networks of the last scan named ssid; every one of them when ssid is empty.
     */
    public void getCacheWiFiListBySsid(String ssid, OnGetWiFiCallback callback) {
        // Answers synchronously from the cache. For example, with a cache of [A, B, A], ssid "A"
        // gives both A entries, while a null or empty ssid gives all three; before any successful
        // scan the answer is an empty list.
        List<WiFiInfo> result = new ArrayList<>();
        for (WiFiInfo info : cacheWiFiList) {
            if (TextUtils.isEmpty(ssid) || ssid.equals(info.getName())) {
                result.add(info);
            }
        }
        callback.onSuccess(result);
    }

    public NetworkBaseInfo getNetworkConfigurableInfo() {
        return getCommonProtocolConfig().getNetworkConfigurableInfo();
    }

    public IsSuccessResult isDeviceHotspot(String wifiName) {
        // The code is always 000000; the hotspot answer travels only in the success flag.
        IsSuccessResult result = new IsSuccessResult("000000", "操作成功");
        result.setSuccess(getCommonProtocolConfig().isDeviceHotspot(wifiName));
        return result;
    }

    public void startBleScan(OnScanCallback callback) {
        bleProtocolConfig.startBleScan(callback);
    }

    public void stopBleScan() {
        bleProtocolConfig.stopBleScan();
    }

    public String getRouterIPAddress() {
        return wifiProtocolConfig.getRouterIPAddress();
    }

    public boolean isNetworkConnected() {
        return getCommonProtocolConfig().isNetworkConnected();
    }

    public void pingIpAddress(OnSuccessCallback callback) {
        getCommonProtocolConfig().pingIpAddress(callback);
    }

    public void addNetworkConnectChangeListener(OnNetworkConnectChangeListener listener) {
        getCommonProtocolConfig().addNetworkConnectChangeListener(listener);
    }

    public void removeNetworkConnectChangeListener(OnNetworkConnectChangeListener listener) {
        getCommonProtocolConfig().removeNetworkConnectChangeListener(listener);
    }

    public void getConfigRouterInfo(OnGetRouterInfoCallback callback) {
        // Passes the 15-second router-info timeout to the Wi-Fi config.
        wifiProtocolConfig.getConfigRouterInfo(CONFIG_ROUTER_INFO_TIMEOUT, callback);
    }

    /**
     * Holder class; it is loaded, and the manager built, only when getInstance first runs.
     */
    private static class Singleton {
        static final NetworkConfigManager INSTANCE = new NetworkConfigManager();
    }
}
