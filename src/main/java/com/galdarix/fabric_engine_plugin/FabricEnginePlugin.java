/*
 * Flutter plugin class built on FlutterPluginModelBase that supplies the upstream and downstream
 * channel names, a module id and an init step that starts the UpPluginFabricManager singleton. It
 * also keeps a static registerWith for the older embedding, which attaches a fresh instance
 * straight to a MethodChannel.
 */
package com.galdarix.fabric_engine_plugin;

import com.galdarix.uhome.fabricengineplugin.UpPluginFabricManager;
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FabricEnginePlugin extends FlutterPluginModelBase {
    private static final String DOWN_STREAM_CHANNEL_NAME = "fabricengine";
    private static final String UP_STREAM_CHANNEL_NAME = "upflutter_fabricengine";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    // Registration entry point for the older Flutter Android embedding
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // This legacy path sets a new instance as the handler on "fabricengine", the same text as
        // DOWN_STREAM_CHANNEL_NAME, and does not go through onAttachedToEngine.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "fabricengine");
        channel.setMethodCallHandler(new FabricEnginePlugin());
    }

    @Override
    protected String getModuleUnid() {
        // The id is the simple class name plus the current millisecond time, so separate calls can
        // return different ids.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // Setup is done by the shared manager singleton, not by this instance.
        UpPluginFabricManager.getInstance().init();
    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    @Override
    protected String getUpStreamChannelName() {
        return UP_STREAM_CHANNEL_NAME;
    }

    @Override
    protected void release() {

    }

}
