/*
 * Wraps Cordova's FileUtils plugin as a UplusPlugin and exposes the instance through a Manager.
 */
package com.galdarix.uhome.uphybrid.plugin.file;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;

import org.apache.cordova.file.FileUtils;

public class FilePlugin extends FileUtils implements UplusPlugin {

    private Context context;

    public FilePlugin(Context context) {
        // The application context is stored, not the context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    private Manager manager = new Manager();
    public class Manager {
        public FilePlugin getPlugin() {
            return FilePlugin.this;
        }

        /**
         * Private, so the field below is the only Manager created for each plugin.
         */
        private Manager() {}
    }
}
