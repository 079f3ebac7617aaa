/*
 * Network parameters for one mesh node: a network id, the network and application keys, an IV
 * index and an element address. They are held in mutable fields behind plain accessors, with no
 * checks.
 */
package com.galdarix.uhome.config.entity.mesh;

import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;

public class MeshNetInfoVo {

    private long netId; //网络id
    private MeshNetKey netKey;
    private MeshAppKey appKey;

    /**
     * Stored as a long, while elementAddr is an int; setters store each value unchanged, with no
     * range check.
     */
    private long ivIndex;
    private int elementAddr; //元素地址


    public long getNetId() {
        return netId;
    }

    public MeshNetKey getNetKey() {
        return netKey;
    }

    public MeshAppKey getAppKey() {
        return appKey;
    }

    public long getIvIndex() {
        return ivIndex;
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setNetId(long netId) {
        this.netId = netId;
    }

    public void setNetKey(MeshNetKey netKey) {
        this.netKey = netKey;
    }

    public void setAppKey(MeshAppKey appKey) {
        this.appKey = appKey;
    }

    public void setIvIndex(long ivIndex) {
        this.ivIndex = ivIndex;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    @Override
    public String toString() {
        // Concatenates netKey and appKey through their own toString, or "null" when they are
        // unset; the numeric fields print as decimal.
        return "MeshNetInfoVo{" +
                "netId=" + netId +
                ", netKey=" + netKey +
                ", appKey=" + appKey +
                ", ivIndex=" + ivIndex +
                ", elementAddr=" + elementAddr +
                '}';
    }
}
