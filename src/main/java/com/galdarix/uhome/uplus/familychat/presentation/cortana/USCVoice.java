/*
 * Holds the app key and secret constants for the speech recognition library.
 */
package com.galdarix.uhome.uplus.familychat.presentation.cortana;

/**
 * Description：unisound voice recognition info
 */

public class USCVoice {

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String SECRET = "YOUR_SECRET";

}
