/*
 * Holds the latest state reported for one sub-device of a UpLegacyDevice: a fixed id and parent, a
 * connection status, attributes keyed by name and a list of alarms. Package-private update methods
 * write this state and public getters read it. Attributes and alarms each lock on their own
 * collection, and readers get copies taken under that lock instead of the live collections.
 * Attribute updates merge by name, while alarm updates replace the whole list.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A sub-device behind an older gateway device (UpLegacyDevice): its id, its parent, and the last
 * connection state, attributes and alarms reported for it.
 */
public class UpSubDev {

    private final String deviceId;

    private final UpLegacyDevice parent;

    /**
     * Volatile so a status written by setConnectionStatus on one thread is seen by
     * getConnectionStatus on another without locking.
     */
    private volatile UpDeviceConnectionStatus connectionStatus;

    /**
     * Keyed by attribute name; LinkedHashMap keeps names in first-insertion order, and putting an
     * existing name again keeps its place. Guarded by synchronizing on the map itself.
     */
    private final Map<String, UpAttribute> attributeMap = new LinkedHashMap<>();

    private final List<UpAlarm> alarmList = new ArrayList<>();

    public UpSubDev(String deviceId, UpLegacyDevice parent, UpDeviceConnectionStatus connectionStatus) {
        this.deviceId = deviceId;
        this.parent = parent;
        this.connectionStatus = connectionStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public UpLegacyDevice getParent() {
        return parent;
    }

    public UpDeviceConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    void setConnectionStatus(UpDeviceConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public UpAttribute getAttributeByName(String name) {
        synchronized (attributeMap) {
            return attributeMap.get(name);
        }
    }

    /**
     * Copy taken under the lock, so callers can iterate or change it without racing later updates.
     */
    public List<UpAttribute> getAttributeList() {
        synchronized (attributeMap) {
            return new ArrayList<>(attributeMap.values());
        }
    }

    public List<UpAlarm> getAlarmList() {
        synchronized (alarmList) {
            return new ArrayList<>(alarmList);
        }
    }

    /**
     * Merges rather than replaces: names missing from attributes keep their old values, and if a
     * name appears twice in one call the later entry wins.
     */
    void updateAttributes(List<UpAttribute> attributes) {
        synchronized (attributeMap) {
            for (UpAttribute attribute : attributes) {
                attributeMap.put(attribute.name(), attribute);
            }
        }
    }

    /**
     * An empty list clears every alarm.
     */
    void updateAlarms(List<UpAlarm> alarms) {
        synchronized (alarmList) {
            alarmList.clear();
            alarmList.addAll(alarms);
        }
    }
}
