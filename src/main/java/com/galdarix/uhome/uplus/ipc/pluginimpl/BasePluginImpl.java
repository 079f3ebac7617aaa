/*
 * Gives every plugin no-op defaults: registration and listener calls do nothing and execute
 * returns null, so a subclass overrides only what it uses.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl;

import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.BasePlugin;

public class BasePluginImpl  implements BasePlugin {

    @Override
    public void registerPlugin() {

    }

    @Override
    public String execute(String pluginAction, String param, ICallback callback) {
        return null;
    }

    @Override
    public void registerListener(String listenerAction, ICallback callback) {

    }

    @Override
    public void unregisterListener(String listenerAction, ICallback callback) {

    }
}
