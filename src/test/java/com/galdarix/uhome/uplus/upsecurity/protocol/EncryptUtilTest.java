/*
 * Round-trips door-lock frames through EncryptUtil's block encryption with a key of 32 hex digits.
 * It also checks AlgorithmUtil's conversions between bytes and hex text. The encrypted output
 * grows to whole 16-byte blocks, and decryption gives back the exact original length.
 */
package com.galdarix.uhome.uplus.upsecurity.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** The door lock's Bluetooth frames, encrypted block by block with the lock's secret key. */
public class EncryptUtilTest {

    private static final String KEY = "000102030405060708090a0b0c0d0e0f";

    @Test
    public void aFrameGoesToTheLockAndBackUnchanged() {
        byte[] frame = {(byte) 0xA5, 0x01, 0x10, 0x00, 0x07, (byte) 0xB5};

        byte[] sent = EncryptUtil.encryptBluetoothData(frame, KEY);

        // A 6-byte frame becomes one 16-byte block. That block differs from the frame zero-padded
        // to 16, so the bytes were transformed and not merely padded.
        assertEquals(16, sent.length);
        assertFalse(Arrays.equals(Arrays.copyOf(frame, 16), sent));
        assertArrayEquals(frame, EncryptUtil.decryptBluetoothData(sent, KEY));
    }

    @Test
    public void framesLongerThanABlockAndOtherKeys() {
        byte[] frame = new byte[20];
        Arrays.fill(frame, (byte) 0x11);
        frame[19] = (byte) 0xB5;
        byte[] sent = EncryptUtil.encryptBluetoothData(frame, KEY);

        // 20 bytes need two blocks, so 32 bytes go out, and decryption trims them back to 20.
        assertEquals(32, sent.length);
        assertArrayEquals(frame, EncryptUtil.decryptBluetoothData(sent, KEY));
        // A key made of the same bytes in reverse order must not restore the frame.
        assertFalse(Arrays.equals(frame, EncryptUtil.decryptBluetoothData(sent, "0f0e0d0c0b0a09080706050403020100")));
    }

    @Test
    public void hexTextOfBytes() {
        // Output is lowercase, two digits per byte, with leading zeros kept. Parsing accepts mixed
        // case. Empty text gives null rather than an empty array.
        assertEquals("00a5ff10", AlgorithmUtil.parseByte2HexStr(new byte[]{0, (byte) 0xA5, (byte) 0xFF, 0x10}));
        assertArrayEquals(new byte[]{0, (byte) 0xA5, (byte) 0xFF, 0x10}, AlgorithmUtil.parseHexStr2Byte("00A5ff10"));
        assertNull(AlgorithmUtil.parseHexStr2Byte(""));
    }
}
