/*
 * Plain data holder for one provisioned mesh node: its unicast address, element count and device
 * key bytes, readable both as public fields and through getters.
 */
package com.realsil.sdk.mesh.model;

public class MeshNode {

    public int unicastAddr;

    public int elementNum;

    public byte[] devKeys;

    public MeshNode(int unicastAddr, int elementNum, byte[] devKeys) {
        this.unicastAddr = unicastAddr;
        this.elementNum = elementNum;
        // The key array is stored as given, so later changes to it by the caller show through this
        // node.
        this.devKeys = devKeys;
    }

    public byte[] getDevKeys() {
        return devKeys;
    }

    public int getElementNum() {
        return elementNum;
    }

    public int getUnicastAddr() {
        return unicastAddr;
    }
}
