/*
 * Value object for a mesh node: unicast address, key bytes, element count and a BLE address.
 * equals and hashCode compare the key bytes by content, so nodes behave correctly as keys in hash
 * sets and maps.
 */
package com.galdarix.uhome.mesh.api.model;

import com.galdarix.library.common.util.StringUtil;

import java.util.Arrays;
import java.util.Objects;

public class MeshDeviceNode {

    private final int mUnicast;
    private final byte[] mMeshKey;
    private final int mElementNum;
    // 不做为必要属性
    private String mBleAddress;

    public MeshDeviceNode(String bleAddress, int unicast, byte[] meshKey, int elementNum) {
        this(unicast, meshKey, elementNum);
        mBleAddress = bleAddress;
    }

    /**
     * Leaves the BLE address null.
     */
    public MeshDeviceNode(int unicast, byte[] meshKey, int elementNum) {
        mUnicast = unicast;
        mMeshKey = meshKey;
        mElementNum = elementNum;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    public int getUnicast() {
        return mUnicast;
    }

    public byte[] getMeshKey() {
        return mMeshKey;
    }

    public int getElementNum() {
        return mElementNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MeshDeviceNode that = (MeshDeviceNode) o;
        // The BLE address takes part in equality through StringUtil.equalsIgnoreNull. The key
        // bytes are compared by content with Arrays.equals, not by reference.
        return mUnicast == that.mUnicast &&
                mElementNum == that.mElementNum &&
                StringUtil.equalsIgnoreNull(mBleAddress, that.mBleAddress) &&
                Arrays.equals(mMeshKey, that.mMeshKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, with the array hashed by content, so
        // equal nodes get equal hashes. Objects.hash accepts a null address.
        int result = Objects.hash(mBleAddress, mUnicast, mElementNum);
        result = 31 * result + Arrays.hashCode(mMeshKey);
        return result;
    }

    @Override
    public String toString() {
        return "MeshDeviceNode{" +
                "bleAddress=" + mBleAddress +
                ", unicast=" + mUnicast +
                ", meshKey=" + StringUtil.binary2Hex(mMeshKey) +
                ", elementNum=" + mElementNum +
                '}';
    }
}
