/*
 * Key-value store of extra device data, with single and bulk puts, lookup, a count and a map view.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

import java.util.Map;

public interface UpDeviceExtras {
    void putExtra(String key, Object value);

    void putExtras(Map<String, Object> extras);

    Object getExtra(String value);

    int getExtrasCount();

    Map<String, Object> getExtras();
}
