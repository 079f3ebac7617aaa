/*
 * Sends one attribute write to one device within a named fabric. Four string arguments are read
 * and passed to FabricPlugin.executeCommandByFabricName together with a callback. That callback
 * converts the engine's command result to JSON and sends it as the success result.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.convert.FabricPluginConvertHelper;
import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FabricEngine execute command
 *
 */
public class ExecuteCommandAction extends FabricPluginAction {

    public static final String ACTION_NAME = "executeCommandByFabricName";

    public ExecuteCommandAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");
        String deviceId = getStringFromJSONObject(arguments, "deviceId");
        String attrName = getStringFromJSONObject(arguments, "attrName");
        String value = getStringFromJSONObject(arguments, "value");

        try {
            // Success is reported only from inside the callback, so the result reaches the caller
            // whenever the engine invokes it, not when this method returns.
            FabricPlugin.getInstance().executeCommandByFabricName(fabricName, deviceId, attrName, value, fabricCommandResult -> onSuccessResult(FabricPluginConvertHelper.fabricCommandResultConvertJsonObject(fabricCommandResult)));
        } catch (IllegalArgumentException e) {
            Log.logger().error("[FE_{}] --> execute failure:{}", getAction(), e.getMessage());
            onFailureResult("900000", e.getMessage());
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
