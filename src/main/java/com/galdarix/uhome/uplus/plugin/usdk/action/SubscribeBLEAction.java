/*
 * Calls subscribeBLE on the device named by the "deviceId" argument and reports the outcome. The
 * id and device checks throw before the SDK is reached. After that, only the callback decides
 * between result and invokeExecuteFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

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

public class SubscribeBLEAction extends BasePluginAction {

    public static final String ACTION = "uSDKDevicSubscribeBLEPlugin";

    public SubscribeBLEAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        String deviceId = JsonUtil.optString(args, "deviceId");
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        // The device comes from the SDK manager singleton, so an id the manager does not hold
        // fails with DEVICE_NOT_FOUND.
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        // Only the callback is passed, so this action takes no options beyond deviceId. Success
        // reports an empty result, and failure forwards the SDK's uSDKError object to
        // invokeExecuteFailureResult.
        device.subscribeBLE(new ICallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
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
