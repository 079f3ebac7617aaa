/*
 * Starts authorization from an Activity; the plugin manager holds the implementation.
 */
package com.galdarix.uhome.uplus.plugin.upqqmusicplugin.provider;

import android.app.Activity;

public interface AuthProvider {

    void startAuth(Activity activity);

}
