/*
 * Exposes the location manager to Flutter as a subclass of FlutterPluginModelBase. Under the
 * legacy Registrar API, registerWith binds a new instance to the "location" channel. During init
 * the shared BasePluginLog is set up before UpLocationPluginManager is started, so its debug line
 * is written after the setup. No upstream channel name is given here.
 */
package com.galdarix.uhome.uplus.flutter.plugin.location;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.BasePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.UpLocationPluginManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class LocationPlugin extends FlutterPluginModelBase {
    private static final String DOWN_STREAM_CHANNEL_NAME = "location";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), DOWN_STREAM_CHANNEL_NAME);
        // The handler is a fresh LocationPlugin, separate from any instance created through
        // onAttachedToEngine.
        channel.setMethodCallHandler(new LocationPlugin());
        BasePluginLog.logger().debug("registerWith");
    }

    @Override
    protected String getModuleUnid() {
        // The id is the class name plus the current epoch milliseconds, so it changes from one
        // millisecond to the next.
        return this.getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // Logging setup runs first so that the following debug line and the manager's start follow
        // it.
        BasePluginLog.initialize();
        BasePluginLog.logger().debug("LocationPlugin.init");
        UpLocationPluginManager.getInstance().init();
    }

    @Override
    protected void release() {

    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }
}
