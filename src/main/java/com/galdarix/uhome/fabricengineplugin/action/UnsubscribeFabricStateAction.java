/*
 * Cancels the state subscription for a named fabric through
 * FabricPlugin.unsubscribeFabricStateByFabricName. The call's boolean is mapped to an empty
 * success or to failure 900000.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UnsubscribeFabricStateAction
 *
 */
public class UnsubscribeFabricStateAction extends FabricPluginAction {

    public static final String ACTION_NAME = "unsubscribeFabricStateByFabricName";

    public UnsubscribeFabricStateAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");
        // The event name is parsed just as in the subscribe action, while the engine call itself
        // takes only the fabric name.
        parseAndSetEventName(arguments);
        boolean result = FabricPlugin.getInstance().unsubscribeFabricStateByFabricName(fabricName);
        if (result) {
            onSuccessResult();
        } else {
            onFailureResult("900000", "操作失败");
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
