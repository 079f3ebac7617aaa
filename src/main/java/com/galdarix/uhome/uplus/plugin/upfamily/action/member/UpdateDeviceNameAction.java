/*
 * Renames a device owned by the current user. The device id and the new name are required. The
 * device is found through the user rather than through a family. modifyDeviceName's callback turns
 * success into a JSON object holding the returned device id and passes any failure to
 * invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改设备名字
 */

public class UpdateDeviceNameAction extends FamilyPluginBaseAction {

    public static final String ACTION = "updateDeviceNameForFamily";

    public UpdateDeviceNameAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) throws Exception {
        String deviceId = JsonUtil.optString(parameters, "deviceId");
        String deviceName = JsonUtil.optString(parameters, "deviceName");
        if (UpBaseHelper.isBlank(deviceId) || UpBaseHelper.isBlank(deviceName)) {
            invokeIllegalArgument(parameters);
            return;
        }
        // An absent user object and an unknown device id both end in the device-not-exists reply,
        // so no rename is attempted.
        Device device = user.getUser() == null ? null : user.getUser().getDeviceById(deviceId);
        if (device == null) {
            invokeDeviceNotExists();
            return;
        }
        device.modifyDeviceName(deviceName, deviceResult -> {
            if (deviceResult.isSuccessful()) {
                JSONObject data = new JSONObject();
                try {
                    // The rename result's extra data is written under the deviceId key through the
                    // helper.
                    FamilyPluginHelper.putJsonDefaultEmptyStr(data, "deviceId", deviceResult.getExtraData());
                } catch (JSONException e) {
                    // A JSON write failure is only logged; the reply below still reports success,
                    // carrying whatever data holds at that point.
                    FamilyPluginLogger.logger().error("action = {}, JSONException = {}", getAction(), e.toString());
                }
                onResult(createSuccessResult(data));
            } else {
                invokeFailureResult(deviceResult);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
