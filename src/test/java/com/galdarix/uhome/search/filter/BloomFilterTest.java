package com.galdarix.uhome.search.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The BLE search remembers the devices it announced, so a device is announced again only after it was dropped. */
public class BloomFilterTest {

    @Test
    public void remembersAnnouncedDevicesUntilDroppedOrCleared() {
        SetFilter seen = new BloomFilter();
        seen.add("AA:BB:CC:DD:EE:01");
        seen.add("AA:BB:CC:DD:EE:02");
        assertTrue(seen.contains("AA:BB:CC:DD:EE:01"));
        assertFalse(seen.contains("AA:BB:CC:DD:EE:03"));

        seen.remove("AA:BB:CC:DD:EE:01");
        assertFalse(seen.contains("AA:BB:CC:DD:EE:01"));

        seen.clear();
        assertFalse(seen.contains("AA:BB:CC:DD:EE:02"));
    }

    @Test
    public void nullIsNeverStored() {
        SetFilter seen = new BloomFilter();
        seen.add(null);
        assertFalse(seen.contains(null));
    }
}
