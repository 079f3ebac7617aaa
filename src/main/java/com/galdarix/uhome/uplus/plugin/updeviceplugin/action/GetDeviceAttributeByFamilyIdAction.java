/*
 * Answers getDeviceAttributesMapForDevice synchronously. It filters the device manager's list down
 * to devices whose family id, as reported by DeviceHelper, equals the requested familyId. It then
 * puts each device's attribute JSON into one object keyed by deviceId. An empty familyId is
 * rejected up front with the argument failure result, while a family with no matching devices
 * still succeeds with an empty object.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceParam;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 familyId 获取该家庭下所有设备的属性，以 deviceId 为键返回。
 */
public class GetDeviceAttributeByFamilyIdAction extends UpDevicePluginAction {


    public static final String ACTION = "getDeviceAttributesMapForDevice";
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceAttributeByFamilyIdAction";


    public GetDeviceAttributeByFamilyIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity context) {
        super.execute(action, jsonObject, context);
        final String familyId = JsonUtil.optString(jsonObject, UpPluginDeviceParam.FlutterParam.FAMILY_ID);
        if (TextUtils.isEmpty(familyId)) {
            invokeArgumentFailureResult(jsonObject);
            return;
        }

        JSONObject resultJson = new JSONObject();
        List<UpDevice> list = UpPluginDeviceManager.getInstance().getDeviceManager()
                .getDeviceList(device -> {
                    if (familyId == null || familyId.length() == 0) {
                        return false;
                    }
                    // equals is called on the non-empty request value, so a device whose family id
                    // is null simply does not match.
                    return familyId.equals(DeviceHelper.getDeviceFamilyId(device));
                });

        // A null list is handled the same as no matches and leads to an empty object.
        if (list != null) {
            for (UpDevice upDevice : list) {
                DeviceAttributeModel model = DeviceAttributeModel.createByUpDevice(upDevice);
                try {
                    // A JSONException for one device is printed and that device is left out, while
                    // the others are still added. For example, two matches with one failing put
                    // give an object with one key.
                    JsonHelper.put(resultJson, upDevice.deviceId(), DeviceAttributeModel.toJson(model));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Success is reported once the loop ends, whether or not any device was added.
        invokeSuccessResult(resultJson);
    }

}
