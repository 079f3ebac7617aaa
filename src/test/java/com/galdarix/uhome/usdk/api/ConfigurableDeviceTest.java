/*
 * Checks how ConfigurableDevice reads a ScanDevice answer: the hex type string gives the device
 * type and, when four digits long, the middle type, while the AP version decides isSafe. Each test
 * builds its devices through found, varying only those two fields.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.search.api.ScanDevice;

import org.junit.Test;

/** A device found in soft-AP mode, as the app sees it: its type, middle type and safety come from the scan answer. */
public class ConfigurableDeviceTest {

    /**
     * Every other scan field is fixed, so the suffix and tag asserts always see "A1B2" and
     * "U-WM-A1B2".
     */
    private static ConfigurableDevice found(String type, String apVersion) {
        return new ConfigurableDevice(new ScanDevice("haier", type, "A1B2", apVersion, "WPA", "U-WM-A1B2", "id", false, "AABBCCDDA1B2"));
    }

    @Test
    public void foundDeviceCarriesTypeMiddleTypeAndSafety() {
        // "0A2B" splits into type 0x0A and middle type 0x2B, and version "5" counts as safe.
        ConfigurableDevice device = found("0A2B", "5");
        assertNotEquals(uSDKDeviceTypeConst.UNKNOWN, device.getDeviceType());
        assertEquals(0x0A, device.getDeviceType().getId());
        assertEquals(0x2B, device.getMiddleType());
        assertTrue(device.isSafe());
        assertEquals("A1B2", device.getDevIdSuffix());
        assertEquals("U-WM-A1B2", device.getTag());
    }

    @Test
    public void olderAnswersNameTheTypeByAbbreviationWithoutMiddleType() {
        // A two-digit lower-case "0a" gives the same type as "0A2B" with middle type 0, and
        // version "2" is not safe.
        ConfigurableDevice device = found("0a", "2");
        assertEquals(found("0A2B", "5").getDeviceType(), device.getDeviceType());
        assertEquals(0, device.getMiddleType());
        assertFalse(device.isSafe());
    }

    @Test
    public void unreadableTypesAndVersionsGiveUnknown() {
        assertEquals(uSDKDeviceTypeConst.UNKNOWN, found("zz", "4").getDeviceType());
        assertEquals(uSDKDeviceTypeConst.UNKNOWN, found("7F", "x").getDeviceType());
        // A null version reads as not safe instead of throwing.
        assertFalse(found("0A", null).isSafe());
    }
}
