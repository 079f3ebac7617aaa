/*
 * Creates a named fabric in the engine from a JSON request and reports the outcome to the plugin
 * caller. The base action's execute has already rejected null arguments, so this code reads them
 * straight into strings and string lists. It passes them to FabricPlugin.createFabricByFabricName
 * and then sends either an empty success or failure 900000.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FabricEngine create internal Fabric
 *
 */
public class CreateFabricAction extends FabricPluginAction {

    public static final String ACTION_NAME = "createFabric";

    public CreateFabricAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");
        // optJSONArray returns null for an absent key, and getStringListFromJsonArray passes that
        // null through. So a missing systemTags, roomClass or neededProperties reaches the engine
        // as null, not as an empty list.
        List<String> systemTags = getStringListFromJsonArray(arguments.optJSONArray("systemTags"));
        List<String> roomClass = getStringListFromJsonArray(arguments.optJSONArray("roomClass"));
        List<String> neededProperties = getStringListFromJsonArray(arguments.optJSONArray("neededProperties"));
        String roomId = getStringFromJSONObject(arguments, "roomId");
        String floorId = getStringFromJSONObject(arguments, "floorId");
        // Any exception thrown by fabric creation becomes failure 900000 carrying the exception's
        // message. A call that returns normally is reported as success with an empty string.
        try {
            FabricPlugin.getInstance().createFabricByFabricName(fabricName, systemTags, roomClass, neededProperties, roomId, floorId);
            onSuccessResult();
        } catch (Exception e) {
            Log.logger().error("[FE_{}] --> execute failure: {}.", getAction(), e.getMessage());
            onFailureResult("900000", e.getMessage());
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
