/*
 * Looks up one device by ID within a named fabric and returns it as JSON. A null device gives
 * failure 900000 with a fixed message. An exception gives 900000 with that exception's message.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.convert.FabricPluginConvertHelper;
import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetDeviceInFabricByIdAction
 *
 */
public class GetDeviceInFabricByIdAction extends FabricPluginAction {

    public static final String ACTION_NAME = "getDeviceInFabricById";

    public GetDeviceInFabricByIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");
        String deviceId = getStringFromJSONObject(arguments, "deviceId");

        try {
            FabricDevice fabricDevice = FabricPlugin.getInstance().getDeviceInFabricById(fabricName, deviceId);
            // A missing device and a thrown exception share error code 900000. Only the message
            // tells them apart.
            if (fabricDevice == null) {
                onFailureResult("900000", "操作失败");
            } else {
                onSuccessResult(FabricPluginConvertHelper.deviceConvertJsonObject(fabricDevice));
            }
        } catch (Exception e) {
            onFailureResult("900000", e.getMessage());
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
