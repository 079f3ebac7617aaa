package com.galdarix.uhome.uplus.plugin.basecore;

/**
 * Builds a new action for the container it is called from.
 */
public interface UpPluginActionCreator {
    UpPluginAction create(PluginPlatform platform);
}
