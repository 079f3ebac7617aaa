package com.galdarix.uhome.nebula.util;

import android.app.Activity;

/**
 * Helpers about the mPaaS (Nebula) H5 container pages.
 */
public class NebulaUtils {
    private static final String MPAAS_H5_ACTIVITY = "com.alipay.mobile.nebulacore.ui.H5Activity";

    /**
     * Whether the activity is the mPaaS H5 container page, or a page built on it.
     */
    public static boolean isMpaasH5Activity(Activity activity) {
        if (activity == null) {
            return false;
        }
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            if (MPAAS_H5_ACTIVITY.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }
}
