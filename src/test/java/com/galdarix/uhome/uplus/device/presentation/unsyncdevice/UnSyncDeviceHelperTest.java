/*
 * The device lists are built from barcodes, with a model derived from each barcode. Saving and
 * loading go through the preferences that setUp initializes. isSameDevSyncData is checked for
 * order, for differing barcodes or sizes, for null on either side, and for repeated barcodes.
 */
package com.galdarix.uhome.uplus.device.presentation.unsyncdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevSyncDataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unbound-device snapshot: the cloud's list is kept in preferences and compared with the next
 * one by barcode.
 */
@RunWith(RobolectricTestRunner.class)
public class UnSyncDeviceHelperTest {

    @Before
    public void setUp() {
        // Gives the helper's static save and load a working preference store for each test.
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedListIsLoadedBackAndComparesEqual() {
        // Nothing has been saved in this test yet, so loading yields null rather than an empty
        // list.
        assertNull(UnSyncDeviceHelper.loadDevSyncData());
        List<DevSyncDataInfo> list = devices("A1", "B2");
        UnSyncDeviceHelper.saveDevSyncData(list);

        List<DevSyncDataInfo> loaded = UnSyncDeviceHelper.loadDevSyncData();
        assertEquals(2, loaded.size());
        // The model survives the round trip, not only the barcode the comparison uses.
        assertEquals("model-A1", loaded.get(0).getModel());
        // The order does not matter: A1,B2 equals B2,A1.
        assertTrue(UnSyncDeviceHelper.isSameDevSyncData(loaded, devices("B2", "A1")));
    }

    @Test
    public void listsDifferByBarcodeOrByMissingSide() {
        assertFalse(UnSyncDeviceHelper.isSameDevSyncData(devices("A1", "B2"), devices("A1", "C3")));
        assertFalse(UnSyncDeviceHelper.isSameDevSyncData(devices("A1"), devices("A1", "B2")));
        // Only two nulls compare equal. A list against null differs.
        assertFalse(UnSyncDeviceHelper.isSameDevSyncData(devices("A1"), null));
        assertTrue(UnSyncDeviceHelper.isSameDevSyncData(null, null));
    }

    @Test
    public void repeatedBarcodeDiffersAndEmptyListsMatch() {
        // Same size (2), and every barcode of the first list is in the second, yet they differ. A
        // repeated A1 does not count as a match for B2.
        assertFalse(UnSyncDeviceHelper.isSameDevSyncData(devices("A1", "A1"), devices("A1", "B2")));
        assertTrue(UnSyncDeviceHelper.isSameDevSyncData(devices(), devices()));
    }

    /**
     * Builds one entry per barcode, in the given order, with model "model-" plus the barcode.
     */
    private static List<DevSyncDataInfo> devices(String... barcodes) {
        List<DevSyncDataInfo> list = new ArrayList<>();
        for (String barcode : Arrays.asList(barcodes)) {
            DevSyncDataInfo info = new DevSyncDataInfo();
            info.setBarcode(barcode);
            info.setModel("model-" + barcode);
            list.add(info);
        }
        return list;
    }
}
