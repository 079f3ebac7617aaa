/*
 * Loads the native library rust_uplus once for the whole class and sends lib_security actions
 * through RustChannel, decoding each reply buffer as a SecurityFlat. call() turns key/value pairs
 * into the parameter map, reads the code, reads the string payload only when the code is 0, reads
 * the error, and then releases the buffer. The tests cover an AES round trip after init and
 * set_aes_key, and refusals of a set key, a short IV, an RSA call, an unknown action and an
 * unknown library name.
 */
package com.galdarix.uhome.uplus.rust.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galdarix.uhome.uplus.rust.security.fbs.SecurityFlat;
import com.galdarix.uhome.uplus.rust.security.fbs.StrWrapper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The native library rust_uplus answering lib_security through RustChannel, as RustSecurity reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class RustUplusTest {

    @BeforeClass
    public static void load() {
        System.loadLibrary("rust_uplus");
    }

    /** Calls lib_security and returns {code, string value or null}; releases the buffer like RustSecurity. */
    private static Object[] call(String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Arguments come as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        ByteBuffer buffer = RustChannel.INSTANCE.getRustBuffer("lib_security", params);
        try {
            assertNotNull(buffer);
            SecurityFlat flat = SecurityFlat.Companion.getRootAsSecurityFlat(buffer);
            String value = null;
            // A payload is read only on success, so refused calls give a null value, and their
            // error text sits in the third slot.
            if (flat.getCode() == 0) {
                value = ((StrWrapper) flat.container(new StrWrapper())).getValue();
            }
            return new Object[]{flat.getCode(), value, flat.getError()};
        } finally {
            // The buffer is released in finally, so it is freed even when an assertion fails.
            RustChannel.INSTANCE.releaseBuffer(buffer);
        }
    }

    @Test
    public void aesRoundTripWithAKeySet() throws Exception {
        assertEquals(0, call("action", "init")[0]);
        // Both the key and the IV passed below are 16 characters long.
        assertEquals(0, call("action", "set_aes_key", "content", "0123456789abcdef")[0]);
        // Content with non-ASCII characters checks that the text survives the round trip intact.
        // Decrypting with the same IV gives back the original string.
        Object[] encrypted = call("action", "aes_encrypt", "iv", "fedcba9876543210", "content", "家电 uplus");
        assertEquals(0, encrypted[0]);
        assertNotEquals("家电 uplus", encrypted[1]);
        Object[] decrypted = call("action", "aes_decrypt", "iv", "fedcba9876543210", "content", (String) encrypted[1]);
        assertEquals("家电 uplus", decrypted[1]);
    }

    @Test
    public void refusesThePlaceholderKeyBadIvRsaAndUnknownCalls() throws Exception {
        // The call fails with a nonzero code and carries an error text.
        Object[] placeholder = call("action", "set_aes_key", "content", "AES_KEY_PLACEHOLDER");
        assertNotEquals(0, placeholder[0]);
        assertNotNull(placeholder[2]);
        // An IV that is too short is refused, and so is the RSA action and an action the library
        // does not know.
        assertNotEquals(0, call("action", "aes_decrypt", "iv", "short", "content", "AAAA")[0]);
        assertNotEquals(0, call("action", "rsa_pub_encrypt", "content", "x")[0]);
        assertNotEquals(0, call("action", "no_such_action")[0]);
        // A name other than lib_security still returns a buffer, with a nonzero code and no
        // container. It is released here by hand because it does not go through call().
        ByteBuffer other = RustChannel.INSTANCE.getRustBuffer("lib_other", new HashMap<>());
        assertNotEquals(0, SecurityFlat.Companion.getRootAsSecurityFlat(other).getCode());
        assertNull(SecurityFlat.Companion.getRootAsSecurityFlat(other).container(new StrWrapper()));
        RustChannel.INSTANCE.releaseBuffer(other);
    }
}
