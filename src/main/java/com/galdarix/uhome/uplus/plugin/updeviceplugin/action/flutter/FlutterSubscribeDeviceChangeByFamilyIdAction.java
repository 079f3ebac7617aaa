/*
 * Adapts the family-id device-change subscription to Flutter payloads by overriding its two result
 * hooks. Both hooks build their output from DeviceAttributeModel data: one for a single device and
 * one for a list of changed devices.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.flutter;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.SubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterSubscribeDeviceChangeByFamilyIdAction extends SubscribeDeviceChangeByFamilyIdAction {
    public FlutterSubscribeDeviceChangeByFamilyIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected JSONObject getImmediateResult(UpDevice upDevice) throws JSONException {
        // Builds an object with one key, the device id, mapped to the attribute JSON for that
        // device. For device "d1" the result is {"d1": {...attributes...}}.
        JSONObject extData = new JSONObject();
        DeviceAttributeModel deviceAttributeModel = DeviceAttributeModel.createByUpDevice(upDevice);
        extData.put(upDevice.deviceId(), DeviceAttributeModel.toJson(deviceAttributeModel));
        return extData;
    }

    @Override
    protected JSONObject getOnChangeResult(List<UpDevice> deviceList) throws JSONException {
        // Change notifications for several devices are delegated as a whole list to JsonHelper,
        // which produces the Flutter attribute structure.
        return JsonHelper.createFlutterDeviceAttributeArray(deviceList);
    }
}
