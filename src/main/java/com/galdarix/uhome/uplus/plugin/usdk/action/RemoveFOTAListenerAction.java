/*
 * Detaches a device listener that was stored in the subscriber manager under a key built from the
 * event name and the device id. The entry is first taken from the manager by unsubscribeEvent.
 * Only if an object comes back is it cast to DeviceListener and removed from the device; otherwise
 * the call reports a "listener not found" failure.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.usdk.api.DeviceListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import org.json.JSONObject;

public class RemoveFOTAListenerAction extends BasePluginAction{
    public static final String ACTION = "removeUSDKFOTAListenerForUSDKPlugin";

    public RemoveFOTAListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        String deviceId = JsonUtil.optString(args, "deviceId");
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        // The event name comes from the base class, not from args, yet a blank one still fails
        // with the args attached.
        String event = getEventName();
        if (StringsUtil.isNullOrBlank(event)) {
            throw new IllegalArgumentException(args);
        }

        // The key is plain concatenation with no separator; for example, event "fota" and id "D1"
        // give "fotaD1". It must equal the key used when the listener was stored.
        String eventKey = event + deviceId;
        Object remove = subscriberManager.get().unsubscribeEvent(eventKey);
        if (remove != null) {
            // Whatever was stored under this key must be a DeviceListener, or this cast throws
            // ClassCastException after unsubscribeEvent has already been called.
            device.removeDeviceListener((DeviceListener) remove);
            result();
        } else {
            invokeExecuteFailureResult(" " + event + " listener not found!");
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
