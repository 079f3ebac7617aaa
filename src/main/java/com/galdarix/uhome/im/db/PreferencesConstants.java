/*
 * Holds the key name used to store the user id.
 */
package com.galdarix.uhome.im.db;

public class PreferencesConstants {
    // keys
    public static final String KEY_USER_ID = "userId";
}
