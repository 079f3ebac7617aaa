/*
 * Reads the clipboard's current text through the plugin manager's provider and answers it as a
 * string. The provider is given the calling activity, so a call without one logs an error and
 * fails instead of falling back to the application context.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * getClipboardForAction: answers the clipboard's text as "value" ("" when it holds none).
 */
public class GetClipboardAction extends UpSystemPluginAction {

    public static final String ACTION = "getClipboardForAction";

    private static final String KEY_VALUE = "value";

    public GetClipboardAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        if (activity == null) {
            UpSystemLog.logger().error("GetClipboardAction activity is null");
            invokeFailureResult(null);
            return;
        }
        // Read on the calling thread, so the answer is sent before execute returns.
        String value = UpSystemPluginManager.getInstance().getiProvider().getClipboardValue(activity);
        invokeSuccessResult(genDataObj(KEY_VALUE, value));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
