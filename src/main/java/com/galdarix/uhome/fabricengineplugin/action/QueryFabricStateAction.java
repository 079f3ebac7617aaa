/*
 * Queries the current state of a named fabric and returns it converted to JSON. A null state gives
 * failure 900000 with a fixed message, and a thrown exception gives 900000 with its message.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.convert.FabricPluginConvertHelper;
import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QueryFabricStateAction
 *
 */
public class QueryFabricStateAction extends FabricPluginAction {

    public static final String ACTION_NAME = "queryFabricStateByFabricName";

    public QueryFabricStateAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");

        try {
            FabricState fabricState = FabricPlugin.getInstance().queryFabricStateByFabricName(fabricName);
            // A null state and an exception are both reported under 900000 and differ only in the
            // message.
            if (fabricState == null) {
                onFailureResult("900000", "操作失败");
            } else {
                onSuccessResult(FabricPluginConvertHelper.fabricStateConvertJsonObject(fabricState));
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
