/*
 * Holds compile-time debug switches; both flags are set to true.
 */
package com.galdarix.uhome.uplus.util;

public class Config {
    public static final boolean DEBUG = true;
    public static final boolean LOG_DEBUG = true;
}
