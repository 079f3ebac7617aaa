package com.galdarix.uhome.uplus.hainer.business.compat

import com.galdarix.uhome.uplus.hainer.ContainerPluginManager
import com.galdarix.uhome.uplus.hainer.browse.WebView

/**
 * @Description 兼容模块插件Plugin创建者，需要在创建插件对象 [CompatPlugin] 时调用
 *
 */
fun interface CompatPluginCreator {

    /**
     * 创建兼容的plugin
     *
     * @param webView webView，即 [WebView]
     * @param messageSender 消息发送者
     * @return 创建的兼容插件
     */
    fun createCompatPlugin(webView: WebView, messageSender: ContainerPluginManager.MessageSender): CompatPlugin?

}
