/*
 * Answers success with the helper's isOnline result for the calling activity, a boolean for
 * whether a network is connected. The state is read on the calling thread, and the answer is sent
 * within the same call.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;

import org.json.JSONObject;

/**
 * isOnlineForNetwork: answers whether a network is connected.
 */
public class UpOnLineAction extends UpNetworkPluginAction {

    public static final String ACTION_NAME = "isOnlineForNetwork";

    public UpOnLineAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        onResult(createSuccessResult(UpPluginNetworkHelper.isOnline(activity)));
    }
}
