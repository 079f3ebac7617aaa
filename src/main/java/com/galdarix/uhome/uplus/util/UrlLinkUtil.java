package com.galdarix.uhome.uplus.util;

import android.text.TextUtils;
import android.util.Patterns;

/** Checks of links typed in by the user. */
public class UrlLinkUtil {

    /** Whether text is a web address (with or without its scheme). */
    public static boolean isUrlString(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
