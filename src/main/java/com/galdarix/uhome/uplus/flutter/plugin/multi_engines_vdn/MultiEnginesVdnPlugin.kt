/*
 * Flutter plugin that, on each engine it attaches to, opens the "multi_engines_vdn" channel and
 * triggers the one-time multi-engine setup with the application context. The channel answers only
 * getPlatformVersion. Detaching clears the handler but leaves the shared engine group in place.
 */
package com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** MultiEnginesVdnPlugin */
class MultiEnginesVdnPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "multi_engines_vdn")
        channel.setMethodCallHandler(this)

        // Called on every engine attach; only the first call takes effect, since initMultiEngines
        // returns early once the group exists.
        MultiEnginesManager.initMultiEngines(flutterPluginBinding.applicationContext);
        MultiEnginesLog.logger().info("MultiEnginesVdn attach to engine and init.");
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result
    ) {
        // Example reply: "Android 13" when Build.VERSION.RELEASE is "13".
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        MultiEnginesLog.logger().info("MultiEnginesVdn detach from engine.");
    }
}
