/*
 * Contract for versioned caches of attributes or alarms; the static factories return the package's
 * DeviceAttributeCache or DeviceAlarmCache, and update returns the entries it accepted.
 */
package com.galdarix.uhome.control.base.api;

import java.util.List;
import java.util.Map;

public interface DataCache<T> {

    static DataCache<DeviceAttribute> createAttributeCache() {
        return new DeviceAttributeCache();
    }

    static DataCache<DeviceAlarm> createAlarmCache() {
        return new DeviceAlarmCache();
    }

    Map<String, T> snapshot();

    Map<String, T> update(List<T> attributes, int version);

    void setVersion(int version);

    boolean hasData();

    void reset();

    int getVersion();

}
