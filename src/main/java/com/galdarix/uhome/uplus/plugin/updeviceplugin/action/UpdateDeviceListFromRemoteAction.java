/*
 * Handles the action named by ACTION: it runs the base execute step and then calls the inherited
 * updateDeviceList with true. The local-list action has the same code except for its action string
 * and a false flag.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;

public class UpdateDeviceListFromRemoteAction extends UpdateDeviceListAction {
    public static final String NAME = UpdateDeviceListFromRemoteAction.class.getName();

    public static final String ACTION = "updateDeviceListFromRemoteForDevice";

    public UpdateDeviceListFromRemoteAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject actionArgs, Activity activity) {
        // The base execute runs before the list update. The true argument here is the only
        // behavioural difference from the local variant.
        super.execute(action, actionArgs, activity);
        updateDeviceList(true);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
