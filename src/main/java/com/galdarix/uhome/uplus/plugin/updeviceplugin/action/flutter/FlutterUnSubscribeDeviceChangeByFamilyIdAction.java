/*
 * Cancels a family-id device-change subscription for Flutter callers. execute first requires a
 * non-empty familyId and event name. It then looks up the shared subscribe action that
 * UpPluginDeviceManager holds for this plugin platform. Devices are detached only when that
 * subscription's cached family id equals the requested one. In every other valid case it still
 * reports success, with a null result. convertJsonArray is the per-device hook that builds the
 * detach result as a list of {deviceId: true} entries.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.flutter;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.SubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UnSubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlutterUnSubscribeDeviceChangeByFamilyIdAction extends UnSubscribeDeviceChangeByFamilyIdAction {
    public FlutterUnSubscribeDeviceChangeByFamilyIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject actionArgs, Activity activity) {
        super.execute(action, actionArgs, activity);
        String familyId = JsonUtil.optString(actionArgs, "familyId");
        // parseAndSetEventName both reads the event name and stores it on the action, so it must
        // run before any result is sent.
        String eventName = parseAndSetEventName(actionArgs);
        Log.logger().info("action = {} familyId = {} eventName = {}", getAction(), familyId, eventName);

        // If either value is empty, the call fails with an argument error and nothing is detached.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(eventName)) {
            invokeArgumentFailureResult(actionArgs);
            return;
        }
        SubscribeDeviceChangeByFamilyIdAction subscribe = UpPluginDeviceManager.getInstance().getSubscribe(getPluginPlatform());
        // When no subscription exists, there is nothing to cancel, so the call reports success
        // with a null payload.
        if (subscribe == null) {
            invokeSuccessResult(null);
        } else {
            JSONArray result = null;
            // The cached family id is checked for null before the comparison. A mismatch, such as
            // a subscription for "f1" and a request for "f2", leaves the subscription untouched
            // and returns a null result.
            if (subscribe.getCacheFamilyId() != null &&
                    UpBaseHelper.equals(subscribe.getCacheFamilyId(), familyId)) {
                result = detach(subscribe);
            }
            invokeSuccessResult(result);
        }
    }

    @Override
    public JSONArray convertJsonArray(JSONArray fromJsonArray, UpDevice upDevice) {
        // Appends one {deviceId: true} entry to the array it is given and returns that array. If
        // the array is null, a new one is created, so the first device yields [{"d1": true}].
        JSONObject subResult = new JSONObject();
        try {
            subResult.put(upDevice.deviceId(), true);
        } catch (JSONException e) {
            // A JSONException here is only printed. The entry is still appended, possibly without
            // its key.
            e.printStackTrace();
        }
        if (fromJsonArray == null) {
            fromJsonArray = new JSONArray();
        }
        fromJsonArray.put(subResult);
        return fromJsonArray;
    }
}
