/*
 * Base for compat plugins: each one is a PluginHandler bound to one web view and message sender,
 * and declares the plugin names it answers to.
 */
package com.galdarix.uhome.uplus.hainer.business.compat

import com.galdarix.uhome.uplus.hainer.ContainerPluginManager
import com.galdarix.uhome.uplus.hainer.browse.PluginHandler
import com.galdarix.uhome.uplus.hainer.browse.WebView

/**
 * @Description 兼容模块插件Plugin抽象
 *
 */
abstract class CompatPlugin(val webView: WebView, val messageSender: ContainerPluginManager.MessageSender) : PluginHandler() {

    abstract val pluginNames: List<String>

}
