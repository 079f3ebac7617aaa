package com.galdarix.uhome.uplus.hainer

import android.content.Context
import android.content.Intent
import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView
import com.galdarix.uhome.uplus.hainer.browse.PluginHandler
import com.galdarix.uhome.uplus.hainer.core.MessageCenter
import com.galdarix.uhome.uplus.hainer.core.SendEngineImpl
import com.galdarix.uhome.uplus.hainer.utils.HainerLog

/**
 * The plugins of one [BridgeWebView]: a handler per plugin name, the message center that carries
 * requests from the page to them and their answers and events back to the page.
 */
class ContainerPluginManager(webView: BridgeWebView) : ContainerPluginInterface {

    /**
     * Sends events to the page; handed to compat plugins, which have no manager of their own.
     */
    interface MessageSender {
        fun sendEventToH5(eventName: String, data: String?)
    }

    private val plugins = LinkedHashMap<String, PluginHandler>()

    val messageCenter = MessageCenter(webView.context, SendEngineImpl(webView), this)

    val messageSender = object : MessageSender {
        override fun sendEventToH5(eventName: String, data: String?) {
            sendEvent(eventName, data)
        }
    }

    /**
     * The compat plugin set by the host (HainerInjection.creator) answers its plugin names in
     * every container. The web view calls this once this manager is its containerManager, since
     * the compat plugin reports the modules it can't load through it.
     */
    fun registerCompatPlugin(webView: BridgeWebView) {
        HainerInjection.instance.creator?.createCompatPlugin(webView, messageSender)?.let {
            registerPlugins(it.pluginNames, it)
        }
    }

    override fun sendEvent(eventName: String, data: String?) {
        messageCenter.sendEvent(eventName, data)
    }

    override fun registerPlugin(pluginName: String, pluginHandler: PluginHandler) {
        plugins[pluginName] = pluginHandler
    }

    override fun registerPlugins(pluginNames: List<String?>, pluginHandler: PluginHandler?) {
        if (pluginHandler == null) {
            return
        }
        pluginNames.filterNotNull().forEach { registerPlugin(it, pluginHandler) }
    }

    override fun unRegisterPlugin(pluginName: String?) {
        plugins.remove(pluginName)
    }

    override fun unRegisterPlugins(pluginNames: List<String?>) {
        pluginNames.forEach { unRegisterPlugin(it) }
    }

    override fun findPluginHandlerByName(pluginName: String): PluginHandler? {
        return plugins[pluginName]
    }

    /**
     * Hands an activity result to each registered handler once, even when it serves several names.
     */
    fun sendActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        plugins.values.distinct().forEach {
            try {
                it.activityResult(context, requestCode, resultCode, data)
            } catch (e: Exception) {
                HainerLog.logger().error("sendActivityResult error", e)
            }
        }
    }

    /**
     * The container is going away: every plugin name is released and the registry emptied.
     */
    fun onRelease() {
        plugins.forEach { (name, handler) ->
            try {
                handler.release(name)
            } catch (e: Exception) {
                HainerLog.logger().error("release plugin $name error", e)
            }
        }
        plugins.clear()
        messageCenter.release()
    }
}
