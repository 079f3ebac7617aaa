package com.galdarix.uhome.jsbridge.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JS bridge's DES envelope: what one key encrypts, the same key opens and another does not. */
@RunWith(RobolectricTestRunner.class)
public class DesUtilTest {

    @Test
    public void roundTripWithSameKeyOnly() {
        String params = "{\"deviceId\":\"A1\",\"cmd\":\"on\"}";
        String sealed = DesUtil.encrypt(params, "12345678");
        assertNotEquals("", sealed);
        assertNotEquals(params, sealed);
        assertEquals(params, DesUtil.decrypt(sealed, "12345678"));
        // a wrong key fails padding or yields other text; the helper never returns the plain text
        assertNotEquals(params, DesUtil.decrypt(sealed, "87654321"));
    }

    @Test
    public void shortKeyAndBrokenInputGiveEmptyString() {
        // DESKeySpec needs 8 key bytes; the helper swallows the error and answers ""
        assertEquals("", DesUtil.encrypt("x", "short"));
        assertEquals("", DesUtil.decrypt("not base64 cipher", "12345678"));
    }
}
