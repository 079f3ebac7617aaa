/*
 * Plugin action that undoes AddDeviceSearchListenerAction. It reads the event name, unsubscribes
 * it from the subscriber manager, and, if the returned object is a DeviceSearchListener, removes
 * that object from the provider. Any non-empty event name is reported as success, even when
 * nothing was subscribed under it.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.updiscoverdevice.DeviceSearchListener;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.UpDiscoverDevicePluginManager;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.log.UpDiscoverDevicePluginLog;

import org.json.JSONObject;

public class RemoveDeviceSearchListenerAction extends UpDiscoverDevicePluginAction{
    public static final String ACTION_NAME = "RemoveListenerForDiscoverPlugin";

    public RemoveDeviceSearchListenerAction(PluginPlatform plugin){
        super(plugin);
    }

    @Override
    public void execute(String callbackId, JSONObject param, Activity activity) {
        super.execute(callbackId, param, activity);
        UpDiscoverDevicePluginLog.logger().debug("RemoveDeviceSearchListenerAction execute param is {}", param);
        String eventName = parseAndSetEventName(param);
        UpDiscoverDevicePluginLog.logger().info("action = {} eventName = {}", getAction(), eventName);
        // An empty or missing name fails with 900003 and leaves all subscriptions untouched.
        if (TextUtils.isEmpty(eventName)){
            invokeFailureResult("900003", "非法参数错误");
            return;
        }
        if (subscriberManager.get() != null) {
            // The add action subscribes itself, the same instance it gives the provider, so
            // removing the returned object detaches that listener.
            Object object = subscriberManager.get().unsubscribeEvent(eventName);
            // The instanceof test also rejects null, so unsubscribed names or other subscriber
            // types just lead to success with no provider call.
            if (object != null && object instanceof DeviceSearchListener) {
                DeviceSearchListener listener = (DeviceSearchListener) object;
                UpDiscoverDevicePluginManager.getInstance().getDiscoverDeviceProvider().removeDeviceSearchListener(listener);
            }
        }
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
