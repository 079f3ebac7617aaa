/*
 * Process-wide singleton cache of the mesh init data: local unicast address, IV index, known
 * nodes, network keys and application keys. recordInitData must run first; until then the lists
 * are null. Lists are held in CopyOnWriteArrayList so nodes can be added while others read them,
 * and the list getters return ArrayList copies.
 */
package com.galdarix.uhome.mesh.bridge;

import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataCenter {

    public static DataCenter getInstance() {
        return InstanceHolder.instance;
    }

    private DataCenter() {}

    /**
     * Holder idiom: class loading creates the instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static DataCenter instance = new DataCenter();
    }

    private int mUnicast;
    private long mIvIndex;
    private List<MeshDeviceNode> mKnownNodes;
    private List<MeshNetKey> mNetKeys;
    private List<MeshAppKey> mAppKeys;

    void recordInitData(int unicast, long iv,
                        List<MeshDeviceNode> knownNodes,
                        List<MeshNetKey> netKeys,
                        List<MeshAppKey> appKeys) {
        mUnicast = unicast;
        mIvIndex = iv;
        // Copies each input, so later edits to the caller's lists are not seen here. A second call
        // replaces all stored data.
        mKnownNodes = new CopyOnWriteArrayList<>(knownNodes);
        mNetKeys = new CopyOnWriteArrayList<>(netKeys);
        mAppKeys = new CopyOnWriteArrayList<>(appKeys);
    }

    void addKnownNodes(MeshDeviceNode node) {
        mKnownNodes.add(node);
    }

    /**
     * Returns the first key whose index matches, or null when no keys are recorded or none match.
     */
    public MeshAppKey getAppKey(final int appKeyIndex) {
        if (ListUtil.isNullOrBlank(mAppKeys)) {
            return null;
        }
        List<MeshAppKey> appKeys = ListUtil.filter(mAppKeys, key -> appKeyIndex == key.getIndex());
        if (ListUtil.isNullOrBlank(appKeys)) {
            return null;
        }
        return appKeys.get(0);
    }

    public int getUnicast() {
        return mUnicast;
    }

    public long getIvIndex() {
        return mIvIndex;
    }

    /**
     * Returns a copy, so callers can change the result without touching the cache.
     */
    List<MeshDeviceNode> getKnownNodes() {
        return new ArrayList<>(mKnownNodes);
    }

    List<MeshNetKey> getNetKeys() {
        return new ArrayList<>(mNetKeys);
    }

    List<MeshAppKey> getAppKeys() {
        return new ArrayList<>(mAppKeys);
    }

}
