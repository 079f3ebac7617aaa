/*
 * Handles the plugin action that asks one device to stop its BLE subscription. execute reads and
 * checks the device id, looks the device up in the shared device manager, and then calls
 * unsubscribeBLE. The outcome comes back through the callback: success goes to result() and
 * failure goes to invokeExecuteFailureResult. Bad input and unknown devices are thrown as
 * exceptions from execute, before any device call is made.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.json.JSONObject;

/**
 * 退订BLE消息
 */
public class UnsubscribeBLEAction extends BasePluginAction {

    public static final String ACTION = "uSDKDevicUnsubscribeBLEPlugin";

    public UnsubscribeBLEAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String action, final JSONObject args) {
        String deviceId = JsonUtil.optString(args, "deviceId");
        if (StringsUtil.isNullOrBlank(deviceId)) {
            // Written fully qualified because the simple name would resolve to
            // java.lang.IllegalArgumentException, which does not carry the args.
            throw new com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException(args);
        }

        uSDKDevice uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        // A null device means the manager does not know the id, so the action stops here with
        // DEVICE_NOT_FOUND (code "120006").
        if (null == uSDKDevice) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        uSDKDevice.unsubscribeBLE(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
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
