/*
 * Returns the sub-devices of one parent device, named by deviceId, as a JSON array built with the
 * connection-aware adapter. It validates the id, resolves the parent through DeviceHelper, reads
 * getSubDevList and converts it. A bad argument, an unknown device, a conversion error and success
 * each answer the call with their own result.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToJsonArrayWithConnectionAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口：获取设备的子设备列表。
 * 参数：
 * deviceId：String类型，必传，设备id。
 */
public class GetSubDeviceListAction extends UpDevicePluginAction {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceListAction";

    public static final String ACTION = "getSubDevListForDevice";

    public GetSubDeviceListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        final String deviceId = JsonUtil.optString(param, "deviceId");
        // A null or blank deviceId ends the call with an argument failure before any lookup.
        if (StringsUtil.isNullOrBlank(deviceId)) {
            invokeArgumentFailureResult(param);
        } else {
            try {
                UpDevice device = DeviceHelper.getDevice(deviceId);
                // This reads getSubDevList, whereas GetSubDeviceListBySubDevAction reads
                // getSubDevListBySubDev and converts with the plain array adapter.
                List<UpDevice> subDevList = device.getSubDevList();
                invokeSuccessResult(UpDeviceToJsonArrayWithConnectionAdapter.execute(subDevList));
            } catch (UpDeviceNotFoundException e) {
                // An unknown parent id gets the device-not-exist result, kept apart from the
                // generic failure used for conversion errors.
                invokeDeviceNotExistResult();
            } catch (JSONException e) {
                e.printStackTrace();
                invokeFailureResult(param);
            }
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
