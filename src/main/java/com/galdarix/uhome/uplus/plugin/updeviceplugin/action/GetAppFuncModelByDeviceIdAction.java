/*
 * Answers the getAppFuncModelForDevice call by asking the plugin's UpDeviceResourceManager for the
 * app function model of one device id. A blank id gets the argument failure result, and a missing
 * resource manager gets FAILURE; each case is logged and returns before any request is made.
 * Otherwise the manager's Observable is subscribed, and a successful result's extra data goes to
 * invokeSuccessResult. Both an unsuccessful result and a stream error become FAILURE, so the
 * underlying error code is not passed back.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.UpDeviceResourceManager;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceParam;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import org.json.JSONObject;

public class GetAppFuncModelByDeviceIdAction extends UpDevicePluginAction {

    public static final String ACTION = "getAppFuncModelForDevice";
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetAppFuncModelByDeviceIdAction";

    public GetAppFuncModelByDeviceIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity context) {
        super.execute(action, jsonObject, context);

        final String deviceId = JsonUtil.optString(jsonObject, UpPluginDeviceParam.FlutterParam.DEVICE_ID);
        if (UpBaseHelper.isBlank(deviceId)) {
            Log.logger().info("GetAppFuncModelByDeviceIdAction 参数异常");
            invokeArgumentFailureResult(jsonObject);
            return;
        }

        UpDeviceResourceManager resourceManager = UpPluginDeviceManager.getInstance().getDeviceResourceManager();
        if (resourceManager == null) {
            Log.logger().info("GetAppFuncModelByDeviceIdAction UpDeviceResourceManager is null deviceId:{}", deviceId);
            invokeFailureResult(UpDeviceResult.ErrorCode.FAILURE);
            return;
        }

        // No subscribeOn or observeOn is set here, so both callbacks run on whatever thread the
        // returned Observable emits on.
        resourceManager.getAppFuncModelWithDeviceId(deviceId)
                .subscribe(result -> {
                    Log.logger().info("GetAppFuncModelByDeviceIdAction callback deviceId:{} result:{}", deviceId, result);
                    if (result.isSuccessful()) {
                        invokeSuccessResult(result.getExtraData());
                    } else {
                        invokeFailureResult(UpDeviceResult.ErrorCode.FAILURE);
                    }
                }, e -> {
                    // The error path logs e.toString() and still reports FAILURE, so the caller
                    // gets an answer even when the stream fails.
                    Log.logger().info("GetAppFuncModelByDeviceIdAction exception deviceId:{} result:{}", deviceId, e.toString());
                    invokeFailureResult(UpDeviceResult.ErrorCode.FAILURE);
                });

    }

}
