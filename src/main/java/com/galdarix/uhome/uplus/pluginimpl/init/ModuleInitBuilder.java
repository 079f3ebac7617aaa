/*
 * Concrete Builder that queues interface-implementation pairs in a map. On build, it hands each
 * pair to its own ModuleInit to register with the plugin manager.
 */
package com.galdarix.uhome.uplus.pluginimpl.init;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;
import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager;

import java.util.HashMap;
import java.util.Map;

public class ModuleInitBuilder extends Builder {

    private Map<Class<? extends BasePlugin>, BasePlugin> pluginMap = new HashMap<>();

    @Override
    public Builder addModuleInit(Class<? extends BasePlugin> plugin, BasePlugin impl) {
        // Interfaces already registered are not queued. Queueing the same interface twice keeps
        // the later implementation, because the map replaces the value for an existing key.
        if(UplusPluginManager.getInstance().getPlugin(plugin) == null)
        {
            pluginMap.put(plugin, impl);
        }
        return this;

    }

    @SuppressWarnings("unchecked")
    @Override
    public void build(){
        // Pairs are registered in HashMap iteration order, not in the order they were added.
        for (Map.Entry entry : pluginMap.entrySet()) {
            ModuleInit init = new ModuleInit();
            init.setPlugin((Class<? extends BasePlugin>)entry.getKey());
            init.setImpl((BasePlugin)entry.getValue());
            init.init();
        }
        // Clearing lets the same builder be reused without processing earlier pairs again.
        pluginMap.clear();
    }

}
