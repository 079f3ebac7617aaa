/*
 * Keeps a device's free-form key/value extras in a map guarded by locking on the map itself, so
 * counts, reads, single puts and bulk puts from different threads do not interleave.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceExtras;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备扩展信息.
 */

public class DeviceExtras implements UpDeviceExtras {

    private final Map<String, Object> extras = new HashMap<>();

    @Override
    public int getExtrasCount() {
        synchronized (this.extras) {
            return this.extras.size();
        }
    }

    @Override
    public Object getExtra(String key) {
        synchronized (this.extras) {
            return this.extras.get(key);
        }
    }

    @Override
    public void putExtra(String key, Object value) {
        // Blank keys are dropped silently; null values are stored, since HashMap accepts them.
        if (UpDeviceHelper.isBlank(key)) return;
        synchronized (this.extras) {
            this.extras.put(key, value);
        }
    }

    @Override
    public Map<String, Object> getExtras() {
        synchronized (this.extras) {
            // Returns a copy made under the lock, so callers can iterate or change it without
            // touching the stored map.
            return new HashMap<>(this.extras);
        }
    }

    @Override
    public void putExtras(Map<String, Object> extras) {
        // Each key is checked on its own: blank ones are skipped, the rest overwrite existing
        // entries.
        if (extras == null || extras.isEmpty()) return;
        synchronized (this.extras) {
            for (String key : extras.keySet()) {
                if (UpDeviceHelper.isNotBlank(key)) {
                    this.extras.put(key, extras.get(key));
                }
            }
        }
    }
}
