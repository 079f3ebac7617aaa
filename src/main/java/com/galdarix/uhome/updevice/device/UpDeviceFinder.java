/*
 * Decides which devices from each search result are reported as newly found during device
 * configuration. A device is passed to callback.onFound only if its ID is neither in the online
 * set nor in the set of IDs already handled. Each reported ID is recorded so later search rounds
 * skip it, and reporting stops as soon as the callback returns true. Every accessor synchronizes
 * on the instance, so the sets and the callback can be changed between rounds from other threads.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.api.UpConfigDeviceCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class UpDeviceFinder {

    static final long SEARCH_INTERVAL = 5000L;

    /**
     * 是否智联
     */
    private boolean smartLink;

    /**
     * 已存在的在线设备ID集合
     */
    private Set<String> onlineDeviceIdSet;

    /**
     * 已处理过的设备ID，无需再回调
     */
    private Set<String> exclusionIdSet = new HashSet<String>();

    /**
     * 回调
     */
    private UpConfigDeviceCallback callback;

    synchronized boolean isSmartLink() {
        return smartLink;
    }

    synchronized void setSmartLink(boolean smartLink) {
        this.smartLink = smartLink;
    }

    synchronized Set<String> getOnlineDeviceIdSet() {
        return onlineDeviceIdSet;
    }

    synchronized void setOnlineDeviceIdSet(Set<String> onlineDeviceIdSet) {
        this.onlineDeviceIdSet = onlineDeviceIdSet;
    }

    synchronized Set<String> getExclusionIdSet() {
        return exclusionIdSet;
    }

    synchronized void setExclusionIdSet(Set<String> exclusionIdSet) {
        this.exclusionIdSet = exclusionIdSet;
    }

    synchronized UpConfigDeviceCallback getCallback() {
        return callback;
    }

    synchronized void setCallback(UpConfigDeviceCallback callback) {
        this.callback = callback;
    }

    synchronized void addExclusionId(String deviceId) {
        this.exclusionIdSet.add(deviceId);
    }

    synchronized boolean find(List<UpDevice> deviceList) {
        if (deviceList != null && !deviceList.isEmpty() && callback != null) {
            for (UpDevice upDevice : deviceList) {
                String deviceId = upDevice.deviceId();
                UpDeviceLog.info("UpDeviceFinder.find: " + deviceId);
                // onlineDeviceIdSet must be set before find gets a non-empty list and a callback.
                // For example, with online {A} and excluded {B}, a list of A, B, C reports only C.
                if (!onlineDeviceIdSet.contains(deviceId) && !exclusionIdSet.contains(deviceId)) {
                    // The ID is recorded before the callback runs, so it is not reported again
                    // even when the callback returns false.
                    exclusionIdSet.add(deviceId);
                    UpDeviceLog.info("UpDeviceFinder.find: notify onFound('" + deviceId + "').");
                    if (callback.onFound(upDevice)) {
                        return true;
                    }
                } else {
                    UpDeviceLog.info("UpDeviceFinder.find: " + deviceId + " already exists.");
                }
            }
        }
        return false;
    }
}
