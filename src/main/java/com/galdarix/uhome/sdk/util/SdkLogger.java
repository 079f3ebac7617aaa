/*
 * Writes the configurator's error messages to the Android log at error level, all under one tag.
 */
package com.galdarix.uhome.sdk.util;

import android.util.Log;

/**
 * Log of the smart-link configurator.
 */
public final class SdkLogger {

    private static final String TAG = "SmartConfigurator";

    private SdkLogger() {
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
