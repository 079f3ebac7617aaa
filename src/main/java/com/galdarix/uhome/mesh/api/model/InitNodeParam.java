/*
 * Holds the values used to initialize the local mesh node: its unicast address, IV index, known
 * nodes, network keys, application keys and TTL. Values are set through the nested Builder, and
 * build copies them into final fields.
 */
package com.galdarix.uhome.mesh.api.model;

import java.util.ArrayList;
import java.util.List;

public class InitNodeParam {

    private final int mUnicast;
    private final long mIvIndex;
    private final List<MeshDeviceNode> mKnownNodes;
    private final List<MeshNetKey> mNetKeys;
    private final List<MeshAppKey> mAppKeys;
    private final int ttl;

    /**
     * Takes the builder's list references as they are. Each builder setter replaces its list with
     * a new one, so an object that was already built keeps its lists when the builder is reused.
     */
    private InitNodeParam(Builder builder) {
        mUnicast = builder.unicast;
        mIvIndex = builder.ivIndex;
        mKnownNodes = builder.knownNodes;
        mNetKeys = builder.netKeys;
        mAppKeys = builder.appKeys;
        ttl = builder.ttl;
    }

    public int getUnicast() {
        return mUnicast;
    }

    public long getIvIndex() {
        return mIvIndex;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it show up in this object.
     */
    public List<MeshDeviceNode> getKnownNodes() {
        return mKnownNodes;
    }

    public List<MeshNetKey> getNetKeys() {
        return mNetKeys;
    }

    public List<MeshAppKey> getAppKeys() {
        return mAppKeys;
    }

    public int getTtl() {
        return ttl;
    }

    @Override
    public String toString() {
        return "InitNodeParam{" +
                "mUnicast=" + mUnicast +
                ", mIvIndex=" + mIvIndex +
                ", mKnownNodes=" + mKnownNodes +
                ", mNetKeys=" + mNetKeys +
                ", mAppKeys=" + mAppKeys +
                ", ttl=" + ttl +
                '}';
    }

    /**
     * build checks nothing: lists that were never set stay null, and numbers default to 0.
     */
    public static class Builder {
        private int unicast;
        private long ivIndex;
        private List<MeshDeviceNode> knownNodes;
        private List<MeshNetKey> netKeys;
        private List<MeshAppKey> appKeys;
        private int ttl;

        public Builder unicast(int unicast) {
            this.unicast = unicast;
            return this;
        }

        public Builder ivIndex(long ivIndex) {
            this.ivIndex = ivIndex;
            return this;
        }

        /**
         * Copies the caller's list, so the caller's later edits do not reach the built object. A
         * null argument makes the ArrayList constructor throw NullPointerException.
         */
        public Builder knownNode(List<MeshDeviceNode> knownNodes) {
            this.knownNodes = new ArrayList<>(knownNodes);
            return this;
        }

        public Builder netKey(List<MeshNetKey> netKeys) {
            this.netKeys = new ArrayList<>(netKeys);
            return this;
        }

        public Builder appKey(List<MeshAppKey> appKeys) {
            this.appKeys = new ArrayList<>(appKeys);
            return this;
        }

        public Builder ttl(int ttl) {
            this.ttl = ttl;
            return this;
        }

        public InitNodeParam build() {
            return new InitNodeParam(this);
        }

    }
}
