/*
 * Writes one attribute value across a named fabric through
 * FabricPlugin.executeCommandsByFabricName. The engine hands back a collection of command results,
 * and each one is converted and collected into a single JSON array sent as the success result. An
 * IllegalArgumentException from the call is reported as failure 900000.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.convert.FabricPluginConvertHelper;
import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FabricEngine execute commands
 *
 */
public class ExecuteCommandsAction extends FabricPluginAction {

    public static final String ACTION_NAME = "executeCommandsByFabricName";

    public ExecuteCommandsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");
        // No deviceId is read. The engine call takes only the fabric name, the attribute and the
        // value.
        String attrName = getStringFromJSONObject(arguments, "attrName");
        String value = getStringFromJSONObject(arguments, "value");

        try {
            FabricPlugin.getInstance().executeCommandsByFabricName(fabricName, attrName, value, fabricCommandResults -> {
                // Results are added in the collection's iteration order. An empty collection still
                // yields a success carrying an empty array.
                JSONArray array = new JSONArray();
                for (FabricCommandResult result : fabricCommandResults) {
                    array.put(FabricPluginConvertHelper.fabricCommandResultConvertJsonObject(result));
                }
                onSuccessResult(array);
            });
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
