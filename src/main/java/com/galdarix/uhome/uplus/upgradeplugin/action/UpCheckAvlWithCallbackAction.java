/*
 * Plugin action that starts the automatic version check for the chosen user. Unlike
 * checkAvailableVersionForUpgrade, it answers only when the check reports back.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;

import org.json.JSONObject;

/**
 * checkAvailableVersionWithCallbackForUpgrade: the automatic check of
 * checkAvailableVersionForUpgrade, answering when it ends whether a new version is offered.
 */
public class UpCheckAvlWithCallbackAction extends UpUpgradeBaseAction {

    public static final String ACTION_NAME = "checkAvailableVersionWithCallbackForUpgrade";

    public UpCheckAvlWithCallbackAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpgradeApi upgradeApi, JSONObject arguments) throws Exception {
        // The method reference hands the reported boolean to invokeSuccess as the data. No answer
        // is sent from this method itself.
        upgradeApi.checkServiceAvailableVersion(optUserId(arguments), this::invokeSuccess);
    }
}
