// Stand-in for the registrant the Flutter tool generates from the Dart side's plugin list (the Dart
// side is not in the tree): it adds the app's Flutter plugins that are in the build to each engine.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn.MultiEnginesVdnPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin multi_engines_vdn", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.aliyunoss.AliyunossPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin aliyunoss", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.fabric_engine_plugin.FabricEnginePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin fabric_engine_plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.crashlog.CrashlogPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin crashlog", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.functiontoggle.FunctionTogglePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin functiontoggle", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.location.LocationPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin location", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.upsystem.UpSystemPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin upsystem", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.network.NetworkPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin network", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.device.DevicePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin device", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.videoview.VideoviewPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin videoview", e);
        }
    }
}
