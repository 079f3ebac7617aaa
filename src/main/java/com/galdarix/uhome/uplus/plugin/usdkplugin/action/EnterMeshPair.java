/*
 * Handles the enterMeshPair action. It reads deviceId and a meshPairInfo object holding integer
 * rssi, mode and devType, then builds a uSDKUMeshPairInfo from them. It asks the matching uSDK
 * device to enter mesh pairing. The SDK callback reports SUCCESS or USDK_ERROR asynchronously.
 * NO_DEVICE and PARAM_ERROR are reported synchronously.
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
import com.galdarix.uhome.usdk.api.uSDKUMeshPairInfo;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入mesh配对
 */

public class EnterMeshPair extends UpPluginAction {

    public static final String ACTION = "enterMeshPair";
    public static final String NAME = EnterMeshPair.class.getName();

    public EnterMeshPair(PluginPlatform platform) {
        setPluginPlatform(platform);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        String deviceId = JsonUtil.optString(arguments, "deviceId");
        UsdkPluginLog.logger().info("enterMeshPair arguments is {}", arguments);
        UsdkPluginLog.logger().info("enterMeshPair device is {}", deviceId);
        try {
            // getJSONObject and getInt throw JSONException when meshPairInfo or any of its three
            // fields is missing or not an int. That is reported as PARAM_ERROR before any device
            // lookup happens.
            JSONObject paramObj = arguments.getJSONObject("meshPairInfo");
            int rssi = paramObj.getInt("rssi");
            int mode = paramObj.getInt("mode");
            int devType = paramObj.getInt("devType");
            UsdkPluginLog.logger().info("enterMeshPair rssi is {}, mode is {}, devType is {}", rssi, mode, devType);
            uSDKDevice usdkDevice = DeviceManager.getInstance().getUsdkDevice(deviceId);
            if (usdkDevice != null) {
                uSDKUMeshPairInfo.Builder builder = new uSDKUMeshPairInfo.Builder();
                builder.setDevType(devType);
                builder.setMode(mode);
                builder.setRssi(rssi);
                // execute returns before the SDK answers, and onResult is called later from
                // whichever callback the SDK invokes.
                usdkDevice.enterUMeshPair(builder.build(), new ICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        UsdkPluginLog.logger().info("enterMeshPair success {}", s);
                        onResult(ResultUtil.createJsonResult(PluginErrorCode.SUCCESS.getCode(), PluginErrorCode.SUCCESS.getName(), new JSONArray()));
                    }

                    @Override
                    public void onFailure(uSDKError usdkError) {
                        UsdkPluginLog.logger().info("enterMeshPair error {}", usdkError);
                        String message;
                        // A null error still yields a USDK_ERROR result, with a fixed fallback
                        // message in place of the error text.
                        if (usdkError != null) {
                            message = usdkError.toString();
                        } else {
                            message = "usdk error";
                        }
                        // Unlike the other results, the message here is the error's text rather
                        // than the code's name.
                        onResult(ResultUtil.createJsonResult(PluginErrorCode.USDK_ERROR.getCode(), message, new JSONArray()));
                    }
                });
            } else {
                onResult(ResultUtil.createJsonResult(PluginErrorCode.NO_DEVICE.getCode(), PluginErrorCode.NO_DEVICE.getName(), new JSONArray()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onResult(ResultUtil.createJsonResult(PluginErrorCode.PARAM_ERROR.getCode(), PluginErrorCode.PARAM_ERROR.getName(), new JSONArray()));
        }


    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
