/*
 * Asks one device to enter sleep mode and reports the outcome through the SDK callback. The device
 * id is checked and looked up first. A blank id gives a parameter failure and an unknown device
 * gives DEVICE_NOT_FOUND, both before any SDK call.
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

public class EnterSleepModeAction extends BasePluginAction {

    public static final String ACTION = "uSDKDeviceEnterSleepModePlugin";

    public EnterSleepModeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        String deviceId = JsonUtil.optString(args, DEVICE_ID);
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        // The reply is sent asynchronously from the callback, not from execute. Success answers
        // with an empty JSON object, and failure sends code "000001" with the uSDKError's text.
        device.enterSleepMode(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result();
            }

            @Override
            public void onFailure(uSDKError errorCode) {
                invokeExecuteFailureResult(errorCode);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
