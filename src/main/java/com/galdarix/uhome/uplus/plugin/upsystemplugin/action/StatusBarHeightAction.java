/*
 * Answers the status bar's height in dp, computed from the provider's pixel height and screen
 * density for the calling page. Without an activity it logs an error and fails.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.IProvider;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * getStatusBarHeightForAction: answers "statusBarHeight", the status bar's height in dp, as pages
 * lay out in dp.
 */
public class StatusBarHeightAction extends UpSystemPluginAction {

    public static final String ACTION = "getStatusBarHeightForAction";

    private static final String KEY_HEIGHT = "statusBarHeight";

    public StatusBarHeightAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        if (activity == null) {
            UpSystemLog.logger().error("StatusBarHeightAction activity is null");
            invokeFailureResult(null);
            return;
        }
        IProvider provider = UpSystemPluginManager.getInstance().getiProvider();
        int heightPx = provider.getStatusHeight(activity);
        float density = provider.getDensity(activity);
        // Rounded to the nearest whole dp: 72 px at density 3.0 gives 24, and 63 px at 2.75 gives
        // 22.9, answered as 23. A density of zero or less is not divided by, and the pixel value
        // is returned unchanged.
        int heightDp = density > 0 ? Math.round(heightPx / density) : heightPx;
        invokeSuccessResult(genDataObj(KEY_HEIGHT, heightDp));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
