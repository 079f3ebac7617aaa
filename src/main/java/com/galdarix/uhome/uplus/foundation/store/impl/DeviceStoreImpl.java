/*
 * Keeps the device list in a LinkedHashMap keyed by device id, guarded by a read-write lock, plus
 * three atomic progress flags. updateDeviceList first hands the new info list to the user-domain
 * cache and then rebuilds the map under the write lock, while checkEqual, getDeviceList and
 * getDeviceById read under the read lock. Device objects are reused across updates, so a device
 * whose id stays in the list keeps the same instance. clearData empties the map and resets the
 * full-refresh flag.
 */
package com.galdarix.uhome.uplus.foundation.store.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.impl.DeviceImpl;
import com.galdarix.uhome.uplus.foundation.store.DeviceStore;
import com.galdarix.uhome.uplus.foundation.store.UpUserDomainBaseStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DeviceStoreImpl extends UpUserDomainBaseStore implements DeviceStore {

    /**
     * Insertion order follows the last info list applied, so getDeviceList returns devices in that
     * order.
     */
    private final Map<String, Device> deviceMap;

    private final ReadWriteLock deviceMapLock = new ReentrantReadWriteLock();

    //设备列表更新标志
    private final AtomicBoolean refreshDeviceListCompleted = new AtomicBoolean(false);
    //正在预刷新设备列表标志
    private final AtomicBoolean isInPreRefreshDeviceList = new AtomicBoolean(false);
    //预刷新设备列表完成标记
    private final AtomicBoolean preRefreshDeviceListComplete = new AtomicBoolean(false);

    public DeviceStoreImpl(UpUserDomainCache userDomainCache, UpUserDomainProvider provider) {
        super(userDomainCache, provider);
        this.deviceMap = new LinkedHashMap<>();
    }

    @Override
    public boolean isRefreshDeviceListCompleted() {
        return refreshDeviceListCompleted.get();
    }

    @Override
    public void setRefreshDeviceListCompleted(boolean value) {
        UpUserDomainLog.logger().info("setRefreshDeviceListCompleted: {}", value);
        refreshDeviceListCompleted.set(value);
    }

    @Override
    public boolean isInPreRefreshDeviceList() {
        return isInPreRefreshDeviceList.get();
    }

    @Override
    public void setIsInPreRefreshDeviceList(boolean value) {
        UpUserDomainLog.logger().info("setIsInPreRefreshDeviceList: {}", value);
        isInPreRefreshDeviceList.set(value);
    }

    @Override
    public boolean isPreRefreshDeviceListComplete() {
        return preRefreshDeviceListComplete.get();
    }

    @Override
    public void setPreRefreshDeviceListComplete(boolean value) {
        UpUserDomainLog.logger().info("setPreRefreshDeviceListComplete: {}", value);
        preRefreshDeviceListComplete.set(value);
    }

    @Override
    public void updateDeviceList(List<DeviceInfo> rcList) {
        UpUserDomainLog.logger().debug("updateDeviceList: {}", rcList);
        // The write lock is held across both steps so no reader of the map can run between the
        // cache write and the map rebuild; the nested lock in updateMemoryDeviceList succeeds
        // because ReentrantReadWriteLock lets the write-lock holder take it again.
        try {
            this.deviceMapLock.writeLock().lock();
            //更新缓存消息源
            this.updateCachedDeviceList(rcList);
            //更新设备列表
            this.updateMemoryDeviceList(rcList);
        } finally {
            this.deviceMapLock.writeLock().unlock();
        }
    }

    @Override
    public void updateMemoryDeviceList(List<DeviceInfo> rcList) {
        UpUserDomainLog.logger().debug("updateMemoryDeviceList: {}", rcList);
        try {
            this.deviceMapLock.writeLock().lock();
            //更新设备列表
            List<Device> deviceList = new ArrayList<>();
            for (DeviceInfo deviceInfo : rcList) {
                UpUserDomainLog.logger().debug("updateMemoryDeviceList: deviceInfo={}", deviceInfo);
                // A repeated id in rcList leaves one map entry holding the later info: an existing
                // device is updated twice, and a new one is replaced at put by the second
                // DeviceImpl.
                DeviceImpl device = (DeviceImpl) this.deviceMap.get(deviceInfo.deviceId());
                if (device == null) {
                    device = new DeviceImpl(provider);
                }
                device.setInfo(deviceInfo);
                deviceList.add(device);
            }
            deviceMap.clear();
            for (Device device : deviceList) {
                deviceMap.put(device.deviceId(), device);
            }
            UpUserDomainLog.logger().debug("updateMemoryDeviceList: rcList={}", deviceList);
        } finally {
            this.deviceMapLock.writeLock().unlock();
        }
    }

    @Override
    public boolean checkEqual(List<DeviceInfo> rcList) {
        try {
            this.deviceMapLock.readLock().lock();
            // Returns true only when the map holds exactly the ids of rcList, each with deep-equal
            // info. The size test plus the duplicate check stop a list with a repeated id from
            // matching: for map {A, B} and rcList [A, A], both sizes are 2 but the second A fails
            // seenIds.add, giving false.
            if (rcList.size() != this.deviceMap.size()) return false;
            Set<String> seenIds = new HashSet<>();
            for (DeviceInfo deviceInfo : rcList) {
                if (!seenIds.add(deviceInfo.deviceId())) return false;
                DeviceImpl device = (DeviceImpl) this.deviceMap.get(deviceInfo.deviceId());
                if (device == null) return false;
                if (!UpUserDomainHelper.deepEquals(device.getInfo(), deviceInfo)) {
                    return false;
                }
            }
            return true;
        } finally {
            this.deviceMapLock.readLock().unlock();
        }
    }

    @Override
    public void updateCachedDeviceList(List<DeviceInfo> rcList) {
        UpUserDomainLog.logger().debug("updateCachedDeviceList: {}", rcList);
        // Writes only the cache; it takes no lock and leaves the map as it is.
        this.userDomainCache.setDeviceInfoList(rcList);
    }

    @Override
    public List<Device> getDeviceList(DeviceFilter filter) {
        try {
            this.deviceMapLock.readLock().lock();
            // Returns a fresh list, so callers may change it without touching the map; a null
            // filter returns every device.
            List<Device> list = new ArrayList<>();
            if (filter == null) {
                list.addAll(this.deviceMap.values());
            } else {
                for (Device device : this.deviceMap.values()) {
                    if (filter.accept(device)) {
                        list.add(device);
                    }
                }
            }
            return list;
        } finally {
            this.deviceMapLock.readLock().unlock();
        }
    }

    @Override
    public Device getDeviceById(String deviceId) {
        // A blank id returns null without taking the lock.
        if (UpBaseHelper.isBlank(deviceId)) return null;
        try {
            this.deviceMapLock.readLock().lock();
            return this.deviceMap.get(deviceId);
        } finally {
            this.deviceMapLock.readLock().unlock();
        }
    }

    @Override
    public void clearData() {
        // Only the full-refresh flag is reset; the two pre-refresh flags keep their values, and
        // the cache written by updateCachedDeviceList is not cleared here.
        refreshDeviceListCompleted.set(false);
        try {
            this.deviceMapLock.writeLock().lock();
            this.deviceMap.clear();
        } finally {
            this.deviceMapLock.writeLock().unlock();
        }
    }
}
