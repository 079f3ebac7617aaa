package com.galdarix.uhome.uplus.updeviceinit.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the screen at hand.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Rounded to the nearest pixel, e.g. 12dp on a 3.0 density screen is 36px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
