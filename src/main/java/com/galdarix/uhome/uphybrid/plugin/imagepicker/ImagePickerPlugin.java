/*
 * Wraps Cordova's ImagePicker as a UplusPlugin; a single Manager created with the instance returns
 * it from getPlugin.
 */
package com.galdarix.uhome.uphybrid.plugin.imagepicker;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;

import org.apache.cordova.plugins.imagepicker.ImagePicker;

public class ImagePickerPlugin extends ImagePicker implements UplusPlugin {

    private Context context;

    public ImagePickerPlugin(Context context) {
        // The application context is stored, not the context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public ImagePickerPlugin.Manager getManager() {
        return manager;
    }

    private ImagePickerPlugin.Manager manager = new ImagePickerPlugin.Manager();
    public class Manager {
        public ImagePickerPlugin getPlugin() {
            return ImagePickerPlugin.this;
        }

        /**
         * Private, so only the enclosing plugin can create its Manager.
         */
        private Manager() {}
    }
}
