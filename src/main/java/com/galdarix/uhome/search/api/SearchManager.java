/*
 * Single entry point that forwards search requests to four service singletons: LAN search,
 * smart-link ACK reception, BLE scanning and BLE mesh proxy search. Most methods delegate
 * directly. Listeners added here are registered on both the LAN and the BLE service, and the list
 * getters without parameters pass an all-types filter to the typed overloads. Mesh proxy search
 * wraps the caller's listener so that additions are reported only after a delay counted from the
 * start call, and stopping clears that wrapper. Device-list hooks and the business-device refresh
 * go to the shared DeviceCache.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.ITimeout;
import com.galdarix.uhome.search.service.BleSearchManager;
import com.galdarix.uhome.search.service.DeviceCache;
import com.galdarix.uhome.search.service.MeshSearchService;
import com.galdarix.uhome.search.service.NetworkSearchService;
import com.galdarix.uhome.search.service.SmartLinkManager;
import com.galdarix.uhome.search.service.entity.ProxyInfo;
import com.galdarix.uhome.usdk.base.api.DeviceType;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.ArrayList;

public class SearchManager {
    /**
     * These service references are captured once in the constructor; each is a singleton, so its
     * state is shared with any other code that uses it.
     */
    private final NetworkSearchService networkSearchService;
    private final SmartLinkManager smartConfigACKSearchService;
    private final BleSearchManager bleSearchService;
    private final MeshSearchService meshSearchService;

    public static SearchManager getInstance() {
        return SearchManager.SingletonHolder.INSTANCE;
    }

    private SearchManager() {
        this.networkSearchService = NetworkSearchService.getInstance();
        this.smartConfigACKSearchService = SmartLinkManager.getInstance();
        this.bleSearchService = BleSearchManager.getInstance();
        this.meshSearchService = MeshSearchService.getInstance();
    }

    public void startBleMeshProxySearch(MeshProxyListener listener) {
        // Uses a one-second delay, so proxies found in the first 1000 ms are not reported.
        startBleMeshProxySearch(1, listener);
    }

    /**
     * timeout is in seconds; with 2, proxies found in the first 2000 ms are dropped. Deletions
     * are passed on to the listener through onDeviceDel below.
     */
    public void startBleMeshProxySearch(int timeout, MeshProxyListener listener) {
        // Captured before the wrapper is installed, so the delay is counted from this call.
        long start = System.currentTimeMillis();
        meshSearchService.setProxyListener(new MeshProxyCallback() {
            @Override
            public void onDeviceAdd(ProxyInfo proxyInfo) {
                // 启动后未满 timeout 秒发现的代理不上报
                if (System.currentTimeMillis() - start >= timeout * 1000L) {
                    listener.onDeviceAdd(proxyInfo);
                } else {
                    uSDKLogger.d("proxy search report abort!");
                }
            }

            @Override
            public void onDeviceDel(ProxyInfo proxyInfo) {
                listener.onDeviceDel(proxyInfo);
            }
        });
        // The caller's listener is also passed directly to startProxySearch, separately from the
        // wrapper installed above.
        meshSearchService.startProxySearch(listener);
    }

    public void stopBleMeshProxySearch(ICallback<Void> listener) {
        meshSearchService.stopProxySearch(listener);
        // Clears the wrapper after the stop request, so the listener and the start time from the
        // last start call are dropped.
        meshSearchService.setProxyListener(null);
    }

    /**
     * 启动局域网搜索
     *
     * @param callback 回调
     */
    public void startNetWorkSearch(ICallback<Void> callback) {
        networkSearchService.startService(callback);
    }

    /**
     * 停止局域网搜索
     *
     * @param callback 回调
     */
    public void stopNetWorkSearch(ICallback<Void> callback) {
        networkSearchService.stopService(callback);
    }

    /**
     * 开启蓝牙扫描，用于发现可控设备。
     *
     * @param callback - 回调
     */
    public void startBleControlSearch(ICallback<Void> callback) {
        bleSearchService.startControlScan(callback);
    }

    /**
     * 蓝牙搜索是否处于开启状态
     *
     * @return 是否开启
     */
    public boolean isControlSearchEnable() {
        return bleSearchService.isControlScanning();
    }

    /**
     * 关闭蓝牙扫描
     *
     * @param callback - 回调
     */
    public void stopBleControlSearch(ICallback<Void> callback) {
        bleSearchService.stopControlScan(callback);
    }

    /**
     * 添加搜索监听
     *
     * @param listener 监听
     */
    public void addSearchListener(ISearchListener listener) {
        // The same listener goes to both the LAN and the BLE service, so it receives events from
        // both; removeSearchListener undoes both registrations.
        networkSearchService.addListener(listener);
        bleSearchService.addListener(listener);
    }

    /**
     * 移除搜索监听
     *
     * @param listener 监听
     */
    public void removeSearchListener(ISearchListener listener) {
        networkSearchService.removeListener(listener);
        bleSearchService.removeListener(listener);
    }

    /**
     * 根据设备ID获取局域网设备信息
     *
     * @param deviceId 设备ID
     * @return 设备信息
     */
    public UHomeDeviceInfo getNetWorkDevice(String deviceId) {
        return networkSearchService.getDeviceInfo(deviceId);
    }

    /**
     * 根据设备ID获取蓝牙设备信息
     *
     * @param deviceId 设备ID
     * @return 设备信息
     */
    public UHomeDeviceInfo getBleDevice(String deviceId) {
        // Looks up a device by its device id; getConfigurableDevice instead looks up BLE devices
        // by their temporary id.
        return bleSearchService.getDeviceById(deviceId);
    }

    /**
     * 根据设备临时ID获取可配置设备信息
     *
     * @param tmpDeviceId 设备临时ID
     * @return 设备信息
     */
    public UHomeDeviceInfo getConfigurableDevice(String tmpDeviceId) {
        return bleSearchService.getDeviceByTmpId(tmpDeviceId);
    }

    /**
     * 获取已发现的局域网设备
     *
     * @return 局域网设备
     */
    public ArrayList<UHomeDeviceInfo> getNetWorkDeviceList() {
        // A one-element list holding ALL_TYPE stands for every type; getBleDeviceList() builds the
        // same list.
        ArrayList<DeviceType> list = new ArrayList<>(1);
        list.add(DeviceType.ALL_TYPE);
        return getNetWorkDeviceList(list);
    }

    /**
     * 获取已发现的蓝牙设备
     *
     * @return 蓝牙设备
     */
    public ArrayList<UHomeDeviceInfo> getBleDeviceList() {
        ArrayList<DeviceType> list = new ArrayList<>(1);
        list.add(DeviceType.ALL_TYPE);
        return getBleDeviceList(list);
    }

    public ArrayList<ProxyInfo> getMeshProxyList() {
        return meshSearchService.getProxyDevices();
    }

    /**
     * 获取已发现的局域网设备
     *
     * @param types 设备类型列表
     * @return 局域网设备
     */
    public ArrayList<UHomeDeviceInfo> getNetWorkDeviceList(ArrayList<DeviceType> types) {
        return networkSearchService.getDeviceInfos(types);
    }

    /**
     * 获取已发现的蓝牙设备
     *
     * @param types 设备类型列表
     * @return 蓝牙设备
     */
    public ArrayList<UHomeDeviceInfo> getBleDeviceList(ArrayList<DeviceType> types) {
        return bleSearchService.getDevicesByType(types);
    }

    /**
     * 注册ACK设备监听
     *
     * @param timeOut     超时
     * @param listener    ACK设备监听
     * @param apCallback  回调
     */
    public void registerACKReceiver(ITimeout timeOut, AckReceiver listener, SimpleCallback apCallback) {
        // timeOut, listener and apCallback go unchanged to the smart-link service;
        // unregisterACKReceiver stops it and returns its error result.
        smartConfigACKSearchService.startSmartLink(timeOut, listener, apCallback);
    }

    /**
     * 注销ACK设备监听
     *
     * @return 注销结果
     */
    public uSDKError unregisterACKReceiver() {
        return smartConfigACKSearchService.stopSmartLink();
    }

    public void registerDeviceListHook(DeviceListHook hook) {
        // The hook is kept by the shared DeviceCache, not by this class.
        DeviceCache.getInstance().setDeviceListHook(hook);
    }

    /**
     * 刷新业务设备
     */
    public void refreshBACDevices() {
        DeviceCache.getInstance().refreshBusinessDevices();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once
     * and lazily, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {

        private static final SearchManager INSTANCE = new SearchManager();

    }
}
