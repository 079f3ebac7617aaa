/*
 * Holds one mesh network's keys, addressing values and TTL, plus its devices and groups in
 * concurrent maps keyed by ID. The add and remove methods take the entity, use its ID as the key
 * and return the previous or removed entry. Null entities or null IDs are logged at warn level and
 * yield null. Only the maps are concurrent; the scalar fields are plain.
 */
package com.galdarix.uhome.control.base.mesh;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeshNetInfo {
    private long netId;
    private MeshNetKey netKey;
    private MeshAppKey appKey;
    private long ivIndex;
    private int elementAddr;

    /**
     * ConcurrentHashMap rejects null keys, so the ID null checks before put and remove are needed
     * to avoid a NullPointerException.
     */
    private final Map<String, MeshDevice> deviceMap = new ConcurrentHashMap<>();
    private final Map<String, MeshGroup> groupMap = new ConcurrentHashMap<>();

    private int ttl;

    /**
     * Returns the group it replaced under the same ID, or null when the ID is new or the group is
     * rejected.
     */
    public MeshGroup addGroup(MeshGroup group) {
        if (group != null && group.getGroupId() != null) {
            return groupMap.put(group.getGroupId(), group);
        } else {
            uSDKLogger.w("addDevice with "+group);
        }
        return null;
    }

    /**
     * Removal uses only the ID, so a different object with the same groupId removes the stored
     * one.
     */
    public MeshGroup removeGroup(MeshGroup group) {
        if (group != null && group.getGroupId() != null) {
            return groupMap.remove(group.getGroupId());
        } else {
            uSDKLogger.w("addDevice with "+group);
        }
        return null;
    }

    /**
     * A second device with the same ID replaces the first, and the replaced device is returned.
     */
    public MeshDevice addDevice(MeshDevice device) {
        if (device != null && device.getDeviceId() != null) {
            return deviceMap.put(device.getDeviceId(), device);
        } else {
            uSDKLogger.w("addDevice with "+device);
        }
        return null;
    }

    /**
     * Returns the removed device, or null when none was stored under that ID or the input was
     * rejected.
     */
    public MeshDevice removeDevice(MeshDevice device) {
        if (device != null && device.getDeviceId() != null) {
            return deviceMap.remove(device.getDeviceId());
        } else {
            uSDKLogger.w("rmDevice with "+device);
        }
        return null;
    }

    public long getNetId() {
        return netId;
    }

    public void setNetId(long netId) {
        this.netId = netId;
    }

    public MeshNetKey getNetKey() {
        return netKey;
    }

    public void setNetKey(MeshNetKey netKey) {
        this.netKey = netKey;
    }

    public MeshAppKey getAppKey() {
        return appKey;
    }

    public void setAppKey(MeshAppKey appKey) {
        this.appKey = appKey;
    }

    public long getIvIndex() {
        return ivIndex;
    }

    public void setIvIndex(long ivIndex) {
        this.ivIndex = ivIndex;
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        // Includes both key objects through their own toString and every entry of the two maps.
        return "MeshNetInfo{" +
                "netId=" + netId +
                ", netKey=" + netKey +
                ", appKey=" + appKey +
                ", ivIndex=" + ivIndex +
                ", elementAddr=" + elementAddr +
                ", deviceMap=" + deviceMap +
                ", groupMap=" + groupMap +
                ", ttl=" + ttl +
                '}';
    }
}
