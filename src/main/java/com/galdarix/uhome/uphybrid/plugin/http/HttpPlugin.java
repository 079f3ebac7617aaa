/*
 * Wraps CordovaHttpPlugin as a UplusPlugin and exposes the instance through a Manager.
 */
package com.galdarix.uhome.uphybrid.plugin.http;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.synconset.CordovaHttpPlugin;

public class HttpPlugin extends CordovaHttpPlugin implements UplusPlugin {

    private Context context;

    public HttpPlugin(Context context) {
        // The application context is stored, not the context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public Manager getManager() {
        return manager;
    }

    private Manager manager = new Manager();
    public class Manager {
        public HttpPlugin getPlugin() {
            return HttpPlugin.this;
        }

        /**
         * Private, so the field below is the only Manager created for each plugin.
         */
        private Manager() {}
    }
}
