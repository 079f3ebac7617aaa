/*
 * Contract for a string-keyed set of extra values attached to a device.
 */
package com.galdarix.uhome.updevice.entity;

import java.util.Map;

public interface UpDeviceExtras {
    void putExtra(String key, Object value);
    void putExtras(Map<String, Object> extras);
    Object getExtra(String key);
    Map<String, Object> getExtras();
    int getExtrasCount();
}
