/*
 * Adapts AndroidX's LocalBroadcastManager to the plugin API's LocalBroadcastManager interface by
 * forwarding register, unregister and send calls to the wrapped instance. When the wrapped manager
 * is null, register and unregister do nothing and send returns false.
 */
package com.galdarix.uhome.uplus.pluginimpl.localbroadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.galdarix.uhome.uplus.pluginapi.localbroadcast.entity.LocalBroadcastManager;

public class LocalBroadcastManagerModule implements LocalBroadcastManager {

    /**
     * The field is package-private and not final, so other code in this package can read or
     * replace the wrapped manager after construction.
     */
    androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager = null;

    public LocalBroadcastManagerModule(androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager) {
        this.localBroadcastManager = localBroadcastManager;
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (localBroadcastManager != null) {
            localBroadcastManager.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean sendBroadcast(Intent intent) {
        if (localBroadcastManager != null) {
            // Returns AndroidX's result, which is true when at least one registered receiver
            // matched the intent.
            return localBroadcastManager.sendBroadcast(intent);
        }

        // With no wrapped manager, the broadcast is reported as not delivered.
        return false;
    }
}
