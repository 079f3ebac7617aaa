package com.galdarix.uhome.uplus.plugin.upsystemplugin.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Sets the colour of the status bar's icons for the page.
 */
public class StatusBarCompat {

    /** Dark icons, for a light page; any other type gives light icons. */
    public static final int STYLE_DARK = 1;

    public static void setStatusBarStyle(Activity activity, int type) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (type == STYLE_DARK) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
