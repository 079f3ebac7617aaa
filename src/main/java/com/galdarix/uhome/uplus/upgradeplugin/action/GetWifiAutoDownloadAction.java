/*
 * Plugin action that answers whether automatic download on Wi-Fi is on, taken from the UpgradeApi.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;

import org.json.JSONObject;

/**
 * isWifiAutoDownloadForUpgrade: answers whether a new version is downloaded by itself on Wi-Fi.
 */
public class GetWifiAutoDownloadAction extends UpUpgradeBaseAction {

    public static final String ACTION_NAME = "isWifiAutoDownloadForUpgrade";

    public GetWifiAutoDownloadAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpgradeApi upgradeApi, JSONObject arguments) throws Exception {
        // Answers the api's value as the data of a success result. Any thrown exception is turned
        // into a failure answer by the base class.
        invokeSuccess(upgradeApi.isWifiAutoDownload());
    }
}
