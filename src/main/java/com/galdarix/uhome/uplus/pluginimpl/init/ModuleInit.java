/*
 * Holds one plugin interface and its implementation. init registers the implementation with the
 * plugin manager unless that interface already resolves to a plugin. Both setters must run before
 * init.
 */
package com.galdarix.uhome.uplus.pluginimpl.init;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;
import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager;

public class ModuleInit {

    private Class<? extends BasePlugin> plugin;
    private BasePlugin impl;

    public void setPlugin(Class<? extends BasePlugin> plugin) {
        this.plugin = plugin;
    }

    public void setImpl(BasePlugin impl) {
        this.impl = impl;
    }

    public void init() {
        if (UplusPluginManager.getInstance().getPlugin(plugin) == null) {
            UplusPluginManager.getInstance().registerPlugin(plugin, impl);
        }
    }
}
