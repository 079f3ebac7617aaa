package com.galdarix.uhome.uplus.community.utils;

import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.View;

import com.galdarix.uhome.uplus.community.http.UrlBase;

/**
 * The community's constants and page helpers: the keys, page numbers and web-page openers are
 * business.community.utils.Constants' own; this adds what the newer community pages call beside them.
 */
public class Constants extends com.galdarix.uhome.uplus.business.community.utils.Constants {

    /**
     * The letter a group without an icon shows in its round avatar: the first character of its name.
     */
    public static String getInitials(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String trimmed = name.trim();
        return trimmed.substring(0, trimmed.offsetByCodePoints(0, 1)).toUpperCase();
    }

    /**
     * The community's publish page of the given kind ("multiPic", "v2/publishLink"); callers append
     * their own "&..." parameters.
     */
    public static String getReleaseUrl(String page) {
        return UrlBase.URL_RESOURCE_HTTP + "/resource/uplusapp/uplusCM/pages/" + page + "/index.html#/?";
    }

    /**
     * Tabs that fit the screen share its width; when they don't, the bar scrolls.
     */
    public static void dynamicSetTabLayoutMode(TabLayout tabLayout) {
        View strip = tabLayout.getChildAt(0);
        int tabsWidth = 0;
        if (strip instanceof android.view.ViewGroup) {
            android.view.ViewGroup tabs = (android.view.ViewGroup) strip;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View tab = tabs.getChildAt(i);
                tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                tabsWidth += tab.getMeasuredWidth();
            }
        }
        DisplayMetrics metrics = tabLayout.getResources().getDisplayMetrics();
        if (tabsWidth <= metrics.widthPixels) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }
}
