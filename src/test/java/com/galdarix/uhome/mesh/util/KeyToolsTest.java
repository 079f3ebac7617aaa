/*
 * Packs two 16-bit ids into one int and adds an element index to form a long key, then unpacks
 * both parts again.
 */
package com.galdarix.uhome.mesh.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Vendor models of mesh nodes are keyed by element, vendor and model packed into one id. */
public class KeyToolsTest {

    @Test
    public void packsAndUnpacksElementVendorAndModel() {
        // The second argument lands in the upper half: 0x0002 shifted left by 16, ORed with
        // 0x0001, gives 0x00020001.
        int vendorModel = KeyTools.getVendorModelId(0x0001, 0x0002);
        assertEquals(0x00020001, vendorModel);
        long key = KeyTools.getGlobalVendorModelId(3, 0x0001, 0x0002);
        assertEquals(3, KeyTools.getElementIndex(key));
        assertEquals(vendorModel, KeyTools.getVendorModelId(key));
    }

    @Test
    public void modelIdWithHighBitKeepsElementIndex() {
        // 0x8000 in the upper half sets the int's sign bit (0x80000001 is negative), so this
        // checks that element index 3 still comes back intact from the long key.
        int vendorModel = KeyTools.getVendorModelId(0x0001, 0x8000);
        long key = KeyTools.getGlobalVendorModelId(3, 0x0001, 0x8000);
        assertEquals(3, KeyTools.getElementIndex(key));
        assertEquals(vendorModel, KeyTools.getVendorModelId(key));
    }
}
