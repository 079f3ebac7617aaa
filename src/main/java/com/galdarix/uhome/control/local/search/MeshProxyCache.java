/*
 * Tracks the single BLE mesh device used as proxy, and the last status each mesh element reported.
 * Statuses come from "ble_mesh" state events and are read through getProxyStatus, which counts
 * unknown elements as offline. setProxyDeviceAsync finds the device for an element address and
 * stores the BLE device id on its info. When the proxy really changes, it clears the old statuses
 * and starts a refresh that switches the proxy to online mode and asks it for its online device
 * list. clearProxy marks every device with a recorded status offline and forgets the proxy. Both
 * changes run on uSDKAsyncTask and are synchronized against each other.
 */
package com.galdarix.uhome.control.local.search;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.handler.ControlBaseNotifier;
import com.galdarix.uhome.control.base.handler.ControlEventAdapter;
import com.galdarix.uhome.control.cloud.api.DeviceCacheManager;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;
import com.galdarix.uhome.control.local.ble.BleMeshDeviceManager;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeshProxyCache extends SearchCacheBase {
    /**
     * Keyed by mesh element address, and filled by every ble_mesh event whichever proxy is set.
     */
    private final Map<Integer, DeviceStatus> proxyStatuses = new ConcurrentHashMap<>();
    /**
     * This is null until setProxyDevice succeeds, and null again after clearProxy.
     */
    private BleMeshDevice proxyDevice;

    private MeshProxyCache() {
        registerNotifier();
    }

    public static MeshProxyCache getInstance() {
        return MeshProxyCache.MeshProxyHolder.instance;
    }

    public DeviceStatus getProxyStatus(int eleAddr) {
        DeviceStatus status = proxyStatuses.get(eleAddr);
        return status == null ? DeviceStatus.STATUS_OFFLINE : status;
    }

    public void clearProxy() {
        uSDKAsyncTask.execute(this::markDevicesOfflineAndClear);
    }

    private synchronized void markDevicesOfflineAndClear() {
        for (int eleAddr : proxyStatuses.keySet()) {
            // Each element address is mapped back to a device id and then to the managed
            // BleMeshDevice. Elements with no device are skipped here but still cleared below.
            AbsControlDevice mac = BleMeshDeviceManager.getInstance().findDevice(getDevIdByElementAddr(eleAddr));
            if (mac != null) {
                uSDKLogger.d("proxy disconnected so offline device<%s-%d>", mac.getDevId(), eleAddr);
                mac.updateStatus("ble_mesh", DeviceStatus.STATUS_OFFLINE, 0);
            }
        }
        proxyStatuses.clear();
        proxyDevice = null;
    }

    private String getDevIdByElementAddr(int elementAddr) {
        return UHomeDeviceManager.getInstance().getDevIdWithElementAddr(elementAddr);
    }

    private synchronized boolean setProxyDevice(int eleAddr, String bleDevId) {
        // Element addresses of 0 or below are refused before any lookup.
        if (eleAddr <= 0) {
            uSDKLogger.w("setProxyDevice with illegal elementAddr %d", eleAddr);
            return false;
        }
        // get devId
        String devId = getDevIdByElementAddr(eleAddr);
        if (TextUtils.isEmpty(devId)) {
            uSDKLogger.w("setProxyDevice with elementAddr<%d> 2 deviceId fail", eleAddr);
            return false;
        }
        UHomeDeviceInfo deviceInfo = UHomeDeviceManager.getInstance().getInfoById("", devId, "");
        if(deviceInfo != null){
            // The BLE device id is stored on the device info even when a later step below refuses
            // the proxy.
            deviceInfo.getDeviceInfo().getBleMeshInfo().setBleDevId(bleDevId);
        }
        BleMeshDevice device = BleMeshDeviceManager.getInstance().findDevice(devId);
        if (device == null) {
            uSDKLogger.w("setProxyDevice with null device");
            return false;
        }

        // If this is the same object as the current proxy, nothing is cleared or refreshed, and
        // false is returned.
        if (proxyDevice == device) {
            uSDKLogger.d("setProxyDevice but same as already one");
            return false;
        }
        // Old statuses belong to the previous proxy, so they are cleared before the switch. This
        // also leaves the map empty for the refresh below unless an event arrives in between.
        proxyStatuses.clear();
        proxyDevice = device;

        refreshOnlineDeviceList(device);
        return true;
    }

    /**
     * Scans the cloud device cache in order for an entry with this element address; an empty cache
     * gives false.
     */
    public boolean isCloudElementAddr(int eleAddr) {
        List<DeviceEntry> entries = DeviceCacheManager.getCachedDevices();
        if(entries.isEmpty()){
            return false;
        }
        for(DeviceEntry entry : entries){
            if(eleAddr == entry.getElementAddr()){
                return true;
            }
        }
        return false;
    }

    public void setProxyDeviceAsync(int eleAddr, String bleDevId) {
        uSDKAsyncTask.execute(() -> setProxyDevice(eleAddr, bleDevId));
    }

    public void requestOnlineDeviceList(){
        // The field is read once into a local, so every check and the request use the same proxy
        // even if the field changes meanwhile.
        BleMeshDevice device = proxyDevice;
        if (device == null) {
            uSDKLogger.d("getOnlineDeviceList proxyDevice is null");
            return;
        }
        if (!device.isConnected()) {
            uSDKLogger.d("getOnlineDeviceList proxyDevice is not connect");
            return;
        }
        // A value of 0 or below stops the request here.
        if (device.getDeviceType3() <= 0) {
            uSDKLogger.d("getOnlineDeviceList ElementAddress is error");
            return;
        }
        uSDKLogger.d("VirtualSearchMesh getOnlineDeviceList");
        // Success and failure are only logged; the returned list is not kept by this class.
        device.getOnlineDeviceList(new ICallback() {
            @Override
            public void onSuccess(Object o) {
                logOnlineDevices((Void) o);
            }

            private void logOnlineDevices(Void o) {
                uSDKLogger.d("getOnlineDeviceList proxy<%s> success", device.getDevId());
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("getOnlineDeviceList onFailure error = %s", error.toString());
            }
        });
    }

    void registerNotifier() {
        ControlBaseNotifier.getInstance().addNotifier(new ControlEventAdapter() {
            @Override
            public void onDeviceStateChanged(String deviceType, String deviceId, int eleAddr, DeviceStatus deviceStatus, int reason) {
                // Only ble_mesh events feed the status map, and the deviceId is logged but not
                // stored.
                if (!"ble_mesh".equals(deviceType)) {
                    return;
                }
                updateProxyStatus(deviceId, eleAddr, deviceStatus);
            }
        });
    }

    private void updateProxyStatus(String deviceId, int eleAddr, DeviceStatus deviceStatus) {
        uSDKLogger.d("notifyDevStateChang dev<%s> elementAddr<%d> status<%s> to proxy cache status", deviceId, eleAddr, deviceStatus);
        proxyStatuses.put(eleAddr, deviceStatus);
    }

    private static final int REFRESH_DELAY_SEC = 5;
    /**
     * The parameter shadows the field, so each run works on the proxy it was given.
     */
    private void refreshOnlineDeviceList(BleMeshDevice proxyDevice) {
        if (proxyDevice == null) {
            return;
        }

        // If setProxyDevice or clearProxy has replaced the field since this run was scheduled,
        // this run stops, and so does any retry it would have scheduled.
        if (proxyDevice != this.proxyDevice) {
            uSDKLogger.d("proxy change so give up this proxy<%s> refreshOnlineDeviceList", proxyDevice.getDevId());
            return;
        }

        // no status reported yet: try again later, still connecting now
        if (proxyStatuses.isEmpty()) {
            uSDKLogger.d("refreshOnlineDeviceList proxyCacheStatus is empty");
            // Scheduling a retry does not return, so this run still goes on to setOnlineMode. Each
            // retry repeats the whole method, so with no events a new run starts every
            // REFRESH_DELAY_SEC until a status arrives or the proxy changes.
            uSDKAsyncTask.execute(() -> refreshOnlineDeviceList(proxyDevice), REFRESH_DELAY_SEC);
        }

        proxyDevice.setOnlineMode(true, exception -> {
            // The online-mode callback checks the connection again; if it failed, the list is not
            // requested.
            if (!proxyDevice.isConnected()) {
                uSDKLogger.w("connect proxy<%s> fail so no refreshOnlineDeviceList", proxyDevice.getDevId());
                return;
            }
            uSDKLogger.d("refreshOnlineDeviceList proxy<%s> start", proxyDevice.getDevId());
            // requestOnlineDeviceList reads the field rather than this parameter, so it acts on
            // whichever proxy is current when the callback fires.
            requestOnlineDeviceList();
        });
    }

    public BleMeshDevice getProxyDevice() {
        return proxyDevice;
    }

    private static class MeshProxyHolder {
        private static MeshProxyCache instance = new MeshProxyCache();
    }
}
