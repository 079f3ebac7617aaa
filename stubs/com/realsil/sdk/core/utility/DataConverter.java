// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: hex
// text of byte arrays for the mesh logs.
package com.realsil.sdk.core.utility;

public final class DataConverter {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private DataConverter() {
    }

    /**
     * Two upper-case hex digits per byte, e.g. {0x0a, 0xff} gives "0AFF"; null gives null.
     */
    public static String bytes2Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
