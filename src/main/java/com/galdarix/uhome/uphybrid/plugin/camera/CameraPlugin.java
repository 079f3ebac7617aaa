/*
 * Wraps Cordova's CameraLauncher as a UplusPlugin and exposes the instance through a Manager.
 */
package com.galdarix.uhome.uphybrid.plugin.camera;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;

import org.apache.cordova.plugins.camera.CameraLauncher;

public class CameraPlugin extends CameraLauncher implements UplusPlugin {

    private Context context;

    public CameraPlugin(Context context) {
        // The application context is stored, not the context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    private Manager manager = new Manager();
    public class Manager {
        public CameraPlugin getPlugin() {
            return CameraPlugin.this;
        }

        /**
         * Private, so the field below is the only Manager created for each plugin.
         */
        private Manager() {}
    }
}
