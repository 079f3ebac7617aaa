/*
 * Mutable application key made of an index, the raw key bytes and the index of the network key it
 * is bound to. toString prints the bytes as hex through StringUtil.
 */
package com.galdarix.uhome.mesh.api.model;

import com.galdarix.library.common.util.StringUtil;

public class MeshAppKey {

    public MeshAppKey(int index, byte[] key) {
        mIndex = index;
        // Stores the caller's array itself, so later edits to that array change this key.
        mData = key;
    }

    public MeshAppKey(int index, byte[] key, int boundNetKeyIndex) {
        this(index, key);
        // Only this constructor sets the bound network key index; the two-argument constructor
        // leaves it at 0.
        mBoundNetKeyIndex = boundNetKeyIndex;
    }

    private int mIndex;
    private byte[] mData;
    private int mBoundNetKeyIndex;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public int getBoundNetKeyIndex() {
        return mBoundNetKeyIndex;
    }

    public void setBoundNetKeyIndex(int boundNetKey) {
        mBoundNetKeyIndex = boundNetKey;
    }

    @Override
    public String toString() {
        return "MeshAppKey{" +
                "mIndex=" + mIndex +
                ", mData=" + StringUtil.binary2Hex(mData) +
                ", mBoundNetKeyIndex=" + mBoundNetKeyIndex +
                '}';
    }
}
