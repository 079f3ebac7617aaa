package com.galdarix.uhome.uplus.circle.presentation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galdarix.uhome.uplus.util.SystemUtils;

/**
 * The family circle pages' helpers (soft keyboard, dp, link addresses), answered by SystemUtils, and
 * what the screen-casting pages last pushed.
 */
public class CircleUtil {

    /** The local video last pushed to a screen. */
    public static String localVideoPath;
    /** The image last pushed to a screen. */
    public static String pushedImagePath;

    private CircleUtil() {
    }

    public static void hideSoftInput(Context context, View view) {
        SystemUtils.hideSoftInput(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        SystemUtils.hideSoftInput(context, view);
    }

    public static boolean isSoftInputShown(Activity activity) {
        return SystemUtils.isKeyBoardShow(activity);
    }

    public static int dp(Context context, float dp) {
        return SystemUtils.dip2px(context, dp);
    }

    /** A link with no http(s):// gets http://, so a browser can open it. */
    public static String formatLinkUrl(String url) {
        return SystemUtils.getWebUrl(url);
    }

    public static String formatUrl(String url) {
        return SystemUtils.getWebUrl(url);
    }

    public static String normalizeUrl(String url) {
        return SystemUtils.getWebUrl(url);
    }
}
