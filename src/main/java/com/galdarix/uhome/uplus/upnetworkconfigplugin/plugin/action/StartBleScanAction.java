/*
 * Starts a Bluetooth LE scan and sends each device found to the caller as a change event. The
 * action is its own scan callback: execute subscribes it under the event name from the parameters
 * and then hands it to the provider's startBleScan. After that the provider drives it. onStartScan
 * sends the success result, each onSuccess sends a changed event, and onFailure sends a failure
 * result and drops the subscription.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BleInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.BleInfoToJSONObjectAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnScanCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class StartBleScanAction extends UpNetworkConfigPluginAction implements OnScanCallback {
    public static final String ACTION_NAME = "StartBleScanForNetworkConfigPlugin";

    /**
     * Event name the action is subscribed under, kept so that onFailure can unsubscribe the same
     * key.
     */
    private String listenerId;

    public StartBleScanAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String service, JSONObject param, Activity activity) {
        super.execute(service, param, activity);
        Log.logger().debug("StartScanAction execute param is {}", param);
        String eventName = parseAndSetEventName(param);
        listenerId = eventName;
        Log.logger().info("StartScanAction action = {} eventName = {}", getAction(), eventName);

        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        // Without a subscriber manager, or when subscribing is refused, a failure result is sent and no
        // scan is started.
        if (subscriberManager == null || null == subscriberManager.get()) {
            invokeFailureResult("900003", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        if (!subscriberManager.get().subscribeEvent(listenerId, this)) {
            invokeFailureResult("900003", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        // No result is sent here: success comes only from onStartScan and failure from onFailure.
        UpNetworkConfigPluginManager.getInstance().getNetworkConfigProvider().startBleScan(this);
    }

    @Override
    public void onSuccess(BleInfo bleInfo) {
        JSONObject data = new JSONObject();
        try {
            // If the adapter returns null for a null device, org.json's put with a null value
            // stores nothing, so the event goes out without a bleInfo key.
            data.put("bleInfo", BleInfoToJSONObjectAdapter.execute(bleInfo));
        } catch (JSONException e) {
            Log.logger().error("Cannot into json object.", e);
        }
        // When the put throws, the error is only logged and the event is still sent, possibly
        // without bleInfo.
        doChange(createChangedData(getEventName(), data));
    }

    @Override
    public void onFailure(String code, String msg) {
        invokeFailureResult(code, msg);
        // The subscription made in execute is released under the same listenerId after the failure
        // result has gone out.
        if (subscriberManager.get() != null) {
            subscriberManager.get().unsubscribeEvent(listenerId);
        }
    }

    @Override
    public void onStartScan() {
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
