/*
 * Converts density-independent sizes to pixels.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils;

import android.content.Context;

/**
 * Screen-size helpers of the picture selector.
 */
public class ScreenUtils {

    /**
     * Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, cast
     * to 28 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
