/*
 * Static helpers shared by the logic package: null and emptiness checks for varargs, arrays,
 * strings, collections and maps, membership tests on string arrays, SHA-256 digests, lowercase hex
 * encoding, quiet closing, numeric parsing and normalisation of a rewrite-field string. The
 * methods hold no state and do not depend on each other. Failures are logged through Log.logger(),
 * so Log.initialize must have run before calcSHA256, closeQuietly or isNumeric reach their catch
 * blocks.
 */
package com.galdarix.uhome.uplus.logic.common;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;

public class CommonHelper {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * Lookup table for hex digits: a nibble value from 0 to 15 indexes straight into it, giving
     * lowercase output.
     */
    private static final String HEX_CHARACTER_STRING = "0123456789abcdef";

    public static boolean noneNull(Object... objects) {
        // A null or zero-length argument list counts as failure, so noneNull() with no arguments
        // returns false.
        if (objects == null || objects.length == 0) {
            return false;
        }

        for (Object object : objects) {
            if (object == null) {
                return false;
            }
        }

        return true;
    }

    public static boolean contains(String[] array, String target) {
        // Null elements in the array never match because target.equals(null) is false, and a null
        // target returns false rather than matching a null element.
        if (target == null || array == null || array.length <= 0) {
            return false;
        }
        for (String a : array) {
            if (target.equals(a)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreCase(String[] array, String target) {
        if (target == null || array == null || array.length <= 0) {
            return false;
        }
        for (String a : array) {
            if (target.equalsIgnoreCase(a)) {
                return true;
            }
        }
        return false;
    }

    public static byte[] calcSHA256(byte[] data) {
        try {
            // Returns the 32-byte digest, or null after logging if the runtime offers no SHA-256
            // provider.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.logger().error(e.getMessage(), e);
            return null;
        }
    }

    public static String byte2Hex(byte src) {
        // Masking before shifting strips the sign extension from the byte-to-int promotion: for
        // (byte)0xAB, which is -85, (src & 0xf0) >> 4 is 10 and src & 0x0f is 11, giving "ab".
        char upNibble = HEX_CHARACTER_STRING.charAt((src & 0xf0) >> 4);
        char downNibble = HEX_CHARACTER_STRING.charAt(src & 0x0f);
        return Character.toString(upNibble) + Character.toString(downNibble);
    }

    public static String bytes2HexString(byte[] byteArray) {
        // Two characters per byte, so a 32-byte digest becomes 64 characters; an empty array
        // yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            sb.append(byte2Hex(b));
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Close failures are logged only at trace level and are never rethrown.
                Log.logger().trace(e.getMessage(), e);
            }
        }
    }

    /**
     * 检测字符是否为空白
     *
     * @param cs 字符
     * @return true 空白（包括： null, 长度为0 或者全部是空白）
     */
    public static boolean isBlank(final CharSequence cs) {
        if (cs == null) {
            return true;
        }
        final int strLen = cs.length();
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 比较字符是否相等
     *
     * @param cs1 字符1
     * @param cs2 字符2
     * @return true 相等
     */
    public static boolean equals(final CharSequence cs1, final CharSequence cs2) {
        // The identity test also makes two null arguments equal.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        final int length = cs1.length();
        if (length != cs2.length()) {
            return false;
        }
        // Two Strings use String.equals; any other CharSequence pair is compared char by char, so
        // a StringBuilder holding "ab" equals the String "ab".
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static String concat(String... strings) {
        // Null elements are not skipped: StringBuilder appends each one as the text "null".
        if (strings == null || strings.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (String string : strings) {
            builder.append(string);
        }

        return builder.toString();
    }

    public static boolean isNumeric(String str) {
        try {
            // BigDecimal's parser decides: "12", "-1.5" and "1e3" pass, while null, "" and " 1"
            // throw and return false, and every rejection is logged at error level.
            new BigDecimal(str);
            return true;
        } catch (Exception e) {
            Log.logger().error("isNumeric, error info:{}", e.toString());
            return false;
        }
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {// 判断是否为null
            return true;
        }
        // Any other type, such as a whitespace-only string or a number, is never treated as empty.
        if (obj instanceof String && obj.toString().length() == 0) {// 判断String
            return true;
        }
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {// 判断array
            return true;
        }
        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {// 判断collection
            return true;
        }
        return obj instanceof Map && (((Map) obj).isEmpty());// 判断map
    }

    public static String convertRewriteField(String rewriteField) {
        // Upper-cases the input, drops commas, then keeps the first occurrence of each of D, V and
        // W in input order: "w,d,w" becomes "WDW" and then "WD". All other letters vanish, and a
        // null argument throws.
        String str = rewriteField.toUpperCase();

        if (str.contains(",")) {
            str = str.replace(",", "");
        }

        StringBuilder resultRewriteField = new StringBuilder();
        for (char item : str.toCharArray()) {
            if (item == 'D' || item == 'V' || item == 'W') {
                if (!resultRewriteField.toString().contains(String.valueOf(item))) {
                    resultRewriteField.append(item);
                }
            }
        }

        return resultRewriteField.toString();
    }
}
