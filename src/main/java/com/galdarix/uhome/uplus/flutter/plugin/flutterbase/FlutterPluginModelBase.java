package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import android.app.Activity;

/**
 * Base of the module plugins: binds the down-stream method channel (Dart to native) to this
 * plugin and, when the module names one, the up-stream message channel (native to Dart), then
 * runs the module's init. Detaching runs release and unbinds both channels.
 */
public abstract class FlutterPluginModelBase implements FlutterPlugin, ActivityAware,
        MethodChannel.MethodCallHandler {

    private MethodChannel downStreamChannel;

    private BasicMessageChannel<Object> upStreamChannel;

    private Activity activity;

    protected abstract String getModuleUnid();

    protected abstract void init();

    protected abstract void release();

    protected abstract String getDownStreamChannelName();

    /**
     * No up-stream channel unless the module names one.
     */
    protected String getUpStreamChannelName() {
        return null;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BasePluginLog.logger().debug("{} onAttachedToEngine", getModuleUnid());
        downStreamChannel = new MethodChannel(binding.getBinaryMessenger(), getDownStreamChannelName());
        downStreamChannel.setMethodCallHandler(this);
        String upStreamChannelName = getUpStreamChannelName();
        if (upStreamChannelName != null) {
            upStreamChannel = new BasicMessageChannel<>(binding.getBinaryMessenger(),
                    upStreamChannelName, StandardMessageCodec.INSTANCE);
        }
        init();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BasePluginLog.logger().debug("{} onDetachedFromEngine", getModuleUnid());
        release();
        if (downStreamChannel != null) {
            downStreamChannel.setMethodCallHandler(null);
            downStreamChannel = null;
        }
        upStreamChannel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    /**
     * The module's actions are not bound to this base here; a call no module handles is answered
     * as not implemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        BasePluginLog.logger().debug("{} onMethodCall method={}", getModuleUnid(), call.method);
        result.notImplemented();
    }
}
