/*
 * Holds mutable process-wide language and timezone values that setLanguage overwrites.
 */
package com.galdarix.uhome.upengine.network;

public class Language {
    public static String language = "zh-cn";
    public static String timezone = "8";
}
