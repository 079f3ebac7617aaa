/*
 * Plugin action that answers with the installed app's version name taken from the UpgradeApi.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;

import org.json.JSONObject;

/**
 * getCurrentAppVersionForUpgrade: answers the version name of the installed app.
 */
public class GetCurrentAppVersionAction extends UpUpgradeBaseAction {

    public static final String ACTION_NAME = "getCurrentAppVersionForUpgrade";

    public GetCurrentAppVersionAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpgradeApi upgradeApi, JSONObject arguments) throws Exception {
        // The value is answered as the data of a 000000 result. An exception from the api is
        // turned into 900000 by the base class.
        invokeSuccess(upgradeApi.getCurrentVersion());
    }
}
