package com.galdarix.uhome.uplus.ipc.pluginapi;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin server's registry: the plugin that serves each action name.
 */
public class PluginManager {

    private final Map<String, BasePlugin> plugins = new ConcurrentHashMap<>();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * A later plugin registered under the same action replaces the earlier one.
     */
    public void registerPlugin(String pluginAction, BasePlugin plugin) {
        if (TextUtils.isEmpty(pluginAction) || plugin == null) {
            return;
        }
        plugins.put(pluginAction, plugin);
    }

    /**
     * Null for an action no plugin registered.
     */
    public BasePlugin getPlugin(String pluginAction) {
        if (TextUtils.isEmpty(pluginAction)) {
            return null;
        }
        return plugins.get(pluginAction);
    }

    private static class Singleton {
        static final PluginManager INSTANCE = new PluginManager();
    }
}
