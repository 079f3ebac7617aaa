/*
 * Flutter plugin that connects the network feature to a Flutter engine through the shared plugin
 * base class. The down-stream method channel is named "network". registerWith creates that channel
 * for the older registrar API with a new instance as its handler. init starts the
 * UpNetworkPluginManager singleton, and the up-stream name comes from the base class unchanged.
 */
package com.galdarix.uhome.uplus.network;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * 网络插件
 */
public class NetworkPlugin extends FlutterPluginModelBase {

    /**
     * 构造函数
     */
    public NetworkPlugin() {
    }

    private static final String DOWN_STREAM_CHANNEL_NAME = "network";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        super.onAttachedToEngine(binding);
    }

    /**
     * Registers the plugin through a {@link PluginRegistry.Registrar}.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), DOWN_STREAM_CHANNEL_NAME);
        channel.setMethodCallHandler(new NetworkPlugin());
    }

    @Override
    protected String getUpStreamChannelName() {
        return super.getUpStreamChannelName();
    }

    @Override
    protected String getModuleUnid() {
        // The millisecond clock is appended to the simple class name, giving NetworkPlugin_
        // followed by the time, so separate calls can yield different ids.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        UpNetworkPluginManager.getInstance().init();
    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    /**
     * Nothing is released here.
     */
    @Override
    protected void release() {

    }
}
