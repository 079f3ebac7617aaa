/*
 * Reports a device's local-link status as an UpdateDeviceStatus holding the device id and a
 * numeric code. It uses the same checks and the same 1001 to 1004 code table as the Bluetooth and
 * remote status actions, with only the getter differing. A change to that table therefore has to
 * be made in all three.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.uplus.plugin.usdk.model.UpdateDeviceStatus;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import org.json.JSONObject;

public class GetLocalStatusAction extends BasePluginAction{
    public static final String ACTION = "uSDKDeviceGetLocalStatusForUSDKPlugin";

    public GetLocalStatusAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        String deviceId = JsonUtil.optString(args, "deviceId");
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        // The device is looked up only after the id check passes, so the manager is never queried
        // with a rejected id.
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        UpdateDeviceStatus status = new UpdateDeviceStatus();
        status.setDeviceId(device.getDeviceId());

        // The status is read once into a local so that every comparison below tests the same
        // value.
        uSDKDeviceStatusConst localStatus = device.getLocalStatus();
        if (localStatus == uSDKDeviceStatusConst.STATUS_OFFLINE) {
            status.setDeviceStatusCode(1001);
        } else if (localStatus == uSDKDeviceStatusConst.STATUS_CONNECTING) {
            status.setDeviceStatusCode(1002);
        } else if (localStatus == uSDKDeviceStatusConst.STATUS_CONNECTED) {
            status.setDeviceStatusCode(1003);
        } else if (localStatus == uSDKDeviceStatusConst.STATUS_READY) {
            status.setDeviceStatusCode(1004);
        } else {
            // Example: a status outside the four listed constants, or null, reaches this branch
            // and is reported as 0.
            status.setDeviceStatusCode(0);
        }
        result(status);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
