package com.galdarix.uhome.uplus.plugins.system.business;

import android.content.Context;

/**
 * Creates a home-screen shortcut for the pages' system plugin; the app sets it. Answers the result code.
 */
public interface CreateShortCutDelegate {

    String createShortCut(Context context, ShortCutBean shortCutBean);
}
