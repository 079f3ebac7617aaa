/*
 * Gives the process one entry point for device discovery and forwards search, listener, soft-AP
 * and lookup calls to the single SearchManager3 it creates. The startScan and stopScan pair only
 * flip a local flag and report success through the callback, without touching the service, so
 * isScanning and isSearching report separate states. The deprecated methods return an empty list
 * or do nothing.
 */
package com.galdarix.uhome.search.api;

import android.text.TextUtils;

import com.galdarix.uhome.search.service.SearchManager3;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ScanState;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanManager {

    /**
     * Set only by startScan and stopScan. It is independent of the service state that isSearching
     * reads.
     */
    private boolean scanning = false;

    private final SearchManager3 scanService;

    /**
     * Uses the holder idiom: INSTANCE is built when InstanceHolder is first loaded, which happens
     * on the first call here, and JVM class initialization ensures exactly one instance across
     * threads.
     */
    public static DeviceScanManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DeviceScanManager() {
        scanService = new SearchManager3();
    }

    /**
     * Reports RET_USDK_OK at once without starting anything. The real search is started by
     * startSearch.
     */
    public void startScan(ISimpleCallback callback) {
        scanning = true;
        CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
    }

    public void stopScan(ISimpleCallback callback) {
        scanning = false;
        CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 已废弃，始终返回空列表
     *
     * @return 列表
     */
    @Deprecated
    public List<ScanDevice> getScanDevices() {
        return new ArrayList<>();
    }

    public void startSearch(SearchErrorCodes errorCodes, ISimpleCallback callback) {
        scanService.startScan(errorCodes, callback);
    }
    public void stopSearch(ISimpleCallback callback) {
        scanService.stopScan(callback);
    }

    public void registerListener(DeviceSearchListener2 listener) {
        scanService.setDeviceListener(listener);
    }

    public List<UHomeDeviceInfo> getDevices() {
        return scanService.getDevices();
    }

    /**
     * 已废弃，空实现
     *
     * @param searchResultListener 监听器
     */
    @Deprecated
    public void addFoundListener(SearchResultListener searchResultListener) {

    }


    /**
     * Hands the listener to the service's registerBleListener. No state is kept here.
     */
    public void registerStateListener(BleSearchBackend BleSearchBackend) {
        scanService.registerBleListener(BleSearchBackend);
    }

    /**
     * 是否正在搜索设备
     *
     * @return true即正在搜索, false即未搜索
     */
    public boolean isSearching() {
        return scanService.isScanning();
    }

    /**
     * 热点配网
     */
    public void setDiscovering(boolean enabled) {
        // Only forwards the flag to the service's soft-AP switch.
        scanService.setSoftApEnabled(enabled);
    }

    /**
     * releaseService calls resetSoftAp, while resetService only calls pauseSoftAp.
     */
    public void releaseService() {
        scanService.resetSoftAp();
    }
    public void resetService() {
        scanService.pauseSoftAp();
    }

    @Deprecated
    public void startScanLegacy(ISimpleCallback callback) {
        // do nothing
    }

    @Deprecated
    public void stopScanLegacy(ISimpleCallback callback) {
        // do nothing
    }

    public ScanState getScanState() {
        return scanService.getScanState();
    }

    /**
     * A null or empty id returns an empty string without reaching the service. Otherwise the
     * result is whatever the service's getProductCode returns for that id.
     */
    public String getDeviceMac(final String deviceTmpId) {
        if (TextUtils.isEmpty(deviceTmpId)) {
            return "";
        }

        return scanService.getProductCode(deviceTmpId);
    }

    /**
     * A null or empty id yields null without querying the service.
     */
    public UHomeDeviceInfo getDeviceById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return scanService.getDevice(deviceId);
    }

    private static class InstanceHolder {
        private static final DeviceScanManager INSTANCE = new DeviceScanManager();
    }
}
