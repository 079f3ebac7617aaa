/*
 * Adapts the device cache to the search module's device-list hook by copying the devId of each
 * cached entry into a new list. Search can then see the devices that the cache holds.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.uhome.control.cloud.cache.DeviceCache;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;
import com.galdarix.uhome.search.api.DeviceListHook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CacheDeviceIdProvider implements DeviceListHook {

    public DeviceCache<DeviceEntry> cache;
    public CacheDeviceIdProvider(DeviceCache<DeviceEntry> cache) {
        super();
        this.cache = cache;
    }

    @Override
    public List<String> getDeviceIds() {
        List<String> list = new ArrayList<>();

        // A null cache or an empty getAll() both give a fresh empty list, never null, so callers
        // can iterate without checking.
        if (cache == null) {
            return list;
        }

        Collection<DeviceEntry> devices = cache.getAll();
        if (devices.isEmpty()) {
            return list;
        }

        for (DeviceEntry entry : devices) {
            list.add(entry.getDevId());
        }

        return list;
    }
}
