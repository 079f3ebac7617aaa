package com.galdarix.uhome.upbase;

/**
 * String checks shared by the base libraries.
 */
public class UpBaseHelper {

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
