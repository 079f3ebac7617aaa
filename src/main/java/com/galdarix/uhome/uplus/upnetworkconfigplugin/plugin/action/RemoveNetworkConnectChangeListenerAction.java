/*
 * Stops a network connect change listener that was registered earlier under an event name. The
 * event name read from the parameters is the key: it is removed from the subscriber manager, and
 * the object stored under it is detached from the network config provider. An empty event name
 * ends with a failure result before anything is removed.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnNetworkConnectChangeListener;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

public class RemoveNetworkConnectChangeListenerAction extends UpNetworkConfigPluginAction {
    public static final String ACTION_NAME = "RemoveNetworkConnectChangeListenerForNetworkConfigPlugin";

    public RemoveNetworkConnectChangeListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String service, JSONObject param, Activity activity) {
        super.execute(service, param, activity);
        Log.logger().debug("RemoveNetworkConnectChangeListenerAction execute param is {}", param);

        String eventName = parseAndSetEventName(param);
        Log.logger().info("action = {} eventName = {}", getAction(), eventName);

        // A missing or empty event name fails with code 900003, and no subscription is touched.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        if (subscriberManager.get() != null) {
            Object listener = subscriberManager.get().unsubscribeEvent(eventName);
            // Only an OnNetworkConnectChangeListener is removed from the provider; any other
            // stored object is only dropped from the subscriber manager.
            if (listener instanceof OnNetworkConnectChangeListener) {
                OnNetworkConnectChangeListener callback = (OnNetworkConnectChangeListener) listener;
                UpNetworkConfigPluginManager.getInstance().getNetworkConfigProvider().removeNetworkConnectChangeListener(callback);
            }
        }
        // Success is sent even when nothing was stored under the name, so a repeated removal also
        // succeeds.
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
