/*
 * Supplies the Android Context that the plugin's delegate code works with.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.delegate;

import android.content.Context;

public interface AppContextDelegate {
    Context getContext();
}
