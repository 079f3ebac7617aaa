/*
 * On attach to a Flutter engine, initializes VideoviewLog and registers a NativeViewFactory, built
 * on the engine's binary messenger, under factoryName; detaching does nothing.
 */
package com.galdarix.uhome.uplus.flutter.plugin.videoview

import io.flutter.embedding.engine.plugins.FlutterPlugin

class VideoviewPlugin : FlutterPlugin {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        VideoviewLog.initialize()
        val binaryMessenger = flutterPluginBinding.binaryMessenger
        val factory = NativeViewFactory(binaryMessenger)
        flutterPluginBinding.platformViewRegistry.registerViewFactory(factoryName, factory)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    companion object {
        /**
         * Dart must request platform views by this exact string.
         */
        const val factoryName = "factory/NativeViewFactory"
    }
}
