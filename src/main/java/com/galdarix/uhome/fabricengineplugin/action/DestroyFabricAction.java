/*
 * Destroys the fabric named in the request through FabricPlugin.destroyByFabricName. The boolean
 * it returns is mapped to an empty success or to failure 900000 with a fixed message.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FabricEngine drop internal Fabric
 *
 */
public class DestroyFabricAction extends FabricPluginAction {

    public static final String ACTION_NAME = "destroyByFabricName";

    public DestroyFabricAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");

        // No exception is caught here. Anything other than a JSONException thrown by the engine
        // call passes out of the base execute uncaught.
        if (FabricPlugin.getInstance().destroyByFabricName(fabricName)) {
            onSuccessResult();
        } else {
            Log.logger().error("[FE_{}] --> execute failure.", getAction());
            onFailureResult("900000", "操作失败");
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
