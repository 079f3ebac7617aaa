package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

/**
 * String checks for the device plugin's parameters.
 */
public class StringsUtil {

    /**
     * True for null, "" and a string of blanks.
     */
    public static boolean isNullOrBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * True only for a string that is there but holds nothing; null is false.
     */
    public static boolean notNullButEmpty(String str) {
        return str != null && str.trim().isEmpty();
    }
}
