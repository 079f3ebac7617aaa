package com.galdarix.uhome.uplus.plugin.basecore;

/**
 * The container a plugin call comes from. Actions are built for one platform and shape some of
 * their results by it.
 */
public enum PluginPlatform {
    Flutter,
    Nebula
}
