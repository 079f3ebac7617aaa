/*
 * Subscribes to state changes of a named fabric, registering this action itself as the
 * CFabricStateListener. The immediate result only says whether registration succeeded. Each later
 * change is pushed through onDataChanged under the event name parsed from the request.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.CFabricStateListener;
import com.galdarix.uhome.fabricengineplugin.convert.FabricPluginConvertHelper;
import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SubscribeFabricStateAction
 *
 */
public class SubscribeFabricStateAction extends FabricPluginAction implements CFabricStateListener {

    public static final String ACTION_NAME = "subscribeFabricStateByFabricName";

    public SubscribeFabricStateAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");
        // The event name is set before registering, so that any state change delivered after
        // subscribe is already tagged with it.
        parseAndSetEventName(arguments);
        // The success or failure reported here reflects only the boolean returned by registration.
        boolean result = FabricPlugin.getInstance().subscribeFabricStateByFabricName(fabricName, this);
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

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void onFabricStateChange(String fabricName, FabricState state) {
        try {
            JSONObject data = new JSONObject();
            data.put("fabricName", fabricName);
            data.put("state", FabricPluginConvertHelper.fabricStateConvertJsonObject(state));
            onDataChanged(data);
        } catch (JSONException e) {
            Log.logger().error("[FE_{}] execute error, errorMsg = {}", getAction(), e.getMessage());
        }
    }
}
