/*
 * Flutter plugin that supplies FlutterPluginModelBase with the channel name "function_toggle", a
 * module id, and init and release hooks. The legacy registerWith path builds its own method
 * channel from that same name. init sets up this plugin's log before writing to it, then
 * initializes the app-info plugin manager. release does nothing.
 */
package com.galdarix.uhome.uplus.flutter.plugin.functiontoggle

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.BasePluginLog
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class FunctionTogglePlugin : FlutterPluginModelBase() {
    private val DOWN_STREAM_CHANNEL_NAME = "function_toggle"
    override fun getDownStreamChannelName(): String {
        return DOWN_STREAM_CHANNEL_NAME
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding)
    }

    companion object {
        // Registers the plugin through the legacy Registrar embedding.
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val plugin = FunctionTogglePlugin()
            // The companion may read the private name, so this channel uses the same name that
            // getDownStreamChannelName returns.
            val channel = MethodChannel(registrar.messenger(), plugin.DOWN_STREAM_CHANNEL_NAME)
            // The handler is a new FunctionTogglePlugin instance.
            channel.setMethodCallHandler(plugin)
            BasePluginLog.logger().debug("registerWith")
        }
    }

    override fun getModuleUnid(): String {
        // The id is the class simple name, "_" and the current millisecond count, so calls made in
        // different milliseconds get different ids.
        return javaClass.simpleName + "_" + System.currentTimeMillis()
    }

    override fun init() {
        // Runs before the first log call so that call goes through the initialized logger.
        BasePluginLog.initialize()
        //初始化自身插件日志
        BasePluginLog.logger().debug("FunctionTogglePlugin.init")
        //初始化应用信息插件
        UpAppInfoPluginManager.getInstance().init()
    }

    override fun release() {}
}
