/*
 * Removes one per-device change subscription and detaches its listener from the device. The
 * subscription is looked up by the event name plus the device id and dropped from the subscriber
 * manager. If it was a SubscribeDeviceChangeAction, its listener is cleared and the device is
 * asked to detach it.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import org.json.JSONObject;

/**
 * Describe: detach device listener by nebula
 */

public class UnsubscribeDeviceChangeAction extends UpDevicePluginAction {
    public static final String ACTION = "unsubscribeDeviceChangeForDevice";
    public static final String NAME = UnsubscribeDeviceChangeAction.class.getName();

    public UnsubscribeDeviceChangeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);

        String deviceId = JsonUtil.optString(params, "deviceId");
        String eventName = parseAndSetEventName(params);
        Log.logger().info("action = {} deviceId = {}, eventName = {}", getAction(), deviceId, eventName);

        // Both values are required because together they form the subscription key. If either is
        // empty, the call fails as a bad argument before anything is removed.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(eventName)) {
            invokeArgumentFailureResult(params);
            return;
        }
        // For event name evt and device d1, the key is evt_d1.
        String eventKey = eventName + "_" + deviceId;
        UpDevice device = null;
        // With no subscriber manager, nothing is removed and the action still reports success.
        if (subscriberManager.get() != null) {

            // The entry is removed before the device is looked up, so it stays removed even if the
            // lookup below fails.
            Object deviceListener = subscriberManager.get().unsubscribeEvent(eventKey);
            if (deviceListener != null && deviceListener instanceof SubscribeDeviceChangeAction) {
                // Relies on SubscribeDeviceChangeAction also implementing UpDeviceListener.
                UpDeviceListener listener = (UpDeviceListener) deviceListener;
                ((SubscribeDeviceChangeAction) deviceListener).setListener(null);
                try {
                    device = DeviceHelper.getDevice(deviceId);
                    device.detach(listener);
                } catch (UpDeviceNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // device is still null when no entry matched, when the entry was of another type, or
            // when the device lookup threw.
            if (device == null) {
                // no subscribed listener or device not found, report failure
                invokeFailureResult("120000", null);
                return;
            }
        }
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
