/*
 * Adapts the Cordova NetworkInfomation plugin to the UplusPlugin contract. The constructor stores
 * the application context and builds one Manager, whose getPlugin returns the enclosing plugin.
 * All network behaviour is inherited from NetworkInfomation unchanged.
 */
package com.galdarix.uhome.uphybrid.plugin.network;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;

import org.apache.cordova.plugins.NetworkInfomation;

public class NetworkPlugin extends NetworkInfomation implements UplusPlugin {

    private Context context;
    private Manager manager;

    public NetworkPlugin(Context context) {
        this.context = context.getApplicationContext();
        this.manager = new Manager();
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    /**
     * The manager of {@link NetworkPlugin}.<p>
     * Normally, we use this for {@link NetworkPlugin}'s outer cooperation.
     */
    public class Manager {

        /**
         * Private, so the only Manager is the one the plugin constructor creates.
         */
        private Manager() {
        }

        public NetworkPlugin getPlugin() {
            return NetworkPlugin.this;
        }

    }

}
