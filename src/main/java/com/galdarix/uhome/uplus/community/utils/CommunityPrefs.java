package com.galdarix.uhome.uplus.community.utils;

import android.content.Context;

import com.galdarix.uhome.uplus.util.PreferencesUtils;

/**
 * The community's flags (guide shown, image pushed to a screen, user has groups): kept in the app's
 * preferences through PreferencesUtils, which already offers these two calls.
 */
public class CommunityPrefs {

    private CommunityPrefs() {
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return PreferencesUtils.putBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferencesUtils.getBoolean(context, key, defaultValue);
    }
}
