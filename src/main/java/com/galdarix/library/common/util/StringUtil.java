package com.galdarix.library.common.util;

import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String checks and hex/Base64 conversions of the SDK.
 */
public class StringUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isNullOrBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isBlank(String str) {
        return isNullOrBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return !isNullOrBlank(str);
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Equality where null counts as the empty string. */
    public static boolean equalsIgnoreNull(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** True for a non-empty string of decimal digits. */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Bytes as upper-case hex digits, two a byte. */
    public static String binary2Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }

    /** Bytes as hex for logs: pairs of digits parted by spaces. */
    public static String printHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                out.append(' ');
            }
            out.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return out.toString();
    }

    /** Hex digits (either case, even count) as bytes; null for anything else. */
    public static byte[] hex2Binary(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /** The hex digits from {@code start} to the end as a number. */
    public static int hex2Int(String hex, int start) {
        return hex2Int(hex, start, hex.length());
    }

    /** The hex digits from {@code start} up to {@code end} as a number. */
    public static int hex2Int(String hex, int start, int end) {
        return Integer.parseInt(hex.substring(start, end), 16);
    }

    public static String encodeByBase64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeByBase64(String str) {
        return str == null ? null : Base64.decode(str, Base64.NO_WRAP);
    }

    /** Removes {@code mark} from the start and from the end of {@code str}, where it stands there. */
    public static String trimHeadAndTail(String str, String mark) {
        if (str == null || mark == null || mark.isEmpty()) {
            return str;
        }
        String result = str;
        if (result.startsWith(mark)) {
            result = result.substring(mark.length());
        }
        if (result.endsWith(mark)) {
            result = result.substring(0, result.length() - mark.length());
        }
        return result;
    }

    /** A throwable with its stack trace, for logs. */
    public static String exception2String(Throwable t) {
        if (t == null) {
            return "null";
        }
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static String obj2String(Object obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName() + "@" + Integer.toHexString(obj.hashCode());
    }
}
