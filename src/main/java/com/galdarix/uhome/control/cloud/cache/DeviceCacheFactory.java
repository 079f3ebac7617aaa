/*
 * Picks a DeviceCache<DeviceEntry> for one user from an integer type code. TYPE_MEMORY yields the
 * device package's class named DeviceCache, TYPE_DATABASE yields DeviceCacheImpl, and any other
 * value throws IllegalArgumentException.
 */
package com.galdarix.uhome.control.cloud.cache;

import com.galdarix.uhome.control.cloud.cache.device.DeviceCacheImpl;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;

public class DeviceCacheFactory {

    public static final int TYPE_MEMORY = 1;
    public static final int TYPE_DATABASE = 2;

    public static DeviceCache<DeviceEntry> createCache(int type, String userId) {
        DeviceCache<DeviceEntry> cache;
        if (type == TYPE_MEMORY) {
            cache = new com.galdarix.uhome.control.cloud.cache.device.DeviceCache(userId);
        } else if (type == TYPE_DATABASE) {
            cache = new DeviceCacheImpl(userId);
        } else {
            throw new IllegalArgumentException("Unknown type!");
        }
        return cache;
    }
}
