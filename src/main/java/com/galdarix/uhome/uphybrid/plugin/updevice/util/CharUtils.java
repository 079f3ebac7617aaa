/*
 * Checks whether a char is printable ASCII (codes 32 to 126), with an optional exclusion of the
 * space.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.util;

public class CharUtils {
    public static boolean isAsciiPrintable(final char ch) {
        return ch >= 32 && ch < 127;
    }

    public static boolean isAsciiPrintableExcludeSpace(final char ch) {
        return ch != ' ' && isAsciiPrintable(ch);
    }
}
