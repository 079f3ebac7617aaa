/*
 * Answers getDeviceAttributeForDevice synchronously. It checks that deviceId is not blank,
 * resolves the device through DeviceHelper, builds a DeviceAttributeModel from it, and returns
 * that model's JSON. Each path ends in exactly one result: argument failure, device-not-exist, or
 * success.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceParam;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import org.json.JSONObject;

public class GetDeviceAttributeByDeviceIdAction extends UpDevicePluginAction {

    public static final String ACTION = "getDeviceAttributeForDevice";
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceAttributeByDeviceIdAction";


    public GetDeviceAttributeByDeviceIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity context) {
        super.execute(action, jsonObject, context);
        final String deviceId = JsonUtil.optString(jsonObject, UpPluginDeviceParam.FlutterParam.DEVICE_ID);

        if (StringsUtil.isNullOrBlank(deviceId)) {
            invokeArgumentFailureResult(jsonObject);
            return;
        }

        JSONObject resultJson;
        try {
            // Only UpDeviceNotFoundException is caught. It maps to the device-not-exist result and
            // returns early, so no success result follows it.
            UpDevice device = DeviceHelper.getDevice(deviceId);
            DeviceAttributeModel model = DeviceAttributeModel.createByUpDevice(device);
            resultJson = DeviceAttributeModel.toJson(model);
        } catch (UpDeviceNotFoundException e) {
            invokeDeviceNotExistResult();
            return;
        }
        // Reached only after the lookup and conversion have finished, so resultJson is always
        // assigned here.
        invokeSuccessResult(resultJson);
    }

}
