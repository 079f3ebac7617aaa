/*
 * Registers a Flutter plugin whose base class wires it to a down-stream method channel and an
 * up-stream message channel, using the names returned by the two getters. On init it starts the
 * system plugin manager and then the statistics plugin manager. Both attach callbacks only defer
 * to the base class. The static registerWith path binds a new instance to the down-stream channel
 * only.
 */
package com.galdarix.uhome.uplus.flutter.plugin.upsystem;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class UpSystemPlugin extends FlutterPluginModelBase {

    private static final String UP_STREAM_CHANNEL_NAME = "upsystem_message_channel";
    private static final String DOWN_STREAM_CHANNEL_NAME = "upsystem";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        super.onAttachedToEngine(binding);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        super.onAttachedToActivity(binding);
    }

    /**
     * 获取当前Module 唯一标识
     */
    @Override
    protected String getModuleUnid() {
        // The id is the class's simple name plus the current time in milliseconds, for example
        // "UpSystemPlugin_123", so calls made in different milliseconds get different ids.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void release() {

    }

    @Override
    protected void init() {
        // The system manager is initialized before the statistics manager.
        UpSystemPluginManager.getInstance().init();
        //友盟统计插件
        UpUmengPluginManager.getInstance().init();
    }

    /**
     * 下行消息 发送消息
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Each call builds its own instance and sets it as the handler for the down-stream
        // channel; the up-stream channel name is not used on this path.
        UpSystemPlugin instance = new UpSystemPlugin();
        MethodChannel channel = new MethodChannel(registrar.messenger(), DOWN_STREAM_CHANNEL_NAME);
        channel.setMethodCallHandler(instance);
    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    @Override
    protected String getUpStreamChannelName() {
        return UP_STREAM_CHANNEL_NAME;
    }

}
