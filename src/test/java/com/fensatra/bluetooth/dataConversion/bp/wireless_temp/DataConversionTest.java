package com.fensatra.bluetooth.dataConversion.bp.wireless_temp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Health devices over Bluetooth: the wireless thermometer's bytes become a reported temperature. */
public class DataConversionTest {

    @Test
    public void lowByteAbove127IsReadUnsigned() {
        // bytes 4 and 5 are 0xC8 (200) and 14: (14 * 256 + 200) / 100
        assertEquals("37.84", new DataConversion().dataConversion(new byte[]{0, 0, 17, 0, -56, 14}, "").get(0).getValue());
    }
}
