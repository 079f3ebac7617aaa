/*
 * Handles the removeUSDKDeviceChangeListener action. It looks up the uSDK device for deviceId and
 * tells DeviceManager to drop its listener by device and id. It answers SUCCESS, NO_DEVICE when
 * the lookup returns null, or PARAM_ERROR on any exception.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移除usdk设备监听
 */

public class RemoveUSDKDeviceChangeListener extends UpPluginAction {

    public static final String ACTION = "removeUSDKDeviceChangeListener";
    public static final String NAME = RemoveUSDKDeviceChangeListener.class.getName();

    public RemoveUSDKDeviceChangeListener(PluginPlatform platform){
        setPluginPlatform(platform);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        try {
            String deviceId = JsonUtil.optString(arguments, "deviceId");
            UsdkPluginLog.logger().info("removeUSDKDeviceChangeListener deviceId is {}", deviceId);
            // DeviceManager must still return the device. Otherwise no removal is attempted and
            // NO_DEVICE is returned.
            uSDKDevice usdkDevice = DeviceManager.getInstance().getUsdkDevice(deviceId);
            if (usdkDevice != null) {
                // Removal is keyed by both the device object and its id. Success is reported as
                // soon as this call returns, with no callback.
                DeviceManager.getInstance().removeDeviceListener(usdkDevice, deviceId);
                onResult(ResultUtil.createJsonResult(PluginErrorCode.SUCCESS.getCode(), PluginErrorCode.SUCCESS.getName(), new JSONArray()));
            } else {
                onResult(ResultUtil.createJsonResult(PluginErrorCode.NO_DEVICE.getCode(), PluginErrorCode.NO_DEVICE.getName(), new JSONArray()));
            }

        } catch (Exception e) {
            // Any exception from argument reading, lookup or removal is mapped to PARAM_ERROR.
            e.printStackTrace();
            onResult(ResultUtil.createJsonResult(PluginErrorCode.PARAM_ERROR.getCode(), PluginErrorCode.PARAM_ERROR.getName(), new JSONArray()));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
