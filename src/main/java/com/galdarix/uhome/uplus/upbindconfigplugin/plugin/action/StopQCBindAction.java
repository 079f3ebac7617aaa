/*
 * Tells the provider to stop the QC bind and answers success with no payload as soon as stopQCBind
 * returns. No request parameters are read and the outcome of stopping is not checked.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;

import org.json.JSONObject;

public class StopQCBindAction extends UpBindConfigPluginAction {

    public static final String ACTION_NAME = "StopQCBindForBindConfigPlugin";

    public StopQCBindAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String actionType, JSONObject param, Activity context) {
        super.execute(actionType, param, context);
        Log.logger().debug("StopQCBindAction execute param is {}", param);
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().stopQCBind();
        // Success is sent unconditionally once stopQCBind returns.
        invokeSuccessResult(null);
    }

}
