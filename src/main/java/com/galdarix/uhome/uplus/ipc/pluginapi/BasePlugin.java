package com.galdarix.uhome.uplus.ipc.pluginapi;

import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;

/**
 * A plugin of the app's plugin server: registers its action names with PluginManager, runs an action with
 * its JSON parameter and keeps the listeners of the plugin process.
 */
public interface BasePlugin {

    void registerPlugin();

    String execute(String pluginAction, String param, ICallback callback);

    void registerListener(String listenerAction, ICallback callback);

    void unregisterListener(String listenerAction, ICallback callback);
}
