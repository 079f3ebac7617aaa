/*
 * Exposes the OSS manager to Flutter as a subclass of FlutterPluginModelBase. The subclass
 * supplies only a module id, the two channel names and the init and release hooks, and init starts
 * the UpOSSPluginManager singleton. Under the legacy Registrar API, registerWith binds a fresh
 * instance to the "aliyunoss" channel alone; the upstream name is handed out only through
 * getUpStreamChannelName.
 */
package com.galdarix.uhome.uplus.flutter.plugin.aliyunoss;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class AliyunossPlugin extends FlutterPluginModelBase {
    private static final String DOWN_STREAM_CHANNEL_NAME = "aliyunoss";
    private static final String UP_STREAM_CHANNEL_NAME = "upflutter_aliyunoss_channel";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    @Override
    protected String getModuleUnid() {
        // The current epoch milliseconds are appended, so calls made in different milliseconds
        // yield different ids, such as "AliyunossPlugin_" followed by the millisecond count.
        return this.getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        UpOSSPluginManager.getInstance().init();
    }

    @Override
    protected void release() {

    }

    public static void registerWith(PluginRegistry.Registrar registrar) {

        final AliyunossPlugin instance = new AliyunossPlugin();
        // The channel is built on the registrar's messenger, so it speaks to the Dart side under
        // the downstream name only.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), DOWN_STREAM_CHANNEL_NAME);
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
