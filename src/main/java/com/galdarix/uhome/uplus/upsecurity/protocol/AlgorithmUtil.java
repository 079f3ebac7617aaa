package com.galdarix.uhome.uplus.upsecurity.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hex text and the AES block cipher of the lock's Bluetooth protocol. The lock's secret key is
 * hex text; data goes through the cipher one 16-byte block at a time, so no padding is added.
 */
public class AlgorithmUtil {

    private static final String TRANSFORMATION = "AES/ECB/NoPadding";

    /**
     * Lower-case hex text of the bytes, two characters a byte.
     */
    public static String parseByte2HexStr(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * The bytes of hex text of even length; null for null or empty text.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr == null || hexStr.length() < 1) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    public static byte[] getAESEncode(String key, byte[] data) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] getAESDecode(String key, byte[] data) throws Exception {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(parseHexStr2Byte(key), "AES"));
        return cipher.doFinal(data);
    }
}
