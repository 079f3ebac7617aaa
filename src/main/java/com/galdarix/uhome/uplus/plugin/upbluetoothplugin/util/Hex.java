/*
 * Converts between byte arrays and hexadecimal text. encodeHex writes two lowercase digits per
 * byte, and hexStringToBytes reads two case-insensitive digits per byte.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util;

public class Hex {


    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 两个16进制字节
     *
     * @param data 字节
     * @return 字符
     */
    public static char[] encodeHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // The mask removes sign extension before the shift. For byte -89 (0xA7) it gives 0xA0
            // >>> 4 = 10, so 'a', and the low nibble gives 7, so the pair is "a7".
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }
        return out;
    }


    /**
     * 16进制字符串转化为16进制byte数组
     *
     * @param hexString byte[]数组的两个字符形式的十六进制数
     * @return 转化后的byte数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }

        hexString = hexString.toUpperCase();
        // Integer division drops a trailing odd character, so "A7F" decodes to one byte.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Example: "a7" becomes "A7", then 10 << 4 | 7 = 167, which is cast to byte -89.
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }



    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
