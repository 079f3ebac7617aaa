/*
 * Holds a mesh network identifier as a public byte array.
 */
package com.realsil.sdk.mesh.dao;

public class MeshParams {
    public byte[] networkId;
}
