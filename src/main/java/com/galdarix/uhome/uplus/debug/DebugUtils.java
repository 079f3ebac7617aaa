package com.galdarix.uhome.uplus.debug;

import android.content.Context;
import android.os.Process;

/**
 * Holds the app's DebugProvider for the debug pages and hands debug switches to it.
 */
public class DebugUtils {

    /**
     * Set by DebugProvider.setProvider; null until the app registers one.
     */
    public static DebugProvider provider;

    /**
     * Switches debug logging through the provider; without a provider or context nothing happens.
     */
    public static void setLogDebug(Context context, boolean isDebug) {
        DebugProvider current = provider;
        if (current != null && context != null) {
            current.setLogDebug(context, isDebug);
        }
    }

    /**
     * Whether the app runs as a 64-bit process.
     */
    public static boolean isApp64BitAbi(Context context) {
        return Process.is64Bit();
    }
}
