/*
 * Handles the removeMeshPair action. It finds the uSDK device named by deviceId and asks it to
 * remove the mesh pairing with slaveDeviceId. The SDK callback reports SUCCESS or USDK_ERROR.
 * NO_DEVICE is reported at once when the lookup returns null.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.usdkplugin.device.DeviceManager;
import com.galdarix.uhome.uplus.plugin.usdkplugin.model.PluginErrorCode;
import com.galdarix.uhome.uplus.plugin.usdkplugin.util.UsdkPluginLog;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移除mesh配对
 */

public class RemoveMeshPair extends UpPluginAction {

    public static final String ACTION = "removeMeshPair";
    public static final String NAME = RemoveMeshPair.class.getName();

    public RemoveMeshPair(PluginPlatform platform) {
        setPluginPlatform(platform);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        // There is no try block here, so exceptions from argument reading, the lookup or the SDK
        // call leave execute without a result.
        super.execute(action, arguments, activity);
        String deviceId = JsonUtil.optString(arguments, "deviceId");

        // slaveDeviceId is passed to the SDK exactly as read. Only the main deviceId decides the
        // NO_DEVICE branch.
        String slaveDeviceId = JsonUtil.optString(arguments, "slaveDeviceId");
        UsdkPluginLog.logger().info("RemoveMeshPair deviceId is {}", deviceId);
        UsdkPluginLog.logger().info("RemoveMeshPair slaveDeviceId is {}", slaveDeviceId);
        uSDKDevice usdkDevice = DeviceManager.getInstance().getUsdkDevice(deviceId);
        if (usdkDevice != null) {
            // The result arrives asynchronously, and execute itself reports nothing on this path.
            usdkDevice.removeUMeshPair(slaveDeviceId, new ICallback<String>() {
                @Override
                public void onSuccess(String s) {
                    UsdkPluginLog.logger().info("RemoveMeshPair success {}", s);
                    onResult(ResultUtil.createJsonResult(PluginErrorCode.SUCCESS.getCode(), PluginErrorCode.SUCCESS.getName(), new JSONArray()));
                }

                @Override
                public void onFailure(uSDKError usdkError) {
                    UsdkPluginLog.logger().info("RemoveMeshPair error {}", usdkError);
                    String message;
                    // A null error falls back to a fixed message, so the failure path still sends
                    // a result.
                    if (usdkError != null) {
                        message = usdkError.toString();
                    } else {
                        message = "usdk error";
                    }
                    onResult(ResultUtil.createJsonResult(PluginErrorCode.USDK_ERROR.getCode(), message, new JSONArray()));
                }
            });
        } else {
            onResult(ResultUtil.createJsonResult(PluginErrorCode.NO_DEVICE.getCode(), PluginErrorCode.NO_DEVICE.getName(), new JSONArray()));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
