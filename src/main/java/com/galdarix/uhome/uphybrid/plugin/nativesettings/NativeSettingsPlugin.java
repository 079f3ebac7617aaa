/*
 * Adapts the Cordova NativeSettings plugin to the UplusPlugin contract. The constructor stores the
 * application context and creates one Manager, whose getPlugin returns the enclosing plugin
 * instance. All settings behaviour is inherited from NativeSettings unchanged.
 */
package com.galdarix.uhome.uphybrid.plugin.nativesettings;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;

import org.apache.cordova.plugins.NativeSettings;

public class NativeSettingsPlugin extends NativeSettings implements UplusPlugin {

    private Context context;
    private Manager manager;

    public NativeSettingsPlugin(Context context) {
        this.context = context.getApplicationContext();
        this.manager = new Manager();
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    /**
     * The manager of {@link NativeSettingsPlugin}.<p>
     * Normally, we use this for {@link NativeSettingsPlugin}'s outer cooperation.
     */
    public class Manager {

        /**
         * Private, so the only Manager is the one the plugin constructor creates.
         */
        private Manager() {
        }

        public NativeSettingsPlugin getPlugin() {
            return NativeSettingsPlugin.this;
        }

    }

}
