/*
 * Mutable network key made of an index and raw key bytes, stored as given without copying.
 * toString prints the bytes as hex.
 */
package com.galdarix.uhome.mesh.api.model;

import com.galdarix.library.common.util.StringUtil;

public class MeshNetKey {

    public MeshNetKey(int index, byte[] data) {
        mIndex = index;
        mData = data;
    }

    private int mIndex;
    private byte[] mData;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * Replaces the array reference; no length check is made.
     */
    public void setData(byte[] data) {
        mData = data;
    }

    @Override
    public String toString() {
        return "MeshNetKey{" +
                "mIndex=" + mIndex +
                ", mData=" + StringUtil.binary2Hex(mData) +
                '}';
    }
}
