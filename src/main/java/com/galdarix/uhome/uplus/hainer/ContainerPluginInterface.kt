package com.galdarix.uhome.uplus.hainer

import com.galdarix.uhome.uplus.hainer.browse.PluginHandler

/**
 * Plugin registration and event dispatch for one container.
 */
interface ContainerPluginInterface {
    fun sendEvent(eventName: String, data: String?)
    /**
     * 单个插件注册
     * @param pluginName
     * @param pluginHandler
     */
    fun registerPlugin( pluginName: String, pluginHandler: PluginHandler)
    /**
     * 批量注册同类型或者同处理同类型的插件
     * @param pluginNames
     * @param pluginHandler
     */
    fun registerPlugins( pluginNames: List<String?>, pluginHandler: PluginHandler?)
    /**
     * 单个插件注销
     * @param pluginName
     */
    fun unRegisterPlugin( pluginName: String?)
    /**
     * 批量注销同类型或者同处理同类型的插件
     * @param pluginNames
     */
    fun unRegisterPlugins(pluginNames: List<String?>)
    /**
     * Returns null when no handler is registered under this name.
     */
    fun findPluginHandlerByName(pluginName: String): PluginHandler?
}
