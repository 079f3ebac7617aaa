/*
 * Wraps Cordova's Device plugin as a UplusPlugin and exposes the instance through a Manager.
 */
package com.galdarix.uhome.uphybrid.plugin.deviceinfo;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;

import org.apache.cordova.plugins.Device;

public class DeviceInfoPlugin extends Device implements UplusPlugin {

    private Context context;

    public DeviceInfoPlugin(Context context) {
        // The application context is stored, not the context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    private Manager manager = new Manager();
    public class Manager {
        public DeviceInfoPlugin getPlugin() {
            return DeviceInfoPlugin.this;
        }

        /**
         * Private, so the field below is the only Manager created for each plugin.
         */
        private Manager() {}
    }
}
