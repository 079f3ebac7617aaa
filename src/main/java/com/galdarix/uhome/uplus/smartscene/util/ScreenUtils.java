/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import android.content.Context;

/**
 * The screen's size.
 */
public class ScreenUtils {

    public static int widthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
