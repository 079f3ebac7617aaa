/*
 * Answers a request for every device in one family with a single JSON object keyed by device id,
 * each value being that device's info model in JSON form. The family id comes from the argument,
 * and a blank one ends the call with the argument failure result before the device manager is
 * queried. Devices are picked by a filter that compares the query id with each device's family id.
 * They are then converted one by one and returned through the base action's success result path.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter.DeviceInfoModel;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceInfoByFamilyIdAction extends UpDevicePluginAction {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceInfoByFamilyIdAction";

    public static final String ACTION = "getDeviceInfoMapForDevice";

    public GetDeviceInfoByFamilyIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String service, JSONObject argument, Activity context) {
        super.execute(service, argument, context);

        String queryFamilyId = JsonUtil.optString(argument, "familyId");

        // A missing or blank familyId stops here, so the device manager is never asked for its
        // list.
        if (UpBaseHelper.isBlank(queryFamilyId)) {
            invokeArgumentFailureResult(argument);
            return;
        }
        JSONObject deviceInfoObj = new JSONObject();

        // The filter runs once per device held by the manager and logs each comparison at debug
        // level; if no device matches, deviceInfoObj stays empty and the call still succeeds with
        // {}.
        List<UpDevice> devices = UpPluginDeviceManager.getInstance().getDeviceManager()
            .getDeviceList(upDevice -> {
                boolean isEqual = UpBaseHelper
                    .equals(queryFamilyId, DeviceHelper.getDeviceFamilyId(upDevice));
                Log.logger().debug(
                    "GetDeviceInfoByFamilyIdAction familyId = {}, deviceId = {} isEqual = {}",
                    queryFamilyId, upDevice.deviceId(), isEqual);
                return isEqual;
            });
        for (UpDevice upDevice : devices) {
            DeviceInfoModel deviceInfoModel = DeviceInfoModel.create(upDevice);
            try {
                // A device whose conversion throws is only logged and left out, so the result can
                // hold fewer entries than devices matched.
                JsonHelper.put(deviceInfoObj, upDevice.deviceId(), DeviceInfoModel.toJson(deviceInfoModel));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        invokeSuccessResult(deviceInfoObj);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
