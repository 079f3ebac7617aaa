/*
 * Adapts the Cordova Photos plugin to the UplusPlugin contract. The constructor stores the
 * application context and builds one Manager, whose getPlugin returns the enclosing plugin. All
 * photo behaviour is inherited from Photos.
 */
package com.galdarix.uhome.uphybrid.plugin.photo;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;

import org.apache.cordova.plugins.Photos;

public class PhotoPlugin extends Photos implements UplusPlugin {

    private Context context;
    private Manager manager;

    public PhotoPlugin(Context context) {
        this.context = context.getApplicationContext();
        this.manager = new Manager();
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    /**
     * The manager of {@link PhotoPlugin}.<p>
     * Normally, we use this for {@link PhotoPlugin}'s outer cooperation.
     */
    public class Manager {

        /**
         * Private, so the only Manager is the plugin's own.
         */
        private Manager() {
        }

        public PhotoPlugin getPlugin() {
            return PhotoPlugin.this;
        }

    }

}
