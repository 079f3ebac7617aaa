package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Screen kind checks for pages that lay out differently on large and folding screens.
 */
public class CheckFoldUtils {

    /** Tablet-sized width: the smallest screen width is at least 600dp. */
    private static final int LARGE_SCREEN_MIN_DP = 600;

    public static boolean isLargeScreen(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= LARGE_SCREEN_MIN_DP;
    }

    /** An OPPO device whose device name says it folds. */
    public static boolean isOPPOFold() {
        String device = Build.DEVICE == null ? "" : Build.DEVICE.toLowerCase();
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) && device.contains("fold");
    }
}
