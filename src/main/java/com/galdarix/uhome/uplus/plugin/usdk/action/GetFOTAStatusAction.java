/*
 * Queries a device's FOTA status through the SDK and reports it as a FOTAStatus built from the
 * returned FOTAStatusInfo. The argument and device checks run first and throw. The outcome of the
 * query is delivered only from the callback handed to getFOTAStatus, and execute itself returns
 * without producing a result.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.uplus.plugin.usdk.model.FOTAStatus;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.json.JSONObject;

public class GetFOTAStatusAction extends BasePluginAction{
    public static final String ACTION = "getFOTAStatusForUSDKPlugin";

    public GetFOTAStatusAction(PluginPlatform pluginPlatform) {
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

        // Nothing is reported after this call returns; whichever callback method the SDK invokes
        // chooses between result and invokeExecuteFailureResult.
        device.getFOTAStatus(new ICallback<FOTAStatusInfo>() {
            @Override
            public void onSuccess(FOTAStatusInfo fotaStatusInfo) {
                // toString is called directly on the info, so this line relies on the SDK passing
                // a non-null value to onSuccess.
                log.debug("FOTA GetFOTAStatusAction = {}", fotaStatusInfo.toString());
                result(FOTAStatus.create(fotaStatusInfo));
            }

            @Override
            public void onFailure(uSDKError error) {
                // The SDK's error object is handed to the failure path as received.
                invokeExecuteFailureResult(error);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
