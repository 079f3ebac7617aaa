/*
 * Stops a Bluetooth LE scan that was started under a given event name. Removing the subscription
 * by that name returns the stored object. Only when that object is an OnScanCallback, as
 * StartBleScanAction registers itself, is the provider told to stop scanning. The result is
 * success whenever the name is non-empty.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnScanCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

public class StopBleScanAction extends UpNetworkConfigPluginAction {
    public static final String ACTION_NAME = "StopBleScanForNetworkConfigPlugin";

    public StopBleScanAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String service, JSONObject param, Activity activity) {
        super.execute(service, param, activity);
        Log.logger().debug("StopScanAction execute param is {}", param);
        String eventName = parseAndSetEventName(param);
        Log.logger().info("StopScanAction action = {} eventName = {}", getAction(), eventName);

        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u53c2\u6570\u9519\u8bef");
            return;
        }

        // The unsubscribe runs inside the condition, so the entry is removed even when it is not a
        // scan callback and no stop follows.
        if (subscriberManager.get() != null && subscriberManager.get().unsubscribeEvent(eventName) instanceof OnScanCallback) {
            UpNetworkConfigPluginManager.getInstance().getNetworkConfigProvider().stopBleScan();
        }

        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
