/*
 * Converts dp to pixels with the system density, needing no Context; the +0.5 rounds, so 10dp at
 * density 2.75 gives 28.
 */
package com.galdarix.uhome.uplus.shortcut.util;

import android.content.res.Resources;

/**
 * dp 与像素的换算(按系统屏幕密度).
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
