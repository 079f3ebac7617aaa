/*
 * Returns one device's information synchronously on the calling thread. A blank deviceId gives an
 * argument failure, and an unknown device gives device-not-exist. Otherwise the device is
 * converted to JSON, including its connection data, through
 * UpDeviceToNebulaAdapter.executeWithConnection. A JSON error during that conversion gives a
 * generic failure that carries the original arguments.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToNebulaAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceAction extends UpDevicePluginAction {

    public static final String NAME = GetDeviceAction.class.getName();

    public static final String ACTION = "getDeviceInfoByIdForDevice";

    public GetDeviceAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject actionArgs, Activity activity) {
        super.execute(action, actionArgs, activity);
        String deviceId = JsonUtil.optString(actionArgs, "deviceId");
        // The method returns right after the argument failure, so no lookup is attempted.
        if (StringsUtil.isNullOrBlank(deviceId)) {
            invokeArgumentFailureResult(actionArgs);
            return;
        }
        try {
            UpDevice upDevice = DeviceHelper.getDevice(deviceId);
            // Lookup and conversion share one try, so either a missing device or a conversion
            // error ends with exactly one failure result.
            invokeSuccessResult(UpDeviceToNebulaAdapter.executeWithConnection(upDevice));

        } catch (UpDeviceNotFoundException e) {
            invokeDeviceNotExistResult();
        } catch (JSONException e) {
            e.printStackTrace();
            invokeFailureResult(actionArgs);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
