/*
 * Checks that a character sequence lies within a length range and contains only printable ASCII
 * characters other than space, that is codes 33 through 126.
 */
package com.galdarix.uhome.uphybrid.plugin.device.util;

public class CharUtils {

    /**
     * 限制标识在ASCII编码表 不带空格的128个基本字符, 0x80 - 0xFF不算
     */
    public static boolean validateVisibleCharacters(CharSequence s, int lengthLowerLimit, int lengthUpperLimit) {
        // Null fails, and so does a length outside the inclusive range; for example, limits 1 and
        // 32 reject both an empty string and a 33-character one.
        if (s != null) {
            int length = s.length();
            if (length >= lengthLowerLimit && length <= lengthUpperLimit) {
                for (int i = 0; i < length; i++) {
                    char ch = s.charAt(i);
                    // Stops at the first disallowed character, such as a space, a tab or any
                    // non-ASCII letter.
                    if (!isAsciiPrintableExcludeSpace(ch)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    // ASCII编码表可见字符
    public static boolean isAsciiPrintable(char ch) {
        // Covers codes 32 to 126: space counts as printable here, while DEL (127) and control
        // codes do not.
        return ch >= 32 && ch < 127;
    }

    // ASCII编码表可见字符, 去除空格
    public static boolean isAsciiPrintableExcludeSpace(char ch) {
        return ch != ' ' && isAsciiPrintable(ch);
    }

}
