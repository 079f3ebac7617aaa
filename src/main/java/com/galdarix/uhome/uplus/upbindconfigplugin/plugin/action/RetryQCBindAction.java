/*
 * Asks the bind config provider to retry the QC bind and answers success at once with no payload.
 * The outcome of the retry itself is not reported by this action.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;

import org.json.JSONObject;

public class RetryQCBindAction extends UpBindConfigPluginAction {

    public static final String ACTION_NAME = "RetryQCBindForBindConfigPlugin";

    public RetryQCBindAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String actionType, JSONObject param, Activity context) {
        super.execute(actionType, param, context);
        Log.logger().debug("RetryQCBindAction execute param is {}", param);
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().retryQCBind();
        // Success is sent as soon as retryQCBind returns, without a payload or any check of what
        // the retry did.
        invokeSuccessResult(null);
    }

}
