package com.galdarix.uhome.uplus.upgradeplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;

import org.json.JSONObject;

/**
 * checkAvailableVersionForUpgrade: starts the automatic check for a new version for the userId
 * argument (or the signed-in user); the upgrade module offers a found version itself. Answers once
 * the check is started.
 */
public class UpCheckAvailableVersionAction extends UpUpgradeBaseAction {

    public static final String ACTION_NAME = "checkAvailableVersionForUpgrade";

    public UpCheckAvailableVersionAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpgradeApi upgradeApi, JSONObject arguments) throws Exception {
        upgradeApi.checkServiceAvailableVersion(optUserId(arguments), null);
        invokeSuccess(null);
    }
}
