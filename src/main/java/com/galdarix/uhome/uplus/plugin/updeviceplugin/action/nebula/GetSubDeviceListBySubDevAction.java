/*
 * Resolves a device by deviceId and returns the list from its getSubDevListBySubDev as a JSON
 * array. It differs from GetSubDeviceListAction in which list is read and in using
 * UpDeviceToJsonArrayAdapter rather than the connection variant. Validation and error mapping are
 * the same: a blank id gives an argument failure, an unknown device gives the device-not-exist
 * result, and a JSON error gives a generic failure.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToJsonArrayAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口：根据设备id获取子设备列表（getSubDevListBySubDev）。
 * 参数：
 * deviceId：String类型，必传，设备id。
 */
public class GetSubDeviceListBySubDevAction extends UpDevicePluginAction {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceListBySubDevAction";

    public static final String ACTION = "getSubDevListBySubDevIdForDevice";

    public GetSubDeviceListBySubDevAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        final String deviceId = JsonUtil.optString(param, "deviceId");
        // Null or blank ids are rejected here, so the device lookup only runs with a non-blank id.
        if (StringsUtil.isNullOrBlank(deviceId)) {
            invokeArgumentFailureResult(param);
        } else {
            try {
                UpDevice device = DeviceHelper.getDevice(deviceId);
                // The list comes straight from the resolved device; this action only converts and
                // forwards it.
                List<UpDevice> subDevListBySubDev = device.getSubDevListBySubDev();
                invokeSuccessResult(UpDeviceToJsonArrayAdapter.execute(subDevListBySubDev));
            } catch (UpDeviceNotFoundException e) {
                invokeDeviceNotExistResult();
            } catch (JSONException e) {
                // The stack trace is printed and the parameters are echoed back, so a conversion
                // error still completes the call.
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
