/*
 * Starts FOTA on a device, passing the "firmwareID" and "traceID" arguments to the SDK inside a
 * DeviceFOTAInfo. The deviceId and device checks throw before anything is sent. The success or
 * failure of startFOTA is reported only from its callback, so execute returns with nothing
 * reported yet.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.control.cloud.api.DeviceFOTAInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.json.JSONObject;

public class StartFOTAAction extends BasePluginAction {

    public static final String ACTION = "startFOTAForUSDKPlugin";

    public StartFOTAAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        String deviceId = JsonUtil.optString(args, "deviceId");
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        DeviceFOTAInfo fotaInfo = new DeviceFOTAInfo();
        // Unlike deviceId, firmwareID and traceID are not checked here; whatever optString returns
        // is placed in the info as is.
        String firmwareID = JsonUtil.optString(args, "firmwareID");
        fotaInfo.setFirmwareID(firmwareID);

        String traceID = JsonUtil.optString(args, "traceID");
        fotaInfo.setTraceID(traceID);

        // The info object is fully filled before startFOTA is called, since the SDK receives it
        // only through this call.
        device.startFOTA(fotaInfo, new ICallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // Success carries no data, so the no-argument result is used.
                result();
            }

            @Override
            public void onFailure(uSDKError error) {
                invokeExecuteFailureResult(error);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
