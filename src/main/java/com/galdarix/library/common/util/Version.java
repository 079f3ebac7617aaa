package com.galdarix.library.common.util;

import android.os.Build;

/**
 * Android version checks.
 */
public class Version {

    /** Android 6.0 or later. */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
