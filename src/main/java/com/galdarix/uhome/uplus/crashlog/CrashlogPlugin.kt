/*
 * Registers crash-log support as a Flutter plugin module. It supplies the "crashlog" down-stream
 * and upstream channel names and, on init, initialises the shared UpCrashPluginManager instance.
 */
package com.galdarix.uhome.uplus.crashlog

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase
import com.galdarix.uhome.uplus.plugin.upcrashlogplugin.UpCrashPluginManager
import io.flutter.embedding.engine.plugins.FlutterPlugin

class CrashlogPlugin : FlutterPluginModelBase() {

    companion object {
        const val DOWN_STREAM_CHANNEL_NAME: String = "crashlog"
        const val UP_STREAM_CHANNEL_NAME: String = "upflutter_crashlog_channel"
    }

    override fun getModuleUnid():String {
        // Appends the current millisecond count to the class name, giving "CrashlogPlugin_" plus a
        // number, so ids from different milliseconds differ.
        return javaClass.simpleName + "_" + System.currentTimeMillis()
    }

    override fun init() {
        UpCrashPluginManager.instance.init()
    }

    /**
     * Does nothing, so the crash manager started in init stays initialised.
     */
    override fun release() {

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only delegates to the base class and adds no cleanup of its own.
        super.onDetachedFromEngine(binding)

    }

    override fun getDownStreamChannelName(): String {
        return DOWN_STREAM_CHANNEL_NAME
    }

    override fun getUpStreamChannelName(): String {
        return UP_STREAM_CHANNEL_NAME
    }
}
