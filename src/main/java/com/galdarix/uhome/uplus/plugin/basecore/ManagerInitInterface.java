package com.galdarix.uhome.uplus.plugin.basecore;

/**
 * A plugin manager that PluginActionManager.initialize starts.
 */
public interface ManagerInitInterface {
    void init();
}
