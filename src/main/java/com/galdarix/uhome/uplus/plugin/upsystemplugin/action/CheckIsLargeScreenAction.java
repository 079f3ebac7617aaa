/*
 * Answers whether the calling page's screen counts as large by handing its activity to the plugin
 * manager's provider. Unlike the fold check, this needs the page itself, so a call without an
 * activity logs an error and fails.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * checkIsLargeScreenAction: answers "isLargeScreen", whether the page's screen is tablet sized.
 */
public class CheckIsLargeScreenAction extends UpSystemPluginAction {

    public static final String ACTION = "checkIsLargeScreenAction";

    private static final String KEY_LARGE_SCREEN = "isLargeScreen";

    public CheckIsLargeScreenAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        if (activity == null) {
            UpSystemLog.logger().error("CheckIsLargeScreenAction activity is null");
            invokeFailureResult(null);
            return;
        }
        // Runs on the calling thread rather than being posted, so the answer is sent before
        // execute returns.
        boolean largeScreen = UpSystemPluginManager.getInstance().getiProvider().isLargeScreen(activity);
        invokeSuccessResult(genDataObj(KEY_LARGE_SCREEN, largeScreen));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
