/*
 * Handles the action named by ACTION: it runs the base execute step and then calls the inherited
 * updateDeviceList with false. The remote-list action has the same code except for its action
 * string and a true flag.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;

public class UpdateDeviceListFromLocalAction extends UpdateDeviceListAction {

    public static final String NAME = UpdateDeviceListFromLocalAction.class.getName();
    public static final String ACTION = "updateDeviceListFromLocalForDevice";

    public UpdateDeviceListFromLocalAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject actionArgs, Activity activity) {
        // The base execute runs before the list update. The false argument here is the only
        // behavioural difference from the remote variant.
        super.execute(action, actionArgs, activity);
        updateDeviceList(false);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
