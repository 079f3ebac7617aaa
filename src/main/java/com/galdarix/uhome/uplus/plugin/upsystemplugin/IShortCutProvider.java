package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;

/**
 * Creates a home-screen shortcut for the system plugin; the app sets it. Answers the result code.
 */
public interface IShortCutProvider {

    String createShortCut(Context context, ShortcutBean shortcutBean);
}
