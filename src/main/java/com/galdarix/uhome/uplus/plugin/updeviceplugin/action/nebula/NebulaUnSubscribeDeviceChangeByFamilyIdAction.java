/*
 * Cancels the family-based device-change subscription registered for this plugin platform and
 * returns what detaching produces. execute finds the existing
 * SubscribeDeviceChangeByFamilyIdAction through UpPluginDeviceManager.getSubscribe. If none exists
 * it succeeds with no data; otherwise it returns the result of detach. convertJsonArray is the
 * hook that adds one entry per device to that result.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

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

public class NebulaUnSubscribeDeviceChangeByFamilyIdAction extends UnSubscribeDeviceChangeByFamilyIdAction {
    public NebulaUnSubscribeDeviceChangeByFamilyIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action,param,activity);

        // familyId is read here only for logging; the subscription is found by platform, not by
        // family.
        final String familyId = JsonUtil.optString(param, "familyId");
        Log.logger().debug("UnSubscribeDeviceChangeByFamilyIdAction familyId = {}", familyId);

        SubscribeDeviceChangeByFamilyIdAction subscribeAction = UpPluginDeviceManager.getInstance()
                .getSubscribe(getPluginPlatform());
        // With no registered subscription there is nothing to detach, so the call still succeeds,
        // with a null payload rather than an error.
        if(subscribeAction == null){
            invokeSuccessResult(null);
            return;
        }

        invokeSuccessResult(detach(subscribeAction));
    }

    @Override
    public JSONArray convertJsonArray(JSONArray result, UpDevice upDevice){
        JSONObject data = new JSONObject();
        try {
            data.put("deviceId", upDevice.deviceId());
            data.put("configState", upDevice.configState());
            data.put("retCode", "000000");
            data.put("retInfo", "操作成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null array is created on first use, so a caller can start with null and pass the
        // returned array back for each further device, getting one entry per device.
        if(result == null){
            result = new JSONArray();
        }
        result.put(data);

        return result;
    }
}
