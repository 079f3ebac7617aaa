package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the module plugins: binds the down-stream method channel (Dart to native) to this
 * plugin and, when the module names one, the up-stream message channel (native to Dart), then
 * runs the module's init. A method call runs the plugin action registered under the method's name
 * (PluginActionManager, Flutter platform) and answers its JSON result as a map; change events of
 * listener actions go to Dart on the up-stream channel. Detaching runs release and unbinds both
 * channels.
 */
public abstract class FlutterPluginModelBase implements FlutterPlugin, ActivityAware,
        MethodChannel.MethodCallHandler, MessageChannel {

    private MethodChannel downStreamChannel;

    private BasicMessageChannel<Object> upStreamChannel;

    private Activity activity;

    private CallMethodHelper callMethodHelper;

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
        callMethodHelper = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        callMethodHelper.setMessageChannel(this);
        init();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BasePluginLog.logger().debug("{} onDetachedFromEngine", getModuleUnid());
        release();
        if (callMethodHelper != null) {
            callMethodHelper.release();
            callMethodHelper = null;
        }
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
     * The call's arguments (a map, or nothing) become the action's JSON parameters. A method no
     * action is registered for is answered as not implemented.
     */
    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        BasePluginLog.logger().debug("{} onMethodCall method={}", getModuleUnid(), call.method);
        if (callMethodHelper == null) {
            result.notImplemented();
            return;
        }
        JSONObject params = call.arguments instanceof Map ? new JSONObject((Map<?, ?>) call.arguments) : new JSONObject();
        callMethodHelper.callMethod(getModuleUnid(), call.method, params, activity, new CallMethodCallBack() {
            @Override
            public void onSuccess(JSONObject content) {
                result.success(toMap(content));
            }

            @Override
            public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                result.error(errorCode, errorMessage, toMap(defaultContent));
            }

            @Override
            public void notImplemented() {
                result.notImplemented();
            }
        });
    }

    /**
     * Sends a change event of a listener action to Dart; dropped when the module has no up-stream
     * channel.
     */
    @Override
    public <Data> void sendMessage(Data out) {
        BasicMessageChannel<Object> channel = upStreamChannel;
        if (channel == null) {
            BasePluginLog.logger().error("{} sendMessage without up-stream channel, data={}", getModuleUnid(), out);
            return;
        }
        channel.send(out instanceof JSONObject ? toMap((JSONObject) out) : out);
    }

    static Map<String, Object> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
