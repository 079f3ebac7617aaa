/*
 * Renames one device of the current user while applying a name check. execute reads the device id,
 * the new name, the checkLevel flag and the type string, and rejects blank strings. It then finds
 * the device on the user and calls updateAndCheckDeviceName. The callback turns a successful
 * result into a JSON object holding the result's extra data under "deviceId", and passes any other
 * result to invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.device;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAndCheckDeviceNameAction extends FamilyPluginBaseAction {
    public static final String ACTION = "updateAndCheckDeviceNameForFamily";

    public UpdateAndCheckDeviceNameAction(PluginPlatform type) {
        super(type);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) throws Exception {
        String deviceId = JsonUtil.optString(args, "deviceId");
        String deviceName = JsonUtil.optString(args, "deviceName");
        // checkLevel is left out of the validation below; only the three strings must be
        // non-blank.
        boolean checkLevel = JsonUtil.optBoolean(args, "checkLevel");
        String checkLevelType = JsonUtil.optString(args, "type");

        if (UpBaseHelper.isBlank(deviceId) || UpBaseHelper.isBlank(deviceName) || UpBaseHelper.isBlank(checkLevelType)) {
            invokeIllegalArgument(args);
            return;
        }
        User user = domain.getUser();
        // A missing user and an unknown device id both end as device-not-found.
        Device device = user == null ? null : user.getDeviceById(deviceId);
        if (device == null) {
            invokeDeviceNotExists();
            return;
        }
        device.updateAndCheckDeviceName(deviceName, checkLevel, checkLevelType, result -> {
            if (result.isSuccessful()) {
                JSONObject json = new JSONObject();
                try {
                    // On success the result's extra data is sent back to the caller as the device
                    // id.
                    String onlyDeviceId = result.getExtraData();
                    FamilyPluginHelper.putJsonDefaultEmptyStr(json, "deviceId", onlyDeviceId);
                } catch (JSONException ignored) {
                }
                // A JSONException while filling the object is swallowed, so success is still
                // reported, and the object may then lack "deviceId".
                onResult(createSuccessResult(json));
            } else {
                invokeFailureResult(result);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
