/*
 * Answers the page with the boolean the UnionPay provider returns for the calling activity. The
 * provider comes from the plugin manager's singleton, and no field of the argument JSON is read.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;

import org.json.JSONObject;

/**
 * unionPayIsInstalled: answers whether the UnionPay app is installed.
 */
public class CheckUnionPayInstallAction extends UpUnionPayPluginAction {

    public static final String ACTION_NAME = "unionPayIsInstalled";

    public CheckUnionPayInstallAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject data, Activity activity) {
        super.execute(action, data, activity);
        // The answer is sent synchronously within execute, after the base class has run.
        invokeSuccessResult(UpUnionPayPluginManager.getInstance().getUnionPayProvider().isUnionPayInstalled(activity));
    }
}
