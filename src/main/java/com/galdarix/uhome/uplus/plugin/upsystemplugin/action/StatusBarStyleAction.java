package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * setStatusBarStyleForSystem: sets the colour of the status bar's icons from "type" (1 dark icons
 * for a light page, any other number light icons); a missing or non-number type is an invalid
 * argument.
 */
public class StatusBarStyleAction extends UpSystemPluginAction {

    public static final String ACTION = "setStatusBarStyleForSystem";

    private static final String KEY_TYPE = "type";

    public StatusBarStyleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        Object type = jsonObject == null ? null : jsonObject.opt(KEY_TYPE);
        if (!(type instanceof Number)) {
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                invokeIllegalEmptyResultFlutter(KEY_TYPE, null);
            } else {
                invokeIllegalEmptyResultH5(KEY_TYPE, null);
            }
            return;
        }
        if (activity == null) {
            UpSystemLog.logger().error("StatusBarStyleAction activity is null");
            invokeFailureResult(null);
            return;
        }
        int style = ((Number) type).intValue();
        // The window's views may only be touched on the main thread.
        activity.runOnUiThread(() -> {
            UpSystemPluginManager.getInstance().getiProvider().setStatusBarStyle(activity, style);
            invokeSuccessResult(null);
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
