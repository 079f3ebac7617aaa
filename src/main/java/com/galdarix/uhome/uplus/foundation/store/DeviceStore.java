/*
 * Declares the per-user device store: three boolean flags that track full and pre-refresh progress
 * of the device list, updates that write a new device-info list to the cache and to memory, an
 * equality check against the in-memory copy, and lookups by filter or by id.
 */
package com.galdarix.uhome.uplus.foundation.store;

import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;

import java.util.List;

public interface DeviceStore extends BaseStore {

    /**
     * 设备列表更新标记
     */
    boolean isRefreshDeviceListCompleted();

    void setRefreshDeviceListCompleted(boolean b);

    /**
     * 是否正在预刷新设备列表标记
     */
    boolean isInPreRefreshDeviceList();

    void setIsInPreRefreshDeviceList(boolean b);

    /**
     * 预刷新设备列表完成标记
     */
    boolean isPreRefreshDeviceListComplete();

    void setPreRefreshDeviceListComplete(boolean b);

    void updateDeviceList(List<DeviceInfo> rcList);

    void updateMemoryDeviceList(List<DeviceInfo> rcList);

    boolean checkEqual(List<DeviceInfo> rcList);

    void updateCachedDeviceList(List<DeviceInfo> rcList);

    List<Device> getDeviceList(DeviceFilter filter);

    Device getDeviceById(String deviceId);
}
