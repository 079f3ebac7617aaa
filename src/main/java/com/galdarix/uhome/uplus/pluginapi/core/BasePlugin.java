package com.galdarix.uhome.uplus.pluginapi.core;

/**
 *  基础插件
 */
public interface BasePlugin {
}
