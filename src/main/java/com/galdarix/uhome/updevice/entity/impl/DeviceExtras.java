/*
 * Keeps arbitrary per-device values in a HashMap, and every access synchronizes on that map, so
 * concurrent puts and reads do not interleave. Keys that UpDeviceHelper.isBlank flags are dropped
 * without error, while null values are stored as given.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceExtras;

import java.util.HashMap;
import java.util.Map;

public class DeviceExtras implements UpDeviceExtras {

    // 保存在内存中的键值对数据(请注意内存管理)
    private final Map<String, Object> extras;


    public DeviceExtras() {
        this.extras = new HashMap<>();
    }


    @Override
    public int getExtrasCount() {
        synchronized (extras) {
            return extras.size();
        }
    }

    @Override
    public Object getExtra(String key) {
        synchronized (extras) {
            return extras.get(key);
        }
    }

    @Override
    public void putExtra(String key, Object value) {
        if (UpDeviceHelper.isBlank(key)) {
            return;
        }
        synchronized (extras) {
            extras.put(key, value);
        }
    }

    /**
     * Returns a copy taken under the lock. Callers can iterate it without holding the lock, and
     * their edits do not reach the stored data.
     */
    @Override
    public Map<String, Object> getExtras() {
        synchronized (extras) {
            return new HashMap<>(extras);
        }
    }

    @Override
    public void putExtras(Map<String, Object> extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        // Writes the whole batch under one lock, so a reader sees either none of it or all of it.
        // Blank keys in the batch are skipped one by one while the rest are stored.
        synchronized (this.extras) {
            for (String key : extras.keySet()) {
                if (UpDeviceHelper.isNotBlank(key)) {
                    this.extras.put(key, extras.get(key));
                }
            }
        }
    }


}
