/*
 * Reads packageName from the arguments, asks the plugin manager's provider whether that package is
 * installed, and answers with a boolean. An empty name is rejected, in the form the calling
 * platform expects, before any lookup happens.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;

import org.json.JSONObject;

/**
 * checkAppInstallForSystem: answers "installed", whether the app of "packageName" is on the
 * device.
 */
public class CheckAppInstallAction extends UpSystemPluginAction {

    public static final String ACTION = "checkAppInstallForSystem";

    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String KEY_INSTALLED = "installed";

    public CheckAppInstallAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        String packageName = JsonUtil.optString(jsonObject, KEY_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName)) {
            // Flutter callers get the Flutter-shaped illegal-argument answer; every other platform
            // gets the H5 one.
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                invokeIllegalEmptyResultFlutter(KEY_PACKAGE_NAME, null);
            } else {
                invokeIllegalEmptyResultH5(KEY_PACKAGE_NAME, null);
            }
            return;
        }
        // Without an activity the lookup falls back to the application context, so a call from no
        // page is still answered rather than failed.
        Context context = activity != null ? activity : AppContext.getContext();
        boolean installed = UpSystemPluginManager.getInstance().getiProvider().checkAppInstall(context, packageName);
        invokeSuccessResult(genDataObj(KEY_INSTALLED, installed));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
