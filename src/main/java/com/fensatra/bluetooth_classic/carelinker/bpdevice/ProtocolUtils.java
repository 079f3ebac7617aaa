package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import java.util.Locale;

/**
 * Hex text and bytes of the meters' serial protocols. Hex text is written in lower case, which the
 * protocols' response constants expect.
 */
public class ProtocolUtils {

    /** "BEB001c036" to its bytes; null for null or empty text. */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return null;
        }
        String hex = hexString.toUpperCase(Locale.ENGLISH);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The bytes as lower-case hex text, two digits a byte; null for null or no bytes. */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
