/*
 * Packs an element index and a 32-bit vendor model id into one long key, with the index in the
 * high 32 bits, and unpacks them again.
 */
package com.galdarix.uhome.mesh.util;

public class KeyTools {

    public static int getElementIndex(long keyId) {
        return (int) (keyId >> 32);
    }

    public static long getGlobalVendorModelId(int elementIndex, int vendorId, int modelId) {
        return getGlobalVendorModelId(elementIndex, getVendorModelId(vendorId, modelId));
    }

    public static long getGlobalVendorModelId(int elementIndex, int vendorModelId) {
        // The mask keeps a negative vendor model id from sign-extending into the index bits.
        return (((long) elementIndex) << 32) + (vendorModelId & 0xFFFFFFFFL);
    }

    public static int getVendorModelId(int vendorId, int modelId) {
        return vendorId | (modelId << 16);
    }

    public static int getVendorModelId(long keyId) {
        return (int) (keyId);
    }
}
