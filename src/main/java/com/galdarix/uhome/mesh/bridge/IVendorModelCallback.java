package com.galdarix.uhome.mesh.bridge;

/**
 * Data a vendor model of a mesh node sent, with its addressing and segmentation values, in the
 * order RtkCoreMeshCallbackWrapper hands them on.
 */
public interface IVendorModelCallback {

    void onVendorData(int srcAddr, int dstAddr, int netKeyIndex, int appKeyIndex, int ttl, int ivIndex,
                      int segO, int segSeq, int segSize, int sequence, int segN, byte[] data);
}
