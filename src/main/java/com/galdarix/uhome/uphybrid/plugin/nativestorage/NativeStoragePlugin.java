/*
 * Adapts the Cordova NativeStorage plugin to the UplusPlugin contract. The constructor stores the
 * application context and creates one Manager, whose getPlugin returns the enclosing plugin
 * instance. All storage behaviour is inherited from NativeStorage unchanged.
 */
package com.galdarix.uhome.uphybrid.plugin.nativestorage;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;

import org.apache.cordova.plugins.NativeStorage;

public class NativeStoragePlugin extends NativeStorage implements UplusPlugin {

    private Context context;
    private Manager manager;

    public NativeStoragePlugin(Context context) {
        this.context = context.getApplicationContext();
        this.manager = new Manager();
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    /**
     * The manager of {@link NativeStoragePlugin}.<p>
     * Normally, we use this for {@link NativeStoragePlugin}'s outer cooperation.
     */
    public class Manager {

        /**
         * Private, so the only Manager is the one the plugin constructor creates.
         */
        private Manager() {
        }

        public NativeStoragePlugin getPlugin() {
            return NativeStoragePlugin.this;
        }

    }

}
