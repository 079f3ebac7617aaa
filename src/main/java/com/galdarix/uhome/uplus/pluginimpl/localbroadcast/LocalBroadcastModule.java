/*
 * Hands out the plugin API's local broadcast manager by wrapping AndroidX's process-wide
 * LocalBroadcastManager for the given context. Each call builds a new wrapper around that shared
 * instance.
 */
package com.galdarix.uhome.uplus.pluginimpl.localbroadcast;

import android.content.Context;

import com.galdarix.uhome.uplus.pluginapi.localbroadcast.LocalBroadcastPlugin;
import com.galdarix.uhome.uplus.pluginapi.localbroadcast.entity.LocalBroadcastManager;

public class LocalBroadcastModule implements LocalBroadcastPlugin {

    @Override
    public LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return new LocalBroadcastManagerModule(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context));
    }
}
