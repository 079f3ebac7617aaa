package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures the bind pages lay themselves out by.
 */
public class StandardUtil {

    private StandardUtil() {
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    /**
     * Height of the system status bar, 0 where the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The weight a scale shows: its own shown value when the frame carries one, else the raw
     * weight read as tenths of a kilogram with one decimal (the property byte, which names the
     * scale's unit and decimals, has no layout in the tree).
     */
    public static String getWeightExchangeValue(float weight, String scaleWeight, byte scaleProperty) {
        if (scaleWeight != null && !scaleWeight.trim().isEmpty()) {
            return scaleWeight.trim();
        }
        return String.format(java.util.Locale.US, "%.1f", weight / 10f);
    }
}
