/*
 * Plugin action that reads the autoDownload argument and, when it is a JSON boolean, stores it
 * through the UpgradeApi. It answers success with null data, or 900003 when the argument is
 * unusable.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;

import org.json.JSONObject;

/**
 * setWifiAutoDownloadForUpgrade: sets whether a new version is downloaded by itself on Wi-Fi, from
 * the boolean autoDownload argument.
 */
public class SetWifiAutoDownloadAction extends UpUpgradeBaseAction {

    public static final String ACTION_NAME = "setWifiAutoDownloadForUpgrade";

    private static final String KEY_AUTO_DOWNLOAD = "autoDownload";

    public SetWifiAutoDownloadAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpgradeApi upgradeApi, JSONObject arguments) throws Exception {
        Object autoDownload = arguments.opt(KEY_AUTO_DOWNLOAD);
        // opt returns null for a missing key, and the string "true" is not a Boolean. Both answer
        // 900003 with the arguments echoed back, and nothing is changed.
        if (!(autoDownload instanceof Boolean)) {
            invokeIllegalArgument(arguments);
            return;
        }
        upgradeApi.setWifiAutoDownload((Boolean) autoDownload);
        invokeSuccess(null);
    }
}
